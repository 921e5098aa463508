package mo.gov.smart.common.appdata.domain;

/**
 * Audience levels that an app may require.
 */
public enum  AppTarget {
    PUBLIC, //无需登陆
    MOBILE, //需要手机验证
    ACCOUNT, //login all type
    PERSONAL,
    GOV_ENTITY,
    CORP_ENTITY,
    PRIVATE
}
