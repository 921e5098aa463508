/*
 * Serializable pay request holding a prepayId and a sign; checkArgs accepts it only when both are
 * non-empty.
 */
package com.torvozo.macau.tfbpaymentsdk.model;

import android.text.TextUtils;

import com.torvozo.macau.tfbpaymentsdk.util.LogUtil;

public class PayReq extends BaseVo {

    public String prepayId;
    public String sign;

    public PayReq() {

    }

    /**
     * prepayId is checked first, so a request missing both fields logs only the prepayId error
     * before returning false.
     */
    public boolean checkArgs() {
        if (TextUtils.isEmpty(prepayId)) {
            LogUtil.e("checkArgs fail, invalid prepayId");
            return false;
        }

        if (TextUtils.isEmpty(sign)) {
            LogUtil.e("checkArgs fail, invalid sign");
            return false;
        }

        return true;
    }

    public String getPrepayId()
    {
        return prepayId;
    }

    public String getSign()
    {
        return sign;
    }

    public void setPrepayId(String prepayId)
    {
        this.prepayId = prepayId;
    }

    public void setSign(String sign)
    {
        this.sign = sign;
    }

    public String toString()
    {
        return "PayReq{prepayId='" + prepayId + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }
}
