/*
 * Screen showing a ServiceFragment inside the activity_app_list layout with a fixed title; the
 * static start method launches it from a given Context.
 */
package mo.gov.smart.common.activity;

import android.content.Context;
import android.content.Intent;

import mo.gov.safp.portal.R;
import mo.gov.smart.common.activity.base.CustomActivity;
import mo.gov.smart.common.fragment.ServiceFragment;

public class AppListActivity extends CustomActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, AppListActivity.class));
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // The fragment is added only when the container does not already hold one.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, new ServiceFragment())
                    .commit();
        }
    }

    @Override
    protected void initLayout() {
        setupLayout(R.layout.activity_app_list, true, "RN測試列表");
    }

}
