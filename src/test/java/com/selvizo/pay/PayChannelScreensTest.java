/*
 * Opens three pay screens straight from their intents, with no caller in between, and checks what
 * each shows or answers. The transfer screen shows its channel dialog after a delay on the looper.
 * The pay hub page's JavaScript bridge is called by reflection, and its answer is read from the
 * last loaded javascript: URL. The bridge page only needs its asset and interface in place. text
 * reads a TextView under any root.
 */
package com.selvizo.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.yihutong.common.base.StartedApp;
import com.ixmeto.sdk.BocmacauPayDialog;
import com.ixmeto.sdk.TransferActivity;
import com.payment.paymenthub_payment_integrated.activitys.PaymentIntergedPayActivity;
import com.pellazo.govsdk.view.JSCallNativeActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** The pay channel screens of the vendor SDKs, each opened by its intent; none reports a payment paid. */
@RunWith(RobolectricTestRunner.class)
public class PayChannelScreensTest {

    @Test
    public void bocAggregatedPayListsTheChannelsAndABankAnswerIsShownUnpaid() throws Exception {
        // The channel and amount lists pair by index: row 1 shows the second channel with the
        // second amount.
        Intent pay = new Intent(RuntimeEnvironment.getApplication(), TransferActivity.class).putExtra("mode", "Payment")
                .putStringArrayListExtra("payment", new ArrayList<>(Arrays.asList("BOCPAY", "WECHATPAY")))
                .putStringArrayListExtra("paymentMarketingAmount", new ArrayList<>(Arrays.asList("9.00", "10.00")));
        ActivityController<TransferActivity> transfer = Robolectric.buildActivity(TransferActivity.class, pay).setup();
        // The dialog comes at uptime 400 ms (Handler.postAtTime); Robolectric's clock starts before it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // The dialog is found by its tag; until it is added the lookup gives null.
        BocmacauPayDialog dialog = StartedApp.waitFor(() ->
                (BocmacauPayDialog) transfer.get().getSupportFragmentManager().findFragmentByTag("pay"));
        // The dialog's view is null until it has been created, so the lambda gives null until
        // then.
        ListView channels = StartedApp.waitFor(() -> dialog.getView() == null ? null : dialog.getView().findViewById(R.id.lv_payment));
        assertEquals(2, channels.getAdapter().getCount());
        // getView with no view to reuse builds row 1 afresh from the adapter.
        assertEquals("WECHATPAY", text(channels.getAdapter().getView(1, null, channels), R.id.tv_payment));
        assertEquals("10.00", text(channels.getAdapter().getView(1, null, channels), R.id.tv_hint));
        // The BNU app answers the pay to the app's result screen; the pay screen closes.
        Activity result = Robolectric.buildActivity(BnuResultActivity.class, new Intent().putExtra("payResult", "UNPAID")).setup().get();
        // A plain activity, so its fields are read through the window's decor view.
        assertEquals("BNU", text(result.getWindow().getDecorView(), R.id.tv_pay_type));
        assertEquals("UNPAID", text(result.getWindow().getDecorView(), R.id.tv_pay_state));
        assertTrue(transfer.get().isFinishing());
    }

    @Test
    public void payHubCheckoutHandsThePagesPayToPayManagerAndLeavesUnpaid() throws Exception {
        String checkout = "https://paymenthub.example/checkout/?order=T5";
        ActivityController<PaymentIntergedPayActivity> hub = Robolectric.buildActivity(PaymentIntergedPayActivity.class,
                new Intent().putExtra("payment_url", checkout)).setup();
        // ShadowWebView records loaded URLs instead of rendering them, which is how both the load
        // and the page's answer are read.
        ShadowWebView page = shadowOf((WebView) hub.get().findViewById(R.id.paymenthub_webview));
        assertEquals(checkout, page.getLastLoadedUrl());
        // The page asks for a BOC Macau pay; PayManager answers 999996 (no merchant app id given), so the page hears "not paid".
        Object bridge = page.getJavascriptInterface("PaymentIntergedJs");
        // The bridge is known only as an Object, so callPay is looked up by reflection;
        // setAccessible lets the call through if the class itself is not public.
        java.lang.reflect.Method callPay = bridge.getClass().getMethod("callPay", String.class, String.class);
        callPay.setAccessible(true);
        callPay.invoke(bridge, "BOCPAY", "{\"orderNo\":\"T5\"}");
        // The page's answer arrives as a loaded javascript: URL; the lambda gives null until the
        // last load is one.
        String told = StartedApp.waitFor(() -> page.getLastLoadedUrl().startsWith("javascript:") ? page.getLastLoadedUrl() : null);
        assertTrue(told, told.contains("\"code\":400") && told.contains("\"data\":\"999996\""));
        // Back is sent straight to onKeyDown; the result it sets carries the same failure code.
        hub.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent answer = shadowOf(hub.get()).getResultIntent();
        assertTrue(answer.getStringExtra("paymentResult").contains("\"code\":400"));
    }

    @Test
    public void bnuBridgePageOpensWithTheAppsJavaScriptObjects() {
        ShadowWebView page = shadowOf((WebView) Robolectric.buildActivity(JSCallNativeActivity.class).setup().get()
                .findViewById(com.pellazo.govsdk.R.id.webview));
        assertEquals("file:///android_asset/js-call-native.html", page.getLastLoadedUrl());
        assertNotNull(page.getJavascriptInterface("echo"));
    }

    /**
     * A view that is missing or is not a TextView fails here with an exception rather than a
     * mismatch.
     */
    private static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
