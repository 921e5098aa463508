/*
 * Provides a shared base for screens: onCreate records the creating thread and then calls the
 * subclass hooks in a set order (layout, view binding, views, event subscriptions, data).
 * Main-thread work goes through one lazily made handler on the main looper. A single loading
 * dialog is created on demand, reused while it is shown and dropped on dismiss. Each resume
 * reports the page name for screen tracking, and activity results are also passed to the login
 * helper. onDestroy drops pending posts, the dialog, disposables and view bindings before the
 * framework teardown runs.
 */
package mo.gov.smart.common.activity.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.CallSuper;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import lib.locale.support.language.LanguageHelper;
import com.alibaba.yihutong.common.utils.LogUtil;

import mo.gov.smart.common.account.manager.LoginHelper;
import mo.gov.smart.common.message.firebase.FirebaseMessageHelper;
import mo.gov.safp.utils.widget.LoadingDialog;

@SuppressWarnings("unused")
public abstract class BaseActivity extends RxAppCompatActivity
{

    /**
     * Holds the screen only weakly, so messages still queued on the main looper do not keep a
     * finished screen reachable.
     */
    public static class ActivityHandler extends Handler {
        private WeakReference<BaseActivity> activityRef;

        public ActivityHandler(BaseActivity activity) {
            super(Looper.getMainLooper());
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        @CallSuper
        public void handleMessage(Message msg) {
            if(activityRef.get() == null)
                return;
        }
    }

    /**
     * Set to this screen in onCreate and null until then.
     */
    public Context context;

    private ActivityHandler handler;

    private LoadingDialog loadingDialog;

    protected String logTag = "BaseActivity";

    private CompositeDisposable disposables;
    /**
     * Thread that ran onCreate. runOnMainThread compares against it, so before onCreate every call
     * is posted rather than run inline.
     */
    private Thread mainThread;
    private Unbinder viewUnbinder;

    /**
     * The handler is built on first use and bound to the main looper whatever thread asks for it.
     */
    private Handler getHandler()
    {
        if(this.handler == null)
        {
            this.handler = new ActivityHandler(this);
        }
        return this.handler;
    }

    protected abstract void initLayout();

    protected void initViews()
    {

    }

    /**
     * Subscribes to the bus events the screen follows; called in onCreate before initData.
     */
    protected void subscribeEvents()
    {

    }

    /**
     * Must run after initLayout has set the content view, since ButterKnife looks the annotated
     * views up in the current layout; the unbinder is kept so onDestroy can release the bindings.
     */
    protected void bindViews() {
        viewUnbinder = ButterKnife.bind(this);
    }

    /**
     * The default only calls loadData, so a subclass that overrides this loses that call unless it
     * makes it itself.
     */
    protected void initData(Bundle savedInstanceState)
    {
        loadData();
    }

    protected void loadData()
    {

    }

    protected abstract String getPageName();

    /** Ends a stream when this screen is destroyed. */
    public <T> LifecycleTransformer<T> bindUntilDestroy()
    {
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    /** Ends a stream at this screen's lifecycle event. */
    public <T> LifecycleTransformer<T> bindUntil(ActivityEvent event)
    {
        return bindUntilEvent(event);
    }

    public void clearDisposables()
    {
        if (this.disposables != null)
        {
            this.disposables.clear();
        }
    }

    public void close2()
    {
        this.finish();
    }

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Every screen's resources are read through the context that LanguageHelper returns, which
        // is wrapped before the framework attaches it.
        super.attachBaseContext(LanguageHelper.wrapContext(newBase));
    }

    public void showLoading(String message)
    {
        showLoadingDialog(message, null);
    }

    /**
     * The work runs on the main thread. The dialog is made once and reused; the back button
     * cancels it only when a listener is given, and touches outside never do. For example,
     * showLoading("Saving") passes null, so the user cannot cancel it. Errors from showing are
     * printed and swallowed.
     */
    public void showLoadingDialog(final String message, final DialogInterface.OnCancelListener listener)
    {
        postToMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    if(loadingDialog == null)
                    {
                        loadingDialog = new LoadingDialog(BaseActivity.this);
                    }
                    loadingDialog.setMessage(message);
                    loadingDialog.setCancelable(listener != null);
                    loadingDialog.setCanceledOnTouchOutside(false);
                    loadingDialog.setOnCancelListener(listener);
                    loadingDialog.show();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    public void dismissLoading()
    {
        // Nothing is done when no dialog was ever made. The check is repeated inside the task
        // because the field may change before the posted task runs.
        if(loadingDialog == null)
        {
            return;
        }

        postToMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    if(loadingDialog != null && loadingDialog.isShowing())
                    {
                        loadingDialog.dismiss();
                    }
                    // Clearing the field makes the next showLoadingDialog build a fresh dialog.
                    loadingDialog = null;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    public void postToMainThread(Runnable runnable)
    {
        runOnMainThread(runnable, false);
    }

    // Runs directly when already on the creating thread, otherwise posts to the main-looper handler.
    public void runOnMainThread(Runnable runnable, boolean synced)
    {
        // With synced true the task is always queued, even from the main thread, so it runs after
        // the current message instead of inline.
        if(!synced && Thread.currentThread() == mainThread)
        {
            runnable.run();
        }
        else
        {
            getHandler().post(runnable);
        }
    }

    public void postToMainThreadDelayed(Runnable runnable, long millis)
    {
        // Always queued and never run inline; onDestroy removes it if it is still pending.
        getHandler().postDelayed(runnable, millis);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.debug(logTag, "onActivityResult >> requestCode: "+requestCode);
        // Every result, whatever its request code, is also handed to LoginHelper after it is
        // logged.
        LoginHelper.handleActivityResult(this, requestCode, resultCode, data);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The log tag becomes the concrete subclass name, e.g. a subclass named HomeActivity logs
        // as HomeActivity.
        this.logTag = getClass().getSimpleName();
        this.context = this;
        this.mainThread = Thread.currentThread();
        // initLayout must set the content view before bindViews, and views are ready before
        // subscriptions and data loading start.
        initLayout();
        bindViews();
        initViews();
        subscribeEvents();
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy()
    {
        if(this.handler != null)
        {
            // Removing all callbacks stops tasks from postToMainThread or postToMainThreadDelayed
            // running after destruction.
            this.handler.removeCallbacksAndMessages(null);
        }
        if(this.loadingDialog != null)
        {
            this.loadingDialog.dismiss();
        }
        clearDisposables();
        if(viewUnbinder!=null){
            viewUnbinder.unbind();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to a screen reports it again.
        String pageName = getPageName();
        FirebaseMessageHelper.trackScreen(BaseActivity.this, pageName, getClass());
    }
}
