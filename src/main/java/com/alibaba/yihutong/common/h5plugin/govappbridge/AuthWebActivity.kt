/*
 * Gets a bearer token for the signed-in user and opens web pages with the resulting auth headers.
 * It also prepares the page's WebView so the server sees a bridge user agent and a SERVERID
 * cookie. requestTokenAuth reuses the token cached per euid unless it is within 30 minutes of
 * expiry; otherwise it fetches a new one on a background executor, fills a header map and hands it
 * to the callback on the UI thread. start always fetches a new token and launches this activity
 * with the headers, url and optional redirect packed into a "web_bundle" extra. configWebView
 * later reads the cookie header back from mHeaderMap and writes it into CookieManager for the page
 * url.
 */
package com.alibaba.yihutong.common.h5plugin.govappbridge

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.webkit.CookieManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.yihutong.common.ServiceProvider
import com.alibaba.yihutong.common.base.MpaasWebAcitvity
import com.alibaba.yihutong.common.h5plugin.media.utils.URLUtil
import com.alibaba.yihutong.common.ResultCallback
import com.alibaba.yihutong.common.model.AuthToken
import com.alibaba.yihutong.common.model.BearerAuthToken
import com.alibaba.yihutong.common.net.HttpClient
import com.alibaba.yihutong.common.net.JsonUtils
import com.alibaba.yihutong.common.net.login.model.ResultContainer
import com.alibaba.yihutong.common.utils.AuthTokenManager
import com.alibaba.yihutong.common.utils.BackgroundExecutor
import com.alibaba.yihutong.common.utils.ThreadHelper
import com.alibaba.yihutong.common.utils.registerRedirect
import com.alipay.mobile.h5container.api.H5Page
import mo.gov.safp.utils.widget.LoadingDialog
import app.filetransfer.UserCenterManager
import java.io.Serializable

@Route(path = "/auth/page")
class AuthWebActivity : MpaasWebAcitvity() {


    /**
     * After the base setup, appends UA_GOV_APP_BRIDGE to the user agent, then turns the
     * MogovCookie header into a SERVERID cookie for the page url.
     */
    override fun configWebView(h5Page: H5Page?) {
        super.configWebView(h5Page)
        mWebView?.settings?.userAgentString = "${mWebView?.settings?.userAgentString}$UA_GOV_APP_BRIDGE"
        ServiceProvider.getLoggerService()?.debug(TAG,"AuthWebActivity UA:${mWebView?.settings?.userAgentString}")

        val cookies = mHeaderMap?.get(COOKIE)
        ServiceProvider.getLoggerService()?.debug(TAG,"AuthWebActivity Cookie:${cookies}")

        val serverId: String? = if (cookies != null) {
            // Takes the value of the first cookie pair, from just after the first '=' up to the
            // first ';', or to the end when there is no ';'. For "SERVERID=abc; path=/" that gives
            // "abc". With no '=' at all, indexOf returns -1, so firstIndex is 0 and all the text
            // before ';' is taken.
            val lastIndex = cookies.indexOf(";").let { if (it < 0) cookies.length else it }
            val firstIndex = cookies.indexOf("=") + 1

            cookies.substring(firstIndex,lastIndex)
        } else null

        ServiceProvider.getLoggerService()?.debug(TAG,"AuthWebActivity SERVERID:${serverId}")

        // Only SERVERID is forwarded to the WebView; any other pairs in the header are dropped.
        val cookieList = mutableListOf<String>()
        cookieList.add("SERVERID=$serverId")

        // Skipped when the activity has no url, because CookieManager stores cookies by url.
        url?.let { syncCookie(it, cookieList) }
    }

    /*
        * 将cookie同步到webview
        * @param url cookie要同步到的url地址
        * @param cookieList 所要同步的cookie值，格式如“id=xxx”
        * */
    private fun syncCookie(url: String, cookieList: List<String>?) {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)

        if (cookieList != null && cookieList.size > 0) {
            for (cookie in cookieList) {
                cookieManager.setCookie(url, cookie)
            }
        }

        cookieManager.setCookie(url, "Domain=$url")
        cookieManager.setCookie(url, "Path=/")
        var cookieStr = cookieManager.getCookie(url)

        ServiceProvider.getLoggerService()?.debug(TAG,"AuthWebActivity syncCookie:${cookieStr},url:${url}")
        // flush writes the in-memory cookie store to persistent storage.
        cookieManager.flush()
    }

    companion object {
        const val TAG = "AuthWebActivity"
        /**
         * Header keys written into the map that goes to callbacks and the activity; VALUE_AUTH is
         * a format template that gets the token inserted.
         */
        const val KEY_AUTH = "Authorization"
        const val KEY_AUTH_TEMP = "AuthorizationTemp"
        const val VALUE_AUTH = "Bearer %s"
        const val UA_GOV_APP_BRIDGE = "app/govapp;gov_identity"

        /**
         * Extra header keys that carry the raw access token, the server cookie string, the
         * prefixed authorization and the user's account type.
         */
        const val ACCESS_TOKEN = "MogovAccessToken"
        const val COOKIE = "MogovCookie"
        const val ENCODE_AUTH_STR = "EncodeAuthStr"
        const val ACCOUNT_TYPE = "Mo-Gov-Account-Type"

        @JvmStatic
        fun requestTokenAuth(context: Context, isEncodeAuth: Boolean?, headersMap: HashMap<String, String>?,bundle: Bundle?,callback: ResultCallback<HashMap<String, String>>?) {
            // The dialog is created inside runOnUiThread and read again in the background block,
            // so this captured var is shared across threads.
            var loadingLayout: LoadingDialog? = null
            val manager = AuthTokenManager.getInstance(context)
            val euId = UserCenterManager.getInstance().cachedUser.euid
            val authResponse = manager.getAuthToken(euId)
            var result: ResultContainer<AuthToken>? = null
            if (authResponse != null) {
                result = authResponse as ResultContainer<AuthToken>
                // A cached token counts as stale when fewer than 30 minutes (1,800,000 ms) remain.
                // For example, if expiresIn is 900,000 ms past now, the difference is below the
                // limit, result becomes null and a new token is fetched.
                if (authResponse.data.expiresIn - System.currentTimeMillis() < 1000 * 60 * 30) {
                    result = null
                }
            }

            // The dialog is shown only when a network fetch is needed and the context is an
            // Activity; a fresh cached token skips it.
            if (result == null && context is Activity) {
                context.runOnUiThread {
                    loadingLayout = LoadingDialog(context as Activity)
                    if (!context.isFinishing && !context.isDestroyed)
                        loadingLayout?.show()
                }
            }
            ServiceProvider.getLoggerService()?.debug(TAG, "AuthWebActivity start,requestTokenAuth start")

            BackgroundExecutor.getInstance().execute {
                try {
                    // The labelled run lets each branch leave with return@request, so the dialog
                    // dismissal after the try block still runs.
                    run request@{
                        val headers = headersMap ?: HashMap<String, String>()

                        // if token is null get token
                        if (result == null) {
                            result = HttpClient.userCenterClient.authToken
                            if (result?.success == true)
                                // Only successful results are written back to the cache, under the
                                // same euid.
                                manager.put(euId,result as Serializable?,180)
                        }


                        // If the fetch returned null, neither onSuccess nor onFail is called and
                        // only the dialog is dismissed.
                        val innerResult = result ?: return@request
                        //  if success
                        if (innerResult.success) {
                            innerResult.data?.let {
                                // KEY_AUTH holds "Bearer " plus the raw access token, while
                                // ENCODE_AUTH_STR holds "Bearer " plus the Base64 of a JSON token
                                // object.
                                headers[KEY_AUTH] = String.format(VALUE_AUTH, getAuthorization(false, it))
                                innerResult.data.accessToken?.let { token ->
                                    headers[ACCESS_TOKEN] = token
                                }
                                innerResult.data.headers?.let {cookie ->
                                    headers[COOKIE] = cookie
                                }
                                headers[ENCODE_AUTH_STR] = String.format(VALUE_AUTH, getAuthorization(true, it))
                                // Carries the caller's flag as a string, so a null flag becomes
                                // "null".
                                headers["needAuth"] = isEncodeAuth.toString();
                                bundle?.let {routeBundle ->
                                    try {
                                        URLUtil.getDomainPath(routeBundle.getString("route"))
                                        // The account type is added only for a logged-in user. Any
                                        // exception in this block is printed and swallowed, so the
                                        // headers are still delivered.
                                        if (UserCenterManager.getInstance().isLoggedIn) {
                                            val user = UserCenterManager.getInstance().cachedUser
                                            var domainCode = user.accountType
                                            headers[ACCOUNT_TYPE] = domainCode
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }

                            }

                            // Success is reported on the UI thread with the caller's own map,
                            // which has been changed in place, or with a new map if none was
                            // passed.
                            ThreadHelper.runOnUiThread {
                                ServiceProvider.getLoggerService()?.debug(TAG, "AuthWebActivity start,requestTokenAuth success,$result")
                                callback?.onSuccess(headers)
                            }
                            return@request
                        }
                        ServiceProvider.getLoggerService()?.debug(TAG, "AuthWebActivity start,requestTokenAuth fail,$result")
                        ThreadHelper.runOnUiThread { callback?.onFail(innerResult.message) }
                    }
                } catch (e: Exception) {
                    // Any exception from the fetch or from building the headers is reported
                    // through onFail with its message.
                    ServiceProvider.getLoggerService()?.debug(TAG, "AuthWebActivity start,requestTokenAuth error,${e.message}")
                    ThreadHelper.runOnUiThread { callback?.onFail(e.message) }
                }

                // Dismissal runs after both the success and failure paths and is skipped if the
                // activity is finishing or destroyed.
                if (context is Activity) {
                    context.runOnUiThread {
                        if (!context.isFinishing && !context.isDestroyed)
                            loadingLayout?.dismiss()
                    }
                }
            }
        }

        /**
         * 生成授权值
         */
        fun getAuthorization(isEncodeAuth: Boolean?, authToken: AuthToken): String {
            // When encoding, puts the refresh and access tokens, "profile", 36000 (10 * 3600) and
            // "Bearer" into a BearerAuthToken. It then serializes that to JSON and Base64-encodes
            // it with NO_WRAP, so the result has no line breaks. Otherwise it returns the bare
            // access token.
            if (isEncodeAuth == true) {
                val bearerAuthJson = JsonUtils.toJsonString(
                        BearerAuthToken(authToken.refreshToken, "profile", 10L * 3600L, authToken.accessToken, "Bearer")
                )
                val bearerAuthJsonEncode = Base64.encodeToString(bearerAuthJson.toByteArray(), Base64.NO_WRAP)
                // Only the lengths are logged, never the token text.
                ServiceProvider.getLoggerService()?.debug(TAG, "AuthWebActivity start,bearerAuthJson length:${bearerAuthJson.length}")
                ServiceProvider.getLoggerService()?.debug(TAG, "AuthWebActivity start,bearerAuthJsonEncode length:${bearerAuthJsonEncode.length}")
                return bearerAuthJsonEncode
            }
            return authToken.accessToken
        }


        @JvmStatic
        fun start(context: Context, url: String?, redirectUrl: String, headersMap: HashMap<String, String>?) {
            // Unlike requestTokenAuth, the dialog is shown whenever the context is an Activity,
            // because a fetch always follows.
            var loadingLayout: LoadingDialog? = null

            ThreadHelper.runOnUiThread {
                if (context is Activity) {
                    loadingLayout = LoadingDialog(context as Activity)
                    loadingLayout?.show()
                }
            }
            ServiceProvider.getLoggerService()?.debug(TAG, "AuthWebActivity start,request authToken start")

            BackgroundExecutor.getInstance().execute {
                val headers = headersMap ?: HashMap<String, String>()
                try {
                    // Always fetches a new token; the cache that requestTokenAuth uses is neither
                    // read nor updated here.
                    val authTokenResult = HttpClient.userCenterClient.authToken
                    if (authTokenResult.success) {
                        headers[KEY_AUTH] = String.format(VALUE_AUTH, authTokenResult.data.accessToken)
                        authTokenResult.data?.accessToken?.let {token ->
                            headers[ACCESS_TOKEN] = token
                        }
                        authTokenResult.data?.headers?.let { cookie ->
                            headers[COOKIE] = cookie
                        }
                        // Here ENCODE_AUTH_STR is the bare access token without the Bearer prefix,
                        // unlike in requestTokenAuth.
                        authTokenResult.data?.let { data ->
                            headers[ENCODE_AUTH_STR] = getAuthorization(false, data)
                        }
                    }
                    // The activity is launched even when the token request did not succeed,
                    // carrying only the headers the caller passed in.
                    ServiceProvider.getLoggerService()?.error(TAG, "AuthWebActivity start,request authToken success: $authTokenResult")
                    val intent = Intent(context, AuthWebActivity::class.java)
                    val bundle = Bundle()
                    bundle.putString("url", url)
                    bundle.putSerializable("headers", headers)
                    // A non-empty redirect url is passed to the page and also registered as a
                    // dynamic route before launch.
                    if (!TextUtils.isEmpty(redirectUrl)) {
                        bundle.putString("redirect_url", redirectUrl)
                        //注册动态路由
                        registerRedirect(redirectUrl)
                    }
                    intent.putExtra("web_bundle", bundle)
                    // NEW_TASK is required because the context may not be an Activity.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)

                } catch (e: Exception) {
                    // An exception here means the activity is not started; it is only logged.
                    ServiceProvider.getLoggerService()?.error(TAG, "AuthWebActivity start,request authToken error: ${e.message}")
                }

                ThreadHelper.runOnUiThread {
                    // Posted on every path, so a dialog that was shown is always dismissed.
                    loadingLayout?.dismiss()
                }
            }
        }
    }
}
