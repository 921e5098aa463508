/*
 * Shows a React page built from an AssetBundle passed in the launching Intent as
 * "ReactAssetBundle", titled from the "ReactTitle" extra. Without that bundle it reports a load
 * error, which closes the screen.
 */
package mo.gov.smart.common.react.activity;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

import mo.gov.safp.portal.R;
import mo.gov.smart.common.react.model.AssetBundle;

public class AssetReactActivity extends CustomReactActivity {

    private AssetBundle assetBundle;

    @Override
    protected List<String> getAccountMenuItems() {
        return null;
    }

    @Override
    protected void initLayout() {
        String title = getIntent().getStringExtra("ReactTitle");
        setContentView(R.layout.activity_base_react);
        setupToolbar(TextUtils.isEmpty(title) ? "" : title, true);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        assetBundle = (AssetBundle) getIntent().getSerializableExtra("ReactAssetBundle");
        if(null != assetBundle) {
            loadAssetBundle(assetBundle);
        }
        else {
            showLoadError(null);
        }
    }

    @Override
    public String getPageName2() {
        // Falls back to "index" when no bundle arrived; loadReactView passes this name to
        // startReactApplication as the component to run.
        return null != assetBundle ? assetBundle.getComponentName() : "index";
    }
}
