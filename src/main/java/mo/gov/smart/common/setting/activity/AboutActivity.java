/*
 * Runs the About screen. It shows the current app version and makes the new-version row open the
 * update page. It also reveals an extra indicator view when the upgrade manager reports an update.
 * initData reads both bound view fields, so they must already be bound when it runs.
 */
package mo.gov.smart.common.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.yihutong.common.utils.MogovDeviceInfoKt;

import mo.gov.safp.portal.R;
import mo.gov.smart.common.activity.base.CustomActivity;
import mo.gov.smart.common.setting.appupgrade.AppUpgradeManager;
import com.alibaba.yihutong.common.utils.IntentUtils;

public class AboutActivity extends CustomActivity {

    @BindView(R.id.current_version)
    TextView mCurrentVersionView;

    @BindView(R.id.new_version_layout)
    View mNewVersionLayout;

    @Override
    protected void initLayout() {
        setupLayout(R.layout.activity_about, true, context.getString(R.string.menu_setting_about));
    }

    public static void start(@NonNull Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mCurrentVersionView.setText(MogovDeviceInfoKt.getVersion());
        mNewVersionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkNewVersion();
            }
        });

        // Only this branch changes the visibility of the text2 view. With no update, the view
        // keeps whatever visibility the layout gives it.
        if (AppUpgradeManager.hasUpdate()) {
            findViewById(org.pgsqlite.R.id.text2).setVisibility(View.VISIBLE);
        }
    }

    private void checkNewVersion() {
        IntentUtils.openUpdatePage(this);
    }
}
