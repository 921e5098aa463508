/*
 * Wraps an anchor view whose visibility stands for the signed-in state. A tap on the anchor opens
 * a PopupMenu built once from the given items.
 */
package mo.gov.smart.common.simple.activity;

import android.app.Activity;
import android.view.View;
import android.widget.PopupMenu;

import java.util.List;

/**
 * The account button of a screen: shown while an account is signed in, it lists the screen's
 * account types when tapped.
 */
public class AccountMenu {

    private final View anchor;

    /**
     * The items are added once, as plain titles in list order, and a null list gives an empty
     * menu. Later changes to the list do not reach the menu.
     */
    public AccountMenu(Activity activity, String logTag, View anchor, List<String> items) {
        this.anchor = anchor;
        final PopupMenu menu = new PopupMenu(activity, anchor);
        if (items != null) {
            for (String item : items) {
                menu.getMenu().add(item);
            }
        }
        anchor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.show();
            }
        });
    }

    public void show() {
        anchor.setVisibility(View.VISIBLE);
    }

    public void hide() {
        anchor.setVisibility(View.GONE);
    }

    /**
     * Both states only toggle visibility. GONE also takes the anchor out of the layout.
     */
    public void showLoggedInState() {
        show();
    }

    public void showLoggedOutState() {
        hide();
    }
}
