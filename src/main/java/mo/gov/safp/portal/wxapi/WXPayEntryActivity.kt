/*
 * Exposes the inherited WechatPayEntryActivity under this package and class name, adding no
 * behaviour of its own.
 */
package mo.gov.safp.portal.wxapi

import com.ixmeto.sdk.WechatPayEntryActivity

class WXPayEntryActivity: WechatPayEntryActivity(){
}
