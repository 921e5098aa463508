/*
 * Shows a full-screen ad built from the first item the splash screen passes in, with a five-second
 * countdown that opens the next page when it runs out. Tapping skip goes on at once. Tapping the
 * ad stops the countdown and opens its link through ARouter. The countdown's Disposable is shared
 * by the timer observer, both click handlers and onDestroy. routeFound, set by RouteFoundCallback,
 * is read in onResume to leave the page after the user returns from the link.
 */
package com.alibaba.yihutong;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.yihutong.common.BaseActivity;
import com.alibaba.yihutong.common.ServiceProvider;
import com.alibaba.yihutong.common.file.PathManager;
import com.alibaba.yihutong.common.net.startPage.model.SplashResult;
import com.alibaba.yihutong.common.utils.FileUtils;
import com.alibaba.yihutong.common.utils.ImageViewKt;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mo.gov.safp.portal.R;

import app.filetransfer.UserCenterManager;

public class PropagandaActivity extends BaseActivity {

    private LinearLayout skipLayout;
    private TextView timeText;
    private ImageView adImage;
    private SplashResult.Item item;
    private Disposable disposable;

    private boolean routeFound;//广告链接的路由已找到

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_propaganda);
        skipLayout = findViewById(R.id.ll_skip);
        timeText = findViewById(R.id.tv_time);
        adImage = findViewById(R.id.iv_ad);

        setupContent();
    }

    @Override
    public boolean fitSystemWindows() {
        return false;
    }

    /**
     * Set from RouteFoundCallback.onFound and read back in onResume.
     */
    void setRouteFound(boolean routeFound) {
        this.routeFound = routeFound;
    }

    private void setupContent() {
        // Only the first item is shown, even when several are passed. With a missing or empty
        // list, no image is loaded, but the countdown and click handlers are still set up.
        List<SplashResult.Item> propagandaItems = (List<SplashResult.Item>) getIntent().getSerializableExtra(SplashActivity.PARAM_LIST);
        if (propagandaItems != null && propagandaItems.size() > 0) {
            item = propagandaItems.get(0);
            // Prefers a copy already on disk, looked up in the target directory by the file name
            // taken from pageUrl. It falls back to loading the URL itself when no such file
            // exists.
            String path = PathManager.getTargetDir(true, true, false);
            String fileName = FileUtils.getFileName(item.pageUrl);
            String pathFile = path + File.separator + fileName;
            File file = new File(pathFile);
            if (file.exists()) {
                ImageViewKt.load(adImage, file.getAbsolutePath());
            } else {
                ImageViewKt.load(adImage, item.pageUrl);
            }

            // Logs one exposure event for the shown ad, with its pageUrl as the value.
            ServiceProvider.getTraceService().logEventWithValue(null, "Leaflet_ID_ExposureValue", item.pageUrl);

        }


        skipLayout.setOnClickListener(v -> {
            onSkipClick(v);
        });

        adImage.setOnClickListener(v -> {
            onAdClick(v);
        });

        // interval(0, 1s) emits 0, 1, 2, … starting at once. take(6) keeps six values and map
        // turns them into 5, 4, 3, 2, 1, 0, so the label goes from 5s to 0s over five seconds and
        // onComplete follows the last value. observeOn runs the label updates and the navigation
        // on the main thread.
        Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(6L).map(aLong -> 5L - aLong).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Kept so the click handlers and onDestroy can stop the countdown.
                        disposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        // Keeps the label from changing after a click has stopped the countdown.
                        if (disposable != null && !disposable.isDisposed()) {
                            timeText.setText(aLong + "s");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // A skip or ad click disposes the subscription, so no completion follows it;
                        // observeOn marks itself disposed before it calls onComplete.
                        if (disposable != null) {
                            ActivityHelperKt.goToNextPage(PropagandaActivity.this);
                        }

                    }
                });
    }


    /**
     * Stops the countdown first so its completion cannot open the next page a second time.
     */
    private void onSkipClick(View view) {
        if (disposable != null) {
            disposable.dispose();
        }
        ActivityHelperKt.goToNextPage(PropagandaActivity.this);
    }

    /**
     * Does nothing unless the ad has a jump link. When there is no user type, RouteFoundCallback
     * blanks this screen and leaves the move on to onResume. When there is one, GoNextCallback
     * opens the next page as soon as the route resolves.
     */
    private void onAdClick(View view) {
        if (item != null && !TextUtils.isEmpty(item.jumpUrl)) {
            ServiceProvider.getTraceService().logEventWithValue(null, "Leaflet_ID_Click", item.jumpUrl);

            disposable.dispose();
            if (TextUtils.isEmpty(UserCenterManager.getInstance().getUserType())) {
                ARouter.getInstance()
                        .build(Uri.parse(item.jumpUrl))
                        .navigation(this, new RouteFoundCallback(this));
            } else {
                ARouter.getInstance()
                        .build(Uri.parse(item.jumpUrl))
                        .navigation(this, new GoNextCallback(this));
            }
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Ends the timer subscription together with the activity.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, but acts only once RouteFoundCallback has set
        // routeFound. When the user comes back from the ad link and there is still no user type,
        // the next page opens and this one closes.
        if (routeFound && TextUtils.isEmpty(UserCenterManager.getInstance().getUserType())) {
            ActivityHelperKt.goToNextPage(this);
            finish();
        }

    }

}
