package mo.gov.smart.common.display.mode;

import com.alibaba.yihutong.common.utils.FontSizeManager;

/**
 * Display modes of the app; the font mode follows the font size the user chose (FontSizeManager).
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
        return FontSizeManager.getInstance().getFontScale() > 1.0f;
    }
}
