/*
 * A screen with a URL field and an Open button. Each press puts the trimmed text in a bundle and
 * routes to the web page screen, which reads the URL from that bundle.
 */
package mo.gov.safp.debug;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Opens a typed URL in the app's H5 page ("/web/page", bundle "web_bundle" with "url").
 */
@Route(path = "/debug/service")
public class H5URLTestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText url = new EditText(this);
        url.setHint("https://");
        Button open = new Button(this);
        open.setText("Open");
        root.addView(url);
        root.addView(open);
        setContentView(root);
        // Each press builds a new bundle, so pressing twice opens two pages. An empty field is not
        // rejected; it is passed on as an empty url string.
        open.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("url", url.getText().toString().trim());
            ARouter.getInstance().build("/web/page").withBundle("web_bundle", bundle).navigation(this);
        });
    }
}
