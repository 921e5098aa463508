/*
 * Builds a small settings screen in code: a label with the stored environment tag, a field for a
 * new tag, a save button and a button that opens the URL test page. The tag is read from and
 * written to the KV storage service that ARouter looks up. When that service is absent, the label
 * shows prod and saving does nothing.
 */
package mo.gov.safp.debug;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.yihutong.common.repository.kv.KVStorageService;

/**
 * Debug settings: the environment tag (KV "envTag", read by AppServiceImpl) and the H5 URL test page.
 */
@Route(path = "/debug/main")
public class DebugConfigActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final KVStorageService kv = ARouter.getInstance().navigation(KVStorageService.class);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final TextView current = new TextView(this);
        final EditText envTag = new EditText(this);
        envTag.setHint("envTag");
        Button save = new Button(this);
        save.setText("Save environment");
        Button h5Test = new Button(this);
        h5Test.setText("H5 URL test");
        root.addView(current);
        root.addView(envTag);
        root.addView(save);
        root.addView(h5Test);
        setContentView(root);

        // A null tag and an empty tag both show as prod. Right after an empty field is saved, the
        // label reads blank; it reads prod the next time the screen opens.
        String tag = kv == null ? null : kv.getData("envTag");
        current.setText("Environment: " + (tag == null || tag.isEmpty() ? "prod" : tag));
        save.setOnClickListener(v -> {
            if (kv != null) {
                // The text is trimmed before it is stored, so "  test " is saved as "test". The
                // label then shows the same trimmed value rather than reading storage again.
                kv.saveData("envTag", envTag.getText().toString().trim());
                current.setText("Environment: " + envTag.getText().toString().trim());
            }
        });
        h5Test.setOnClickListener(v -> ARouter.getInstance().build("/debug/service").navigation(this));
    }
}
