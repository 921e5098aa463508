/*
 * Checks the configured credentials and order fields, verifies the credentials with the server,
 * and on acceptance launches an app through a URI built from the order fields. Each setter writes
 * its value into both the inherited sdkInstance and Constant.sdkInstance, while createOrder and
 * openApp read only Constant.sdkInstance, so initialize and setParams have to be called before
 * createOrder. Results reach the caller through Constant.sdkInstance.onFinish as a map with status
 * Y or N and errorMsg.
 */
package com.pellazo.govsdk.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pellazo.govsdk.presenter.util.Constant;
import com.pellazo.govsdk.presenter.util.HttpApiListener;
import com.pellazo.govsdk.presenter.util.HttpApiUtil;
import com.pellazo.govsdk.presenter.util.HttpUtil;
import com.pellazo.govsdk.presenter.util.NetUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SdkImplBuilder extends SdkBuilder{
    //拼接 URL 查询参数
    private String getUrl(HashMap _HashMap,String url)
    {
        // Appends each entry as key=value after the base url, the first preceded by ? and the rest
        // by &; for base s and map {a=1,b=2} the result is s?a=1&b=2 or s?b=2&a=1, since HashMap
        // order is not fixed. A null map returns url unchanged.
        if (_HashMap != null)
        {
            StringBuffer sbParams = null;
            Iterator it =_HashMap.keySet().iterator();
            while(it.hasNext()){
                String key = NetUtils.null2Empty(it.next());
                String value = NetUtils.null2Empty(_HashMap.get(key));
                // sbParams stays null until the first entry, which is how the loop knows to write
                // ? instead of &.
                if (null == sbParams) {
                    sbParams = new StringBuffer();
                    sbParams.append("?");
				        	/*在每一个参数之后加上特殊的标志，这样来区分参数之间的分隔*/
                } else {
                    sbParams.append("&");
                }
                sbParams.append(key).append("=").append(value);
            }
            String queStr = sbParams.toString();
            url += queStr;
        }
        return url;
    }

    /**
     * Writes the same credentials to both holders; only the Constant copy is consulted later by
     * createOrder and openApp.
     */
    @Override
    public void initialize(String AppID, String AppSecretKey) {
        sdkInstance.initialize(AppID,AppSecretKey);
        Constant.sdkInstance.initialize(AppID,AppSecretKey);
    }

    @Override
    public void setDebug(Boolean setDebug) {
        sdkInstance.setDebug(setDebug);
        Constant.sdkInstance.setDebug(setDebug);
    }

    @Override
    public void setFinish(SdkCallClient SdkCallClient) {
        sdkInstance.setFinish(SdkCallClient);
        Constant.sdkInstance.setFinish(SdkCallClient);
    }

    @Override
    public void setParams(Map _HashMap) {
        sdkInstance.setParams(_HashMap);
        Constant.sdkInstance.setParams(_HashMap);
    }

    @Override
    public void createOrder(final Context mContext) {
        //逻辑处理区域--step1
        final Map _Result = new HashMap();
        String StatusCode = "Y";
        String ResultMgs = "";
        // Both credential checks run, so when both are null the reported message is the
        // AppSecretKey one.
        if ( Constant.sdkInstance.getAppID() == null )
        {
            StatusCode = "N";
            ResultMgs = "AppId can not be null";
        }
        if ( Constant.sdkInstance.getAppSecretKey() == null )
        {
            StatusCode = "N";
            ResultMgs = "AppSecretKey can not be null";
        }
        //返回处理区域--step3
        if ( StatusCode.equals("Y"))
        {
            HttpUtil.init(mContext);
            final SdkHttpRequest _HttpRequest = new SdkHttpRequest(Constant.sdkInstance.getAppID(),Constant.sdkInstance.getAppSecretKey());
            // createOrder reports nothing itself on this path; failrure or success below calls
            // onFinish or openApp.
            _HttpRequest.post(new HttpApiListener() {
                @Override
                public void failrure(HttpApiUtil httpApiUtil) {
                    Map _Result_step3 = new HashMap();
                    // The prefix lets the caller tell a request failure apart from a server
                    // rejection, which reports resMsg alone.
                    String ResultMgs = "HttpUtil Mba Request Fail msg:"+httpApiUtil.msg;
                    _Result_step3.put("status","N");
                    _Result_step3.put("errorMsg",ResultMgs);
                    Constant.sdkInstance.onFinish(_Result_step3);
                }

                @Override
                public void success(HttpApiUtil httpApiUtil) {
                    // The cast relies on the listener receiving back the SdkHttpRequest it was
                    // posted from, whose parseData filled mResponse.
                    SdkHttpRequest _Request_step2 = (SdkHttpRequest)httpApiUtil;
                    String resCode  = _Request_step2.mResponse.getResCode();
                    String resMsg = _Request_step2.mResponse.getResMsg();
                    StringBuilder sb = new StringBuilder();
                    sb.append("resCode:");
                    sb.append(resCode);
                    sb.append("|");
                    sb.append("resMsg:");
                    sb.append(resMsg);
                    // Only resCode 00 counts as accepted; any other code, including an empty one
                    // when the key was missing, reports resMsg with status N.
                    if ("00".equals(resCode))
                    {
                        // Starts openApp from status Y and an empty message; its field checks can
                        // still turn the status to N.
                        openApp(mContext,Constant.sdkInstance.getAppID(),"Y","");
                    }
                    else
                    {
                        Map _Result_step3 = new HashMap();
                        String ResultMgs = resMsg;
                        _Result_step3.put("status","N");
                        _Result_step3.put("errorMsg",ResultMgs);
                        Constant.sdkInstance.onFinish(_Result_step3);
                    }


                }
            });
        }
        else
        {
            // Reached only when a credential is null; the server is not contacted.
            _Result.put("status",StatusCode);
            _Result.put("errorMsg",ResultMgs);
            Constant.sdkInstance.onFinish(_Result);
        }

    }

    /*
    * 打开 APP ，返回提交状态。
    * */
    public void openApp(Context mContext,String AppID,String StatusCode,String ResultMgs)
    {
        //逻辑处理区域--step1
        Map _Result = new HashMap();
        // Order fields come from the map given to setParams; when that map is null the method
        // builds nothing and does not call onFinish.
        Map _HashMap = Constant.sdkInstance.getParams();
        HashMap _Map = new HashMap();
        if ( _HashMap != null )
        {
            // null2Empty makes a missing key and a null value both become empty, so each required
            // check below is a single compare with the empty string.
            String merchantCode = NetUtils.null2Empty(_HashMap.get("merchantCode"));
            String transactionCode = NetUtils.null2Empty(_HashMap.get("transactionCode"));
            String transactionNumber = NetUtils.null2Empty(_HashMap.get("transactionNumber"));
            String transactionDateTime = NetUtils.null2Empty(_HashMap.get("transactionDateTime"));
            String requestChannel = NetUtils.null2Empty(_HashMap.get("requestChannel"));
            String billNumber = NetUtils.null2Empty(_HashMap.get("billNumber"));
            String billCCY = NetUtils.null2Empty(_HashMap.get("billCCY"));
            String billAmount = NetUtils.null2Empty(_HashMap.get("billAmount"));
            String billDesc = NetUtils.null2Empty(_HashMap.get("billDesc"));
            String mcc = NetUtils.null2Empty(_HashMap.get("mcc"));
            String requestDevices = NetUtils.null2Empty(_HashMap.get("requestDevices"));
            String remark = NetUtils.null2Empty(_HashMap.get("remark"));
            String expiryDateTime = NetUtils.null2Empty(_HashMap.get("expiryDateTime"));
            String signature = NetUtils.null2Empty(_HashMap.get("signature"));
            /*
            * expiryDateTime ，非必填，可以不传或者传 "" (空)
            * */
            //处理数据校验
            if ("".equals(merchantCode))
            {
                // The checks do not stop at the first failure; each failing one overwrites
                // ResultMgs, so with merchantCode and signature both empty the reported message is
                // the signature one.
                StatusCode = "N";
                ResultMgs = "merchantCode can not be null";
            }
            if ("".equals(transactionCode))
            {
                StatusCode = "N";
                ResultMgs = "transactionCode can not be null";
            }
            if ("".equals(transactionNumber))
            {
                StatusCode = "N";
                ResultMgs = "transactionNumber can not be null";
            }
            if ("".equals(transactionDateTime))
            {
                StatusCode = "N";
                ResultMgs = "transactionDateTime can not be null";
            }
            if ("".equals(requestChannel))
            {
                StatusCode = "N";
                ResultMgs = "requestChannel can not be null";
            }
            if ("".equals(billNumber))
            {
                StatusCode = "N";
                ResultMgs = "billNumber can not be null";
            }
            if ("".equals(billCCY))
            {
                StatusCode = "N";
                ResultMgs = "billCCY can not be null";
            }
            if ("".equals(billAmount))
            {
                StatusCode = "N";
                ResultMgs = "billAmount can not be null";
            }
            if ("".equals(mcc))
            {
                StatusCode = "N";
                ResultMgs = "mcc can not be null";
            }
            if ("".equals(signature))
            {
                StatusCode = "N";
                ResultMgs = "signature can not be null";
            }
            //补充字段
            _Map.put("appId", AppID);
            // Required fields and expiryDateTime are put even when empty, and appId comes from the
            // parameter rather than from the params map.
            _Map.put("merchantCode", merchantCode);
            _Map.put("transactionCode", transactionCode);
            _Map.put("transactionNumber", transactionNumber);
            _Map.put("transactionDateTime", transactionDateTime);
            _Map.put("requestChannel", requestChannel);
            _Map.put("billNumber", billNumber);
            _Map.put("billCCY", billCCY);
            _Map.put("billAmount", billAmount);
            _Map.put("mcc", mcc);
            _Map.put("signature", signature);
            _Map.put("expiryDateTime", expiryDateTime);
            //选填字段加入
            if (!"".equals(billDesc))
            {
                // Optional fields are added only when non-empty, so they are left out of the query
                // instead of being sent as key=.
                _Map.put("billDesc", billDesc);
            }
            if (!"".equals(requestDevices))
            {
                _Map.put("requestDevices", requestDevices);
            }
            if (!"".equals(remark))
            {
                _Map.put("remark", remark);
            }
            //返回处理区域--step3
            if ( StatusCode.equals("Y"))
            {
                // The URI is built only when every required field passed; its query holds every
                // entry of _Map appended to Constant.BNU_APP_SCHEME.
                try
                {
                    //app 跳转
                    String uri = getUrl(_Map, Constant.BNU_APP_SCHEME);
                    Uri vs = Uri.parse(uri);
                    Intent intent = new Intent(Intent.ACTION_VIEW, vs);
                    // startActivity throws when no installed app handles the URI; the catch turns
                    // that into status N carrying the exception text.
                    mContext.startActivity(intent);
                    // Status Y here means the intent was started, not that the launched app
                    // finished anything.
                    _Result.put("status","Y");
                    _Result.put("errorMsg","");
                    Constant.sdkInstance.onFinish(_Result);
                }
                catch (Exception ex)
                {
                    _Result.put("status","N");
                    _Result.put("errorMsg",ex.toString());
                    Constant.sdkInstance.onFinish(_Result);
                }
            }
            else
            {
                // Carries the message of the last failing field check.
                _Result.put("status",StatusCode);
                _Result.put("errorMsg",ResultMgs);
                Constant.sdkInstance.onFinish(_Result);
            }
        }
    }
}
