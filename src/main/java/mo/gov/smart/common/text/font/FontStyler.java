/*
 * Singleton with one method. apply sets the text size to 22sp when AppModeManager reports the
 * large font, and otherwise leaves the view's size as it is.
 */
package mo.gov.smart.common.text.font;

import android.util.TypedValue;
import android.widget.TextView;

import mo.gov.smart.common.display.mode.AppModeManager;

/**
 * Styles a name's text for the app's font mode: with the large font chosen, names are shown at 22sp, as the
 * screens' own large-font rows are.
 */
public final class FontStyler {

    private static final FontStyler INSTANCE = new FontStyler();

    private FontStyler() {
    }

    public static FontStyler getInstance() {
        return INSTANCE;
    }

    public void apply(TextView view) {
        // The mode is read on every call, so the size follows the mode at the moment the view is
        // styled.
        if (AppModeManager.getInstance().isLargeFont()) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        }
    }
}
