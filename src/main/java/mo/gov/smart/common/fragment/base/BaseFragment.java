/*
 * Base for fragment screens. It pushes its own lifecycle into a BehaviorSubject that the bind
 * methods use to end Rx streams, and it inflates and binds the layout before calling setupViews
 * and then initEvents. onFirstVisible fires once, when the page is both resumed and marked
 * visible. A main-thread handler queues UI work and is cleared together with the view.
 */
package mo.gov.smart.common.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import io.reactivex.subjects.BehaviorSubject;

import mo.gov.safp.portal.R;
import mo.gov.smart.common.activity.base.BaseActivity;

/**
 * Fragment base: inflates the given layout, binds its views, lets the subclass set them up, then
 * subscribe its events; streams composed with bindUntilEvent end at that lifecycle event. The
 * first time the page is resumed while visible to the user, onFirstVisible runs.
 */
public abstract class BaseFragment extends Fragment {

    protected final String TAG = getClass().getSimpleName();
    protected Activity activity;
    protected View rootView;

    private final int layoutId;
    /**
     * Only ATTACH, CREATE_VIEW, DESTROY_VIEW, DESTROY and DETACH are pushed here; no start,
     * resume, pause or stop events are sent.
     */
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Unbinder unbinder;
    /**
     * Kept for the fragment's whole life, not per view, so onFirstVisible does not repeat when the
     * view is rebuilt.
     */
    private boolean shownOnce;

    public BaseFragment(@LayoutRes int layoutId) {
        this.layoutId = layoutId;
    }

    protected void setupViews() {
    }

    protected void initEvents() {
    }

    protected void onFirstVisible() {
    }

    /** The page's title; each page names its own. */
    protected String getTitle() {
        return null;
    }

    public final <T> LifecycleTransformer<T> bindUntilEvent(FragmentEvent event) {
        // The stream ends when the given event is pushed to the subject.
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    /** Ends the stream at the event that closes the current stage (the view's end for a stream begun with the view). */
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        // Pairs the last pushed event with its closing one, for example ATTACH with DETACH.
        return RxLifecycleAndroid.bindFragment(lifecycleSubject);
    }

    /** The host screen's loading dialog. */
    protected void showLoading(String message) {
        // Does nothing when the host is not a BaseActivity, including before attach while activity
        // is still null.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoading(message);
        }
    }

    protected void hideLoading() {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissLoading();
        }
    }

    /** Shows the layout's empty_view (a page with nothing to list), or hides it again for the content. */
    protected void showEmpty() {
        setEmptyVisible(true);
    }

    protected void showContent() {
        setEmptyVisible(false);
    }

    private void setEmptyVisible(boolean visible) {
        // Does nothing when there is no view yet or the layout has no empty_view.
        View emptyView = findView(R.id.empty_view);
        if (emptyView != null) {
            emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected void runOnUiThread(Runnable action) {
        // Always posts, even from the main thread, so the action runs later rather than in place.
        // Pending actions are dropped in onDestroyView.
        handler.post(action);
    }

    protected void runDelayed(Runnable action, long delayMillis) {
        handler.postDelayed(action, delayMillis);
    }

    protected View findView(int id) {
        return getView() == null ? null : getView().findViewById(id);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host is taken to be an Activity, so any other Context type fails the cast.
        activity = (Activity) context;
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached to the container here; it is only returned.
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The event is pushed before setup, so streams bound in setupViews or initEvents close at
        // DESTROY_VIEW.
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
        // Views are bound before setupViews and initEvents, so both can use them.
        unbinder = ButterKnife.bind(this, view);
        setupViews();
        initEvents();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked here and in setUserVisibleHint, because either the resume or the visibility hint
        // can come last.
        checkFirstVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkFirstVisible();
    }

    private void checkFirstVisible() {
        // Example: a hint set to true while paused does nothing, and the next onResume finds both
        // conditions true and runs onFirstVisible.
        if (!shownOnce && isResumed() && getUserVisibleHint()) {
            shownOnce = true;
            onFirstVisible();
        }
    }

    @Override
    public void onDestroyView() {
        // View-bound streams end first and queued actions are cleared next, both before the views
        // are unbound, so neither touches released views.
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        handler.removeCallbacksAndMessages(null);
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }
}
