/*
 * Fixed set of WebView options, each tied to a string key that value() returns. The key often
 * differs from the constant's own name, for example NEET_AUTH maps to "needAuth" and SET_HEADER to
 * "set_header", so code must look keys up through value() and not name().
 */
package mo.gov.smart.common.component.webview;

/**
 * WebView 参数
 *
 */
public enum WebOption {

    /**
     * 标题
     */
    INIT_TITLE("title"),

    /**
     * 固定标题
     */
    FIXED_TITLE("fixedTitle"),

    /**
     * 重定向地址
     */
    REDIRECT_URL("redirectUrl"),

    /**
     * 清空 Cookie
     */
    CLEAR_COOKIE("clearCookie"),

    /**
     * 导航栏颜色
     */
    NAV_BAR_COLOR("navBarColor"),

    /**
     * 状态栏颜色
     */
    STATUS_BAR_COLOR("statusBarColor"),

    /**
     * 超时时间
     */
    TIMEOUT("timeout"),

    /**
     * 是否需要授权
     */
    NEET_AUTH("needAuth"),

    /**
     * 打开模式
     */
    OPEN_MODE("openMode"),

    /**
     * 授权账号类型
     */
    ACCOUNT_TYPE("authAccountType"),

    /**
     * 是否需要手机号
     */
    NEET_MOBILE("needMobile"),

    /**
     * 自定义头部
     */
    HEADER("header"),

    /**
     * 设置头部
     */
    SET_HEADER("set_header"),

    /**
     * 隐藏底部栏
     */
    HIDE_BOTTOM_BAR("hideBottomBar"),

    /**
     * 隐藏导航控件
     */
    HIDE_NAVIGATION_BAR("hideNavigationBar"),

    /**
     * 隐藏菜单
     */
    HIDE_MENU("hideMenu"),

    /**
     * 显示账号菜单
     */
    SHOW_ACCOUNT_MENU("showAccountMenu"),

    /**
     * 忽略SSL校验
     */
    IGNORE_SSL("ignoreSSL"),

    /**
     * 忽略header
     */
    IGNORE_HEADER("ignoreHeader"),

    /**
     * 账号类型
     */
    ACCOUNT_TYPES("accountTypes"),

    /**
     * 不支持的 Gov 头部
     */
    UNSUPPORTED_GOV("unsupportedGovHeader"),


    /**
     * 支持的 Gov 头部
     */
    SUPPORTED_GOV("supportedGovHeader"),

    /**
     * Flag for determining if we should display confirm dialog when webview is quit.
     */
    CONFIRM_QUIT("confirmQuit");

    /**
     * Key set once by the constructor and never changed afterwards.
     */
    private String value;

    private WebOption(String value) {
        this.value = value;
    }

    /**
     * Returns the key given at declaration, e.g. CONFIRM_QUIT.value() gives "confirmQuit", while
     * name() would give "CONFIRM_QUIT".
     */
    public String value() {
        return value;
    }
}
