/*
 * Serializable pay result carrying the prepayId plus an error code and message, exposed through
 * plain getters and setters and a toString for logging.
 */
package com.torvozo.macau.tfbpaymentsdk.model;

public class PayResp extends BaseVo {

    /**
     * This flag is used for Serializable
     */
    public static final long serialVersionUID = -2579386368620865599L;

    public String prepayId;

    public String getPrepayId()
    {
        return prepayId;
    }

    public void setPrepayId(String prepayId)
    {
        this.prepayId = prepayId;
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    public String getErrorStr()
    {
        return errorStr;
    }


    /**
     * Stays 0 when never set, because int fields default to zero.
     */
    public int errorCode;

    /**
     * Error message
     */
    public String errorStr;

    public void setErrorCode(int errorCode)
    {
        this.errorCode = errorCode;
    }

    public void setErrorStr(String errorStr)
    {
        this.errorStr = errorStr;
    }

    /**
     * An unset prepayId or errorStr prints as null inside the quotes.
     */
    @Override
    public String toString() {
        return "PayResp{" +
                "prepayId='" + prepayId + '\'' +
                ", errorCode=" + errorCode +
                ", errorStr='" + errorStr + '\'' +
                '}';
    }
}
