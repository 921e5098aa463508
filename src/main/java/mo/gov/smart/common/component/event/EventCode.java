/*
 * Lists the kinds of app-wide event that an AppEvent can carry.
 */
package mo.gov.smart.common.component.event;

public enum EventCode {
    LOGIN,
    LOGOUT,
    MOBILE_REGISTER,
    MOBILE_UNREGISTER,
    SWITCH_ACCOUNT,
    CHANGED_AVATAR,
    WEBVIEW_TIMEOUT,
    REACT_UPDATED,
    WEATHER,
    RELOAD_REACT
}
