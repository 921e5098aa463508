package mo.gov.safp.utils;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The app's version upgrade service ("/upgrade/version", UpgradeServiceImpl), looked up through
 * ARouter.
 */
public interface UpgradeService extends IProvider {

    void checkVersion(Activity activity, boolean isSilence, String origin);
}
