/*
 * Drives the pay test pages by route. click fills the merchant id and pay info fields and taps
 * pay; shown idles the main looper, reads the result text and finishes the page; pay chains the
 * two. With no channel app the page answers on its own. The other tests register an app, check the
 * intent sent to it, then hand the page that app's answer by new intent or broadcast.
 */
package com.selvizo.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.yihutong.common.base.StartedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

/** The pay test pages send their order through PayManager to the channel's app, else its web cashier; none pays it. */
@RunWith(RobolectricTestRunner.class)
public class PayTestPagesTest {

    @Test
    public void bocPageWithoutTheBankAppIsNotPaid() throws Exception {
        assertEquals("BOCPAY: 999999 fail", pay("/payTest/bocPay", "{\"orderNo\":\"T1\",\"amount\":\"0.01\"}"));
        // Empty pay info gets its own code and message, different from those for a missing app.
        assertEquals("BOCPAY: -100 param is invalid", pay("/payTest/bocPay", ""));
    }

    @Test
    public void mPayPageWithoutTheWalletAppIsAnsweredUnpaidByItsWebCashier() throws Exception {
        // Here the pay info is a cashier URL rather than an order.
        assertEquals("MPAY: 6001 UNPAID", pay("/payTest/mPay", "https://pay.mpay.example/cashier?order=T2"));
    }

    @Test
    public void bocPageHandsTheOrderToTheBankAppAndShowsItsUnpaidAnswer() throws Exception {
        // The BOC app, as installed: an activity that takes the pay action.
        ComponentName bank = new ComponentName("com.bocmacau.com", "com.bocmacau.com.PayActivity");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(bank);
        IntentFilter payAction = new IntentFilter("com.bocmacau.com.pay");
        payAction.addCategory(Intent.CATEGORY_DEFAULT);
        // The DEFAULT category is needed for an implicit startActivity to resolve to the bank's
        // activity.
        packages.addIntentFilterForActivity(bank, payAction);
        // click, not pay, so the page stays open to take the bank's answer.
        ActivityController<Activity> page = click("/payTest/bocPay", "{\"orderNo\":\"T3\"}");
        Intent toBank = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(bank, toBank.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        // The order goes to the bank exactly as typed.
        assertEquals("{\"orderNo\":\"T3\"}", toBank.getStringExtra("orderData"));
        // The bank app answers the calling app's page: not paid.
        page.newIntent(new Intent().setClassName(toBank.getStringExtra("packageName"), ZhongYinPayActivity.class.getName())
                .putExtra("payResult", "UNPAID"));
        assertEquals("BOCPAY: payResult UNPAID", shown(page.get()));
    }

    @Test
    public void mPayPageHandsTheOrderToTheInstalledWalletAppAndShowsItsAnswer() throws Exception {
        // Only a package record with a version code and no activities; the test reads the wallet
        // intent without resolving it.
        install("com.macaupass.rechargeEasy", 86);
        Activity page = click("/payTest/mPay", "order-T4").get();
        Intent toWallet = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("mpay://mpayclient/?startPay", toWallet.getDataString());
        assertEquals("order-T4", toWallet.getStringExtra("payInfo"));
        // The wallet app's answer: not paid.
        page.sendBroadcast(new Intent("com.macaupass.rechargeEasy.pay.result").putExtra("code", "6001").putExtra("result", "UNPAID"));
        assertEquals("MPAY: 6001 UNPAID", shown(page));
    }

    private static void install(String packageName, int versionCode) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.versionCode = versionCode;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    private static String pay(String route, String order) throws Exception {
        return shown(click(route, order).get());
    }

    /**
     * Returns the controller so callers can deliver a new intent to the same page.
     */
    private static ActivityController<Activity> click(String route, String order) throws Exception {
        ActivityController<Activity> controller = StartedApp.open(route);
        Activity page = controller.get();
        ((EditText) page.findViewById(R.id.et_pay_app_id)).setText("merchant-1");
        ((EditText) page.findViewById(R.id.et_pay_info)).setText(order);
        page.findViewById(R.id.btn_pay).performClick();
        return controller;
    }

    /**
     * Idles first so answers posted to the main looper are on screen before the text is read.
     */
    private static String shown(Activity page) {
        shadowOf(Looper.getMainLooper()).idle();
        String shown = ((TextView) page.findViewById(R.id.tv_pay_result)).getText().toString();
        // Each read closes its page, so no page is left open after pay.
        page.finish();
        return shown;
    }
}
