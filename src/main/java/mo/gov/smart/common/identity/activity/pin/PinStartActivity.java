/*
 * Shows the start-PIN layout with its submit button.
 */
package mo.gov.smart.common.identity.activity.pin;

import butterknife.BindView;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import mehdi.sakout.fancybuttons.FancyButton;

import mo.gov.safp.portal.R;
import mo.gov.smart.common.activity.base.CustomActivity;

public class PinStartActivity extends CustomActivity {

    @BindView(R.id.btn_submit)
    FancyButton btnSubmit;

    @Override
    protected void initViews() {
        super.initViews();

        // Only the first tap in each one-second window reaches the consumer, and the subscription
        // ends with the activity's lifecycle.
        RxView.clicks(btnSubmit)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .compose(bindToLifecycle())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {

                    }
                });
    }

    @Override
    protected void initLayout() {
        setupLayout(R.layout.activity_identity_pasword, true, getString(R.string.identity_start_pin));
    }
}
