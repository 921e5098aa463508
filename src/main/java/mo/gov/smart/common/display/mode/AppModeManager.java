package mo.gov.smart.common.display.mode;

import com.alibaba.yihutong.common.PaasGlobalManager;

/**
 * Display modes of the app; the font mode follows the font scale the resources are shown with.
 */
public final class AppModeManager {

    private static final AppModeManager INSTANCE = new AppModeManager();

    private AppModeManager() {
    }

    public static AppModeManager getInstance() {
        return INSTANCE;
    }

    /** True when the chosen font scale is above the standard size. */
    public boolean isLargeFont() {
        return PaasGlobalManager.getContext().getResources().getConfiguration().fontScale > 1.0f;
    }
}
