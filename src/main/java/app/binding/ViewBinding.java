/*
 * Common contract: every binding exposes the root view of its tree.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
