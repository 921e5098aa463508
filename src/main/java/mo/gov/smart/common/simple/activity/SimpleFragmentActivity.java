/*
 * Hosts a single AccountFragment in the fragment container under the account menu title, and
 * rebuilds the whole activity whenever a login or logout event arrives on the app event bus.
 * initViews starts the bus subscription, which ends at DESTROY, so a recreated instance does not
 * leave the old one still listening. loadData then places a fresh fragment, so each recreation
 * shows the page for the new account state.
 */
package mo.gov.smart.common.simple.activity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import lib.common.base.bus.RxBus;
import mo.gov.safp.portal.R;
import mo.gov.smart.common.activity.base.CustomActivity;
import mo.gov.smart.common.component.event.AppEvent;
import mo.gov.smart.common.fragment.AccountFragment;

public class SimpleFragmentActivity extends CustomActivity {

    @Override
    protected void initViews() {
        super.initViews();

        // Events are handled on the main thread because recreate acts on the activity. Event types
        // other than LOGIN and LOGOUT fall through the switch and are ignored.
        RxBus.getInstance().toObservable(AppEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntil(ActivityEvent.DESTROY))
                .doOnNext(new Consumer<AppEvent>() {
                    @Override
                    public void accept(AppEvent event) throws Exception {
                        switch (event.getType()) {
                            case LOGIN:
                            case LOGOUT: {
                                recreate();
                                break;
                            }
                        }
                    }
                }).subscribe();

    }

    @Override
    protected void loadData() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        AccountFragment fragment = new AccountFragment();
        fragment.setHideStatusbar(true);
        // Replaces the page the rebuilt screen restored, so the container holds one.
        ft.replace(R.id.fragment_container, fragment, logTag);
        // Allowing state loss lets the commit go through even after the activity's state has been
        // saved, at the cost of the transaction possibly not being restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void initLayout() {
        setupLayoutWithTheme(R.layout.activity_fragment, true, getString(R.string.menu_account), true);
    }

    @Override
    public boolean isCropTheme() {
        return true;
    }
}
