// Stand-in for the runtime-permission library that PermissionUtils.kt names xpermission (no registry
// serves it): the result callback of PermissionRequest.
package xpermission;

import java.util.List;

public interface PermissionCallback {

    /** permissions were granted; all is true when every asked permission was. */
    void onGranted(List<String> permissions, boolean all);

    /** permissions were denied. */
    void onDenied(List<String> permissions, boolean doNotAskAgain);
}
