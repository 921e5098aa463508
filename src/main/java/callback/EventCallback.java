/*
 * Callback that receives one non-null event string per call.
 */
package callback;

import androidx.annotation.NonNull;

public interface EventCallback {
    void onEvent(@NonNull String event);
}
