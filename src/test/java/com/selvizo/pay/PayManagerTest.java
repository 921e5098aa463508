/*
 * Gives the app a signature, installs a package under the wallet's name and answers bindService
 * for its service intent with an in-process GaldeRioService binder. It then sends a pay bean
 * through PayManager and checks the result its callback gets.
 */
package com.selvizo.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.foorich.galderio.app.GaldeRioService;
import com.selvizo.pay.bean.PayResultBean;
import com.selvizo.pay.bean.ToPayBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;


/** A UePay payment through PayManager, answered by the (stand-in) UePay app. */
@RunWith(RobolectricTestRunner.class)
// PaaSApplication is not in the build yet (README, "Files left out").
@Config(application = Application.class)
public class PayManagerTest {

    @Test
    public void uePayPaymentIsAnsweredUnpaid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Application app = activity.getApplication();
        // On a device the app is signed; the SDK sends that signature to the UePay app.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("0a1b2c3d")};
        PackageInfo uePay = new PackageInfo();
        uePay.packageName = "com.foorich.galderio";
        // Installed so the SDK finds the wallet package; the binder bound below is what answers
        // the pay.
        shadowOf(app.getPackageManager()).installPackage(uePay);
        Intent bind = new Intent("com.foorich.galderio.app.IGaldeRioService").setPackage("com.foorich.galderio");
        // Robolectric answers a bindService with this exact intent by connecting to the given
        // component and binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.foorich.galderio", GaldeRioService.class.getName()),
                new GaldeRioService().onBind(bind));

        ToPayBean bean = new ToPayBean();
        bean.setPayWay("UEPAY");
        bean.setPayInfo("{\"appId\":\"a1\",\"nonceStr\":\"n\",\"prepayid\":\"p1\",\"paySign\":\"s\","
                + "\"signType\":\"RSA\",\"timeStamp\":\"1700000000\"}");
        // A one-element array, so the callback lambda can store its result.
        PayResultBean[] result = new PayResultBean[1];
        PayManager.INSTANCE.init(app, true);
        PayManager.INSTANCE.pay(activity, bean, r -> result[0] = r);
        // Advances the main looper 2 s; the service connection and the callback must both land
        // within it, or result[0] stays null.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);

        assertEquals("UEPAY", result[0].getPayWay());
        assertEquals("fail", result[0].getCode());
        assertEquals("UNPAID", result[0].getMsg());
    }
}
