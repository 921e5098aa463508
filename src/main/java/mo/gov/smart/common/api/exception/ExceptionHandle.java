/*
 * Turns any error from a network call into an ApiException with a numeric code, an error string
 * and a localized message. HTTP errors keep their status code and may take a server error code and
 * mapped text from the JSON error body. Other errors get fixed codes by exception class. Message
 * text is read from the top activity's resources when one exists, and from the global context
 * otherwise.
 */
package mo.gov.smart.common.api.exception;

import android.app.Activity;
import androidx.annotation.StringRes;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.Serializable;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import javax.net.ssl.SSLHandshakeException;

import mo.gov.safp.portal.R;
import com.alibaba.yihutong.common.utils.MoGovActivityManager;
import com.alibaba.yihutong.common.PaasGlobalManager;
import com.alibaba.yihutong.common.utils.LogUtil;

import okhttp3.ResponseBody;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.HttpException;

public class ExceptionHandle
{
    /**
     * code is the HTTP status or an internal code. error starts as its decimal text and may be
     * replaced by the server's code. getMessage returns only the message field, so it is null
     * unless a mapping set it.
     */
    public static class ApiException extends Exception {
        public int code;
        public String error;
        public String message;

        public ApiException(Throwable cause, int code) {
            super(cause);
            this.code = code;
            this.error = String.valueOf(code);
        }

        @Override
        public String getMessage() {
            return this.message;
        }

        @Override
        public String getLocalizedMessage() {
            return this.getMessage();
        }

        /**
         * Example: a 401 whose body is {"code":"TOKEN_INVALID"} gives code 401, error
         * TOKEN_INVALID and the token-not-found text. A body code that matches no case is kept in
         * error but leaves message null. An empty or absent body keeps error as "401".
         */
        public ApiException(Throwable cause, HttpException httpException)
        {
            this(cause, httpException.code());

            if(httpException.response() != null){
                try {
                    ResponseBody errBody = httpException.response().errorBody();
                    if (errBody != null)
                    {
                        Gson gson = new Gson();
                        ErrorResponse response = gson.fromJson(errBody.charStream(), ErrorResponse.class);
                        if (response != null && !TextUtils.isEmpty(response.getCode()))
                        {
                            this.error = response.getCode();
                            switch (response.getCode())
                            {
                                case "PROFILE_ERROR":
                                    this.message = getErrorMessage(R.string.error_PROFILE_ERROR);
                                    break;
                                case "ACCOUNT_MISMATCHED":
                                    this.message = getErrorMessage(R.string.error_ACCOUNT_MISMATCHED);
                                    break;
                                case "ENTITY_NOT_FOUND":
                                    this.message = getErrorMessage(R.string.error_ENTITY_NOT_FOUND);
                                    break;
                                case "OTP_INCORRECT":
                                    this.message = getErrorMessage(R.string.identity_code_error);
                                    break;
                                case "IDENTIFICATION_USED":
                                    this.message = getErrorMessage(R.string.error_IDENTIFICATION_USED);
                                    break;
                                case "IDENTIFICATION_EXPIRED":
                                    this.message = getErrorMessage(R.string.error_IDENTIFICATION_EXPIRED);
                                    break;
                                case "FACIAL_FAILED":
                                    this.message = getErrorMessage(R.string.identity_face_failure);
                                    break;
                                case "IDENTIFICATION_NOT_FOUND":
                                    this.message = getErrorMessage(R.string.error_IDENTIFICATION_NOT_FOUND);
                                    break;
                                case "TOKEN_INVALID":
                                case "TOKEN_NOT_FOUND":
                                    this.message = getErrorMessage(R.string.error_TOKEN_NOT_FOUND);
                                    break;
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    // A body that fails to read or parse gets the generic response-error text with
                    // the status code filled in; for example, code 500 puts "500" into that text.
                    LogUtil.log("ApiException","ErrorBody", e);
                    this.message = getErrorMessage(R.string.error_ResponseError, code+"");
                }
            }
        }
    }

    /**
     * Gson fills these fields by their JSON names; only code is read here.
     */
    public static class ErrorResponse implements Serializable
    {
        private String code;
        private String message;
        private String error;

        public String getCode() {
            return code;
        }
    }

    /**
     * Without a top activity, the text comes from the global context and args are not applied.
     */
    private static String getErrorMessage(@StringRes int msgResId, Object... args)
    {
        Activity activity = MoGovActivityManager.Companion.getINSTANCE().getTopActivity();
        if(activity != null)
        {
            if(args != null)
                return activity.getString(msgResId, args);
            return activity.getString(msgResId);
        }
        return PaasGlobalManager.getContext().getString(msgResId);
    }

    /**
     * Never returns null. HTTP errors are tested first, then parse, connection, SSL handshake and
     * timeout errors, each with its own code; anything else gets 1000. For example, an
     * UnknownHostException yields 1002 with the network-error text.
     */
    public static ApiException toApiException(Throwable throwable)
    {
        ApiException ex = null;

        if (throwable instanceof HttpException)
        {
            HttpException httpException = (HttpException) throwable;

            ex = new ApiException(throwable, httpException);
        }
        else if (throwable instanceof JsonParseException
                || throwable instanceof JSONException
                || throwable instanceof ParseException)
        {
            ex = new ApiException(throwable, 1001);
            ex.message = getErrorMessage(R.string.error_ParseError);
        }
        else if (throwable instanceof ConnectException
                || throwable instanceof UnknownHostException)
        {
            ex = new ApiException(throwable, 1002);
            ex.message = getErrorMessage(R.string.error_NetworkError);
        }
        else if (throwable instanceof SSLHandshakeException)
        {
            ex = new ApiException(throwable, 1005);
            ex.message = getErrorMessage(R.string.error_SslError);
        }
        else if (throwable instanceof ConnectTimeoutException
                || throwable instanceof SocketTimeoutException)
        {
            ex = new ApiException(throwable, 1006);
            ex.message = getErrorMessage(R.string.error_Timeout);
        }
        else
        {
            ex = new ApiException(throwable, 1000);
            ex.message = getErrorMessage(R.string.error_Unknown);
        }
        return ex;
    }
}
