/*
 * Builds its whole screen in code from the REASON extra: one centred TextView that shows the
 * message and closes the screen when tapped.
 */
package com.alibaba.yihutong.common.liveness;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.alibaba.yihutong.common.BaseActivity;

/**
 * Tells the user why the liveness check could not run; extra "REASON" (3 = detector could not start).
 */
public class SampleUnusualResultActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as 0, so it gets the generic message with "(0)".
        int reason = getIntent().getIntExtra("REASON", 0);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        // Only reason 3 has its own text. Any other value, e.g. 5, shows the generic text followed
        // by "(5)".
        text.setText(reason == 3 ? "無法初始化活體檢測" : "活體檢測未完成 (" + reason + ")");
        text.setOnClickListener(v -> finish());
        setContentView(text);
    }
}
