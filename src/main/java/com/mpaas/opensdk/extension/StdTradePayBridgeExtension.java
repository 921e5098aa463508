/*
 * Serves the tradePay bridge API. It turns either a ready order string or a trade number into an
 * order string, hands that string to the SDK's PayTask, and converts the returned result map into
 * a JSON reply. When the calling app has an id, the order string is tagged with it through
 * TradePayUtil. The reply carries the raw code, result and memo, plus a message chosen from the
 * ResultInfo code constants.
 */
package com.mpaas.opensdk.extension;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class StdTradePayBridgeExtension implements BridgeExtension {

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public Permission permit() {
        return null;
    }

    @ThreadType(ExecutorType.URGENT)
    @ActionFilter
    public void tradePay(@BindingApiContext ApiContext context, @BindingParam("tradeNO") String tradeNO,
                            @BindingParam("orderStr") String orderStr,
                            @BindingNode(App.class) App app,
                            @BindingCallback BridgeCallback bridgeCallback) {

        //check param
        if (TextUtils.isEmpty(orderStr) && TextUtils.isEmpty(tradeNO)) {
            // Both inputs being empty is the only rejected case; when both are given, orderStr is
            // used and tradeNO is ignored.
            bridgeCallback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        // Without an App node, appId stays empty, which leaves an existing orderStr untouched and
        // builds a tradeNO order without bizcontext.
        String appId = "";
        if (app != null) {
            appId = app.getAppId();
        }

        if (!TextUtils.isEmpty(orderStr)) {
            orderStr = TradePayUtil.processBizContext(orderStr, appId);
        } else if (!TextUtils.isEmpty(tradeNO)) {
            orderStr = TradePayUtil.buildPayInfoStr(tradeNO, context.getActivity(), appId, true, "");
        }

        // payV2 returns the result map synchronously, which is why the method is bound to the
        // URGENT executor instead of running on the caller's thread.
        PayTask alipay = new PayTask(context.getActivity());
        Map<String, String> result = alipay.payV2(orderStr, true);

        sendPayResponse(result, bridgeCallback);
    }

    private static void sendPayResponse(Map<String, String> result, BridgeCallback bridgeCallback) {
        // A null map sends no reply at all.
        if (result == null) {
            return;
        }
        ResultInfo payResult = new ResultInfo(result);
        JSONObject response = new JSONObject();

        // The same code is sent under both resultCode and code.
        response.put("resultCode", payResult.code);
        response.put("code", payResult.code);
        response.put("result", payResult.result);
        response.put("memo", payResult.memo);

        // Success also needs a non-null result string; a success code with a null result, or any
        // code outside the constants, gets no msg field.
        if (ResultInfo.RESULT_CODE_SUCCESS.equals(payResult.code) && payResult.result != null) {
            response.put("msg", "支付成功");
        } else if (ResultInfo.RESULT_CODE_WORKING.equals(payResult.code)) {
            response.put("msg", "正在处理中");
        } else if (ResultInfo.RESULT_CODE_UNKNOWN_RESULT.equals(payResult.code)) {
            response.put("msg", "未知支付结果");
        } else if (ResultInfo.RESULT_CODE_CANCEL.equals(payResult.code)) {
            response.put("msg", "取消支付");
        } else if (ResultInfo.RESULT_CODE_FAIL.equals(payResult.code)) {
            response.put("msg", "支付订单失败");
        } else if (ResultInfo.RESULT_CODE_NETWORK_ERROR.equals(payResult.code)) {
            response.put("msg", "网络连接出错");
        } else if (ResultInfo.RESULT_PARAM_WRONG.equals(payResult.code)) {
            response.put("msg", "支付参数错误");
        }

        bridgeCallback.sendJSONResponse(response);
    }
}
