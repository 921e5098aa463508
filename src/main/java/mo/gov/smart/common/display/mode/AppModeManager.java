/*
 * Singleton that answers display-mode questions (tab mode, theme switch, large font). It also runs
 * the post-sign-in catalogue and settings sync behind a loading dialog.
 */
package mo.gov.smart.common.display.mode;

import com.alibaba.yihutong.common.utils.FontSizeManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import mo.gov.safp.portal.R;
import mo.gov.smart.common.activity.base.BaseActivity;
import mo.gov.smart.common.data.sync.AppSyncService;
import mo.gov.smart.common.sync.manager.AppSyncManager;

/**
 * Display modes of the app; the font mode follows the font size the user chose (FontSizeManager). Both homes
 * (traditional and simple, ChooseThemeActivity) are in this version, so the theme can always be switched.
 */
public final class AppModeManager {

    private static final AppModeManager INSTANCE = new AppModeManager();

    private AppModeManager() {
    }

    public static AppModeManager getInstance() {
        return INSTANCE;
    }

    /** After a sign-in on the account page: the app catalogue and settings sync under the screen's loading dialog. */
    public static void sync(final BaseActivity activity) {
        activity.showLoading(activity.getString(R.string.loading));
        // zip waits for one result from each sync and keeps only the catalogue's changed flag.
        // Both are subscribed on the IO scheduler and handled on the main thread, and an error
        // from either still dismisses the dialog. If the activity is destroyed first the stream is
        // cut and the dialog is not dismissed here.
        Observable.zip(AppSyncService.getInstance().sync(), AppSyncManager.getInstance().sync(), (changed, notices) -> changed)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<Boolean>bindUntilDestroy())
                .subscribe(changed -> activity.dismissLoading(), e -> activity.dismissLoading());
    }

    /** Whether the home is the React app with tabs; this version's home shows its own tabs, so tab links open apps. */
    public boolean isReactTabMode() {
        // Fixed to false, so every caller takes the own-tabs path.
        return false;
    }

    public boolean isThemeSwitchEnabled() {
        return true;
    }

    /** True when the chosen font scale is above the standard size. */
    public boolean isLargeFont() {
        // Example: a scale of 1.0 gives false, and 1.15 gives true.
        return FontSizeManager.getInstance().getFontScale() > 1.0f;
    }
}
