// Stand-in for the runtime-permission library that PermissionUtils.kt names xpermission (no registry
// serves it): asks for the permissions through the served PermissionX and reports as the code expects.
package xpermission;

import androidx.fragment.app.FragmentActivity;

import com.permissionx.guolindev.PermissionX;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PermissionRequest {

    private final FragmentActivity activity;
    private final List<String> permissions = new ArrayList<>();

    private PermissionRequest(FragmentActivity activity) {
        this.activity = activity;
    }

    public static PermissionRequest with(FragmentActivity activity) {
        return new PermissionRequest(activity);
    }

    public PermissionRequest permission(String[] permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public PermissionRequest permissionList(List<String> permissions) {
        this.permissions.addAll(permissions);
        return this;
    }

    public void request(PermissionCallback callback) {
        PermissionX.init(activity).permissions(permissions).request((allGranted, granted, denied) -> {
            if (!granted.isEmpty() || denied.isEmpty()) {  // nothing asked: all granted
                callback.onGranted(granted, allGranted);
            }
            if (!denied.isEmpty()) {
                callback.onDenied(denied, false);
            }
        });
    }
}
