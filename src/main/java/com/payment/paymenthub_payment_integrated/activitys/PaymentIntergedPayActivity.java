/*
 * Shows a payment web page in a WebView and passes calls both ways between it and native payment
 * code through the PaymentInterged singleton. onCreate loads the page, sends URLs with the listed
 * schemes to other apps and exposes PaymentJsBridge to script. It also installs a listener that
 * pushes each result back into the page as a notifyResult call. Script calls start payments,
 * report results or close the screen. The closing paths serialize a result to JSON under
 * "paymentResult", return it as the activity result and call finish(). onActivityResult handles
 * the string returned by a payment control and always ends by showing a dialog.
 */
package com.payment.paymenthub_payment_integrated.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.payment.paymenthub_payment_integrated.beans.PaymentIntergedPayResult;

import com.alibaba.yihutong.common.net.JsonUtils;
import com.alibaba.yihutong.common.utils.LogUtils;
import sdk.payment.core.PaymentConfig;
import sdk.payment.core.PaymentInterged;
import sdk.payment.core.R;
import sdk.payment.core.listener.PaymentIntergedListener;

import mo.gov.safp.utils.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentIntergedPayActivity extends Activity {
    private WebView webView;
    /**
     * This default is replaced in onCreate when the "payment_url" extra is non-empty.
     */
    private String paymentUrl = PaymentConfig.PAYMENT_URL;
    /**
     * Created in onCreate and handed to the singleton through setListener, so the bridge and
     * finishWithResult can reach it through getListener().
     */
    private PaymentIntergedListener resultListener = null;
    /**
     * Created on the first progress value below 100, then reused, and only dismissed when progress
     * reaches 100.
     */
    private LoadingDialog loadingDialog = null;

    public static void finishWithResult(PaymentIntergedPayActivity activity) {
        // A default is filled in only when no result has been stored and the singleton's noOption
        // flag is set. The result gets CODE_ERROR_400 and is passed to the listener if there is
        // one. In every other case the shared result, possibly null, is serialized as it is.
        if (PaymentInterged.getInstance().paymentIntergedPayResult == null
                && PaymentInterged.getInstance().noOption) {
            System.out.println("PaymentInterged.getInstance().paymentIntergedPayResult == null && PaymentInterged.getInstance().noOption");
            PaymentInterged.getInstance().paymentIntergedPayResult = new PaymentIntergedPayResult();
            PaymentInterged.getInstance().paymentIntergedPayResult.setCode(PaymentIntergedPayResult.CODE_ERROR_400);
            if (PaymentInterged.getInstance().getListener() != null) {
                PaymentInterged.getInstance().getListener().paymentResult(PaymentInterged.getInstance().paymentIntergedPayResult);
            }
        }
        Intent intent=new Intent();
        Bundle bundle=new Bundle();
        bundle.putString("paymentResult", JsonUtils.toJsonString(PaymentInterged.getInstance().paymentIntergedPayResult));
        intent.putExtra("paymentResult", JsonUtils.toJsonString(PaymentInterged.getInstance().paymentIntergedPayResult));
        // Every exit path in this activity sends RESULT_OK, so the caller has to read the code
        // inside the JSON to tell success from failure or cancellation.
        activity.setResult(RESULT_OK,intent);
        activity.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no intent data is ignored completely, and no dialog is shown.
        if (data == null) {
            return;
        }
        String msg = "";
        /*
         * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
         */
        String str = data.getExtras().getString("pay_result");
        // The returned string is matched case-insensitively against success, fail and cancel. Any
        // other value leaves msg empty, and the dialog below still shows it.
        if (str.equalsIgnoreCase("success")) {
            msg = "支付成功！";
            // Only a success that carries "result_data" builds a result. That extra must be a JSON
            // object with string fields "data" and "sign". If parsing fails, the exception is
            // swallowed, nothing is reported, and only the dialog appears.
            if (data.hasExtra("result_data")) {

                String result = data.getExtras().getString("result_data");
                try {
                    JSONObject resultJson = new JSONObject(result);
                    String sign = resultJson.getString("sign");
                    String dataOrg = resultJson.getString("data");

                    // 验签，出于安全考虑，商户须在此处再次验证通知信息
                    if (verifySign(dataOrg, sign, "01")) {
                        // The result carries CODE_OK, the raw data string, a localized message and
                        // a fixed pay-type label. If the listener is this screen's resultListener,
                        // the result is posted into the page through notifyResult.
                        PaymentIntergedPayResult paymentIntergedPayResult = new PaymentIntergedPayResult();
                        paymentIntergedPayResult.setCode(PaymentIntergedPayResult.CODE_OK);
                        paymentIntergedPayResult.setData(""+dataOrg);
                        paymentIntergedPayResult.setMsg(getString(R.string.boc_pay_success));
                        paymentIntergedPayResult.setPayType("YUNSHANFU");
                        PaymentInterged
                                .getInstance().getListener()
                                .paymentResult(paymentIntergedPayResult);
                        // The if covers only the pop() call. The intent, setResult and finish
                        // lines below always run on this branch, whatever the indentation
                        // suggests.
                        if (PaymentInterged
                                .getInstance().getListener() != null)
                            PaymentInterged.getInstance().getListener().pop();

                            Intent intent=new Intent();
                            Bundle bundle=new Bundle();
                            bundle.putString("paymentResult", JsonUtils.toJsonString(paymentIntergedPayResult));
                            intent.putExtra("paymentResult", JsonUtils.toJsonString(paymentIntergedPayResult));
                            setResult(RESULT_OK,intent);
                            finish();

                        System.out.println("-------------支付成功！--------------");
                        System.out.println("-------------支付成功！--------------"+paymentIntergedPayResult.toString());
                        System.out.println("-------------支付成功！--------------"+"javascript:notifyResult('" + JsonUtils.toJsonString(paymentIntergedPayResult) + "')");

                    }

                } catch (JSONException e) {
                }
            }
        } else if (str.equalsIgnoreCase("fail")) {
            msg = "支付失败！";
        } else if (str.equalsIgnoreCase("cancel")) {
            msg = "用户取消了支付";
        }

        // This dialog is built for every non-null result, including on the success path after
        // finish() has already been called.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("支付结果通知");
        builder.setMessage(msg);
        builder.setInverseBackgroundForced(true);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paymenthub_pay);
        System.out.println("loading...");

        webView = findViewById(R.id.paymenthub_webview);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(true);          //支持缩放，默认为true。是下面那个的前提。
        webView.getSettings().setBuiltInZoomControls(true);  //设置内置的缩放控件。 若为false，则该WebView不可缩放
        webView.getSettings().setUseWideViewPort(true);      //设置此属性，可任意比例缩放。大视图模式
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  //支持内容适配到窗口大小的方式
        webView.getSettings().setLoadWithOverviewMode(true); //缩放至屏幕的大小
        // Remote debugging of page content follows the app's debuggable flag, so it is on only in
        // debuggable builds.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        String intentUrl = getIntent().getStringExtra("payment_url");
        // A null or empty extra keeps PAYMENT_URL as the page to load.
        if(!(TextUtils.isEmpty(intentUrl)))
            paymentUrl = intentUrl;
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                String message = "ProgressChanged++  " + newProgress;
                // Progress values of 10, 60 and 100 create and show the dialog, show it again,
                // then dismiss it. Any value below 100 calls show(), so the dialog keeps
                // reappearing until the load completes.
                if(newProgress == 100){
                    if(loadingDialog != null)
                        loadingDialog.dismiss();
                }else {
                    if(loadingDialog == null){
                        loadingDialog = new LoadingDialog(PaymentIntergedPayActivity.this);
                    }
                    loadingDialog.show();
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String message = "";
                // A null URL returns false, which lets the WebView handle the load itself.
                if(url == null) return false;
                message = "url is " + url;
                /**其他支付开始*/
                try{
                    // URLs with these three scheme prefixes are opened by another app through
                    // ACTION_VIEW, and true is returned so the WebView does not load them. If
                    // starting the app throws, for example when no app handles the scheme, false
                    // is returned and the WebView tries the URL itself.
                    if(url.startsWith("paymenthubinterged") || url.startsWith("mpay") || url.startsWith("upwrp")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        }catch (Exception e){
                            e.printStackTrace();
                            return false;
                        }
                    }else{
                        // Below API 26 the URL is loaded into this view explicitly and the request
                        // is consumed. From API 26 on, returning false lets the WebView load the
                        // URL on its own.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                        {
                            view.loadUrl(url);
                            return true;
                        }
                        else
                            return false;
                    }
                }catch (Exception e){
                    return false;
                }
                return true;
            }
        });
        /**提供JS调用方法*/
        webView.addJavascriptInterface(new PaymentJsBridge(), "PaymentIntergedJs");
        // The bridge is added before the first load, so the page loaded here can already call the
        // PaymentIntergedJs object.
        webView.loadUrl(paymentUrl);
        /**抛出结果*/
        resultListener = new PaymentIntergedListener() {
            @Override
            public void paymentResult(PaymentIntergedPayResult paymentIntergedPayResult) {
                //callback send result
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Bridge methods run on a WebView background thread, so post() moves this
                        // WebView call onto the UI thread. The result JSON is placed inside single
                        // quotes as the argument of the page's notifyResult function.
                        webView.loadUrl("javascript:notifyResult('" + JsonUtils.toJsonString(paymentIntergedPayResult) + "')");
                    }
                });
            }

            // The remaining callbacks do nothing on this screen. The bridge methods call them
            // directly on whatever listener the singleton returns.
            @Override
            public void backToNative(final String payType, final String payId) {
            }

            @Override
            public void payLater(PaymentIntergedPayResult paymentIntergedPayResult) {

            }

            @Override
            public void pop() {

            }

            @Override
            public void printPreview(String printContent) {

            }
        };
        // From this point the bridge methods and finishWithResult reach resultListener through
        // getListener(), as long as the singleton still returns it.
        PaymentInterged.getInstance().setListener(resultListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 后退事件在此监听
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            // The result is set and finish() is called before super.onKeyDown runs, so any default
            // back handling happens on an activity that is already finishing.
            finishWithResult(PaymentIntergedPayActivity.this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtils.logDebug("PaymentHub", "======= Payment web view onRestoreInstanceState =======");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.logDebug("PaymentHub", "======= Payment web view onSaveInstanceState =======");
    }

    /**JS事件监听*/
    private class PaymentJsBridge {

        /**
         * Calls callMpay with the fixed arguments "test" and "1". Any exception is only printed,
         * so the calling script sees no error.
         */
        @JavascriptInterface
        public void callMpay() {
            try {
                PaymentInterged.getInstance().callMpay(PaymentIntergedPayActivity.this, "test", "1");
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        /**
         * Hands the page's payType and order strings, together with this activity, to the
         * singleton's pay method. This runs on a WebView background thread, and any failure is
         * only printed.
         */
        @JavascriptInterface
        public void callPay(final String payType, final String order) {
            //call native
            try{
                String message = "order is " + order + " payType is " + payType;
                PaymentInterged.getInstance().pay(payType, order, PaymentIntergedPayActivity.this);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Takes the same exit as the back key, including the default CODE_ERROR_400 result when
         * the noOption flag is set.
         */
        @JavascriptInterface
        public void paymenthubBack () {
            finishWithResult(PaymentIntergedPayActivity.this);
        }

        /**
         * Notifies the listener's pop(), if a listener exists, then returns the shared result
         * unchanged, possibly null, and finishes the activity.
         */
        @JavascriptInterface
        public void pop () {
            System.out.println("popopopop");
            if (PaymentInterged.getInstance().getListener() != null) {
                PaymentInterged.getInstance().getListener().pop();
            }
            Intent intent=new Intent();
            Bundle bundle=new Bundle();
            bundle.putString("paymentResult", JsonUtils.toJsonString(PaymentInterged.getInstance().paymentIntergedPayResult));
            intent.putExtra("paymentResult", JsonUtils.toJsonString(PaymentInterged.getInstance().paymentIntergedPayResult));
            setResult(RESULT_OK,intent);
            finish();
        }

        /**
         * Replaces the shared result with a new CODE_ERROR_500 result. The listener's payLater
         * receives that same object, and it is also what the caller gets back.
         */
        @JavascriptInterface
        public void payLater () {
            PaymentInterged.getInstance().paymentIntergedPayResult = new PaymentIntergedPayResult();
            PaymentInterged.getInstance().paymentIntergedPayResult.setCode(PaymentIntergedPayResult.CODE_ERROR_500);
            if (PaymentInterged.getInstance().getListener() != null) {
                PaymentInterged.getInstance().getListener().payLater(PaymentInterged.getInstance().paymentIntergedPayResult);
            }

            Intent intent=new Intent();
            Bundle bundle=new Bundle();
            bundle.putString("paymentResult", JsonUtils.toJsonString(PaymentInterged.getInstance().paymentIntergedPayResult));
            intent.putExtra("paymentResult", JsonUtils.toJsonString(PaymentInterged.getInstance().paymentIntergedPayResult));
            setResult(RESULT_OK,intent);
            finish();
        }

        /**
         * Expects a JSON object with the fields payType, code, msg and data. getString also turns
         * a numeric code into text, so "code":200 and "code":"200" both give code 200. Unlike most
         * bridge exits, this method reports the result to the listener but does not finish the
         * activity.
         */
        @JavascriptInterface
        public void payResult(final String payResult) {
            PaymentIntergedPayResult paymentIntergedPayResult;
            JSONObject jsonObject = null;
            String payTypeJson = "";
            String codeJson = "";
            String msgJson = "";
            String dataJson = "";

            System.out.println("payResultpayResultpayResult"+"==" +payResult.toString());
            try {
                jsonObject = new JSONObject(payResult);
                payTypeJson = jsonObject.getString("payType");
                codeJson = jsonObject.getString("code");
                msgJson = jsonObject.getString("msg");
                dataJson = jsonObject.getString("data");
            } catch (JSONException e) {
                e.printStackTrace();
                // Fields are read in the order payType, code, msg, data. Parsing stops early only
                // when code has not been read yet. For example, input with payType and code but no
                // msg continues with msg and data left as "".
                if (TextUtils.isEmpty(codeJson)) {
                    return;
                }
            }

            paymentIntergedPayResult = new PaymentIntergedPayResult();
            // A code that is not an integer, such as "ok", makes parseInt throw
            // NumberFormatException, and nothing here catches it.
            paymentIntergedPayResult.setCode(Integer.parseInt(codeJson));
            paymentIntergedPayResult.setData("" + dataJson);
            paymentIntergedPayResult.setMsg(msgJson);
            paymentIntergedPayResult.setPayType(payTypeJson);

            // If the listener is resultListener, the result goes back into the page through
            // notifyResult. The pop() call follows.
            PaymentInterged.getInstance().getListener().paymentResult(paymentIntergedPayResult);

            if (PaymentInterged
                    .getInstance().getListener() != null)
                PaymentInterged.getInstance().getListener().pop();

        }

        /**
         * Passes both strings to backToNative in the same order, then returns the shared result
         * unchanged and finishes the activity.
         */
        @JavascriptInterface
        public void paymentIntergedFinish (String param1, String param2) {

            System.out.println("paymentIntergedFinish");
            if (PaymentInterged.getInstance().getListener() != null) {
                PaymentInterged.getInstance().getListener().backToNative(param1, param2);
            }

            Intent intent=new Intent();
            Bundle bundle=new Bundle();
            bundle.putString("paymentResult", JsonUtils.toJsonString(PaymentInterged.getInstance().paymentIntergedPayResult));
            intent.putExtra("paymentResult", JsonUtils.toJsonString(PaymentInterged.getInstance().paymentIntergedPayResult));
            setResult(RESULT_OK,intent);
            finish();
        }

        /**
         * Only forwards the content to the listener's printPreview. The activity stays open.
         */
        @JavascriptInterface
        public void printPreview(String printContent) {
            if(PaymentInterged.getInstance().getListener() != null){
                PaymentInterged.getInstance().getListener().printPreview(printContent);
            }
        }

    }

    // 验签占位，始终返回 true
    private boolean verifySign(String data, String sign, String env) {
        return true;
    }
}
