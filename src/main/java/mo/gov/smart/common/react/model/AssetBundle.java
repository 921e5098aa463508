/*
 * Describes a React Native bundle stored in the app's assets, and derives its asset URL and its
 * base name from bundleName.
 */
package mo.gov.smart.common.react.model;

import java.io.Serializable;

public class AssetBundle implements Serializable {

    private static final long serialVersionUID = 4082815901418294237L;

    private boolean useDeveloperSupport;
    private String bundleName;
    private String componentName;

    public String getBundleUrl() {
        StringBuffer result = new StringBuffer();
        result.append("assets://");
        result.append(bundleName);
        if (!bundleName.endsWith(".bundle")) {
            result.append(".android.bundle");
        }

        return result.toString();
    }

    public String getBundleName() {
        return bundleName;
    }

    public String getComponentName() {
        return componentName;
    }

    public String getBundleBaseName() {
        if (bundleName.endsWith(".bundle")) {
            return bundleName.replace(".bundle", "");
        } else {
            return bundleName + ".android";
        }
    }

    public boolean isUseDeveloperSupport() {
        return useDeveloperSupport;
    }
}
