package com.alibaba.yihutong.common.h5plugin.scancode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The scan screen that ScanHelper opens: shows the given title and tip while the scanner runs. The
 * camera scanner is not here, so the screen reports no result when the user leaves it.
 */
public class CustomScanActivity extends Activity {

    /** Opens the scan screen for a result; the text read comes back as the result's data. */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CustomScanActivity.class), requestCode);
    }

    /** The text a scan read (the result's data), or null. */
    public static String getScanText(Intent data) {
        return data == null || data.getData() == null ? null : data.getData().toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (String key : new String[]{"show_title_text", "show_tip_text"}) {
            TextView text = new TextView(this);
            text.setText(getIntent().getStringExtra(key));
            layout.addView(text);
        }
        setContentView(layout);
    }

    @Override
    public void finish() {
        ScanHelper.getInstance().notifyScanResult(false, null);
        super.finish();
    }
}
