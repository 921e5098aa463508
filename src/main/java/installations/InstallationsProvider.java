/*
 * Declares an asynchronous source of an installation ID and an auth token, each returned as a
 * Task.
 */
package installations;

import androidx.annotation.NonNull;

import com.google.firebase.installations.InstallationTokenResult;

import com.google.android.gms.tasks.Task;

public interface InstallationsProvider {
    @NonNull
    Task<String> getId();

    @NonNull
    Task<InstallationTokenResult> getToken(boolean forceRefresh);
}
