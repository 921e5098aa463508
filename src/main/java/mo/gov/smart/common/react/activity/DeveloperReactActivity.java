/*
 * Runs the "GovApp" component on the "Developer" channel of BaseReactActivity. Launch options come
 * from the Intent's "react_launch_options" bundle, falling back to an empty bundle when the Intent
 * or extra is missing. App foreground and background changes from RxBus are relayed to JS as
 * events.
 */
package mo.gov.smart.common.react.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;

import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import lib.common.base.bus.RxBus;
import mo.gov.smart.common.component.event.AppStateEvent;

public class DeveloperReactActivity extends BaseReactActivity {


    @Override
    protected String getChannelName() {
        return "Developer";
    }

    @Nullable
    @Override
    protected String getMainComponentName() {
        return "GovApp";
    }

    @Override
    protected BaseReactActivityDelegate createReactActivityDelegate() {
        // The anonymous delegate overrides only getLaunchOptions, so every other delegate
        // behaviour comes from BaseReactActivityDelegate.
        return new BaseReactActivityDelegate(this, getMainComponentName()) {
            @Nullable
            @Override
            protected Bundle getLaunchOptions() {
                Intent intent = DeveloperReactActivity.this.getIntent();
                if(null == intent) {
                    return new Bundle();
                }
                Bundle b = intent.getBundleExtra("react_launch_options");
                if(null == b) {
                    return new Bundle();
                }
                return b;
            }
        };
    }

    @Override
    protected void subscribeEvents() {
        super.subscribeEvents();

        // Subscribed in addition to the superclass events and ended on DESTROY; each AppStateEvent
        // is delivered on the main thread.
        RxBus.getDefault().toObservable(AppStateEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .doOnNext(new Consumer<AppStateEvent>() {
                    @Override
                    public void accept(AppStateEvent event) throws Exception {
                        notifyAppState(event.isForeground);
                    }
                })
                .subscribe();
    }

    /**
     * 提示程式切換到 background forground 狀態
     */
    private void notifyAppState(boolean isForeground) {
        // true sends "onAppForegrounded" and false sends "onAppBackgrounded", with no payload.
        sendEvent(isForeground ? "onAppForegrounded" : "onAppBackgrounded");
    }
}
