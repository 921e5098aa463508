/*
 * Gathers path strings for the account module's screens: login, feedback, several setting pages,
 * wallet payment method, archives, notices, card package, personal info, device management and a
 * font-size demo. They are plain constants with no logic, so changing a value changes that path
 * everywhere it is used.
 */
package com.alibaba.yihutong.account.ui;

public interface AccountConstant {

    /**
     * Same value as ConstantARoute.login.
     */
    String login = "/account/login";
    String feedback = "/feedback";
    String privacyStatement = "/setting/privacy-statement/";
    String useStatement = "/setting/use-statement/";
    String myAccountList = "/user/my-account-list/";
    String authority = "/setting/authority/";
    String notification = "/setting/notification/";
    String paymentMethod = "/user/my-wallet/pay/payment-method/";
    String identification = "/setting/identification/";


    //档案相关
    String myArchives = "/my-archives";
    String myNotice = "/user/my-notice/";
    String myCardPackage = "/user/my-card-package/";
    String serviceList = "/service-list";
    String personalInfo = "/user/personal-document/personal-info";

    /**
     * 设备管理界面
     */
    String deviceManage = "/account/device_manage";


    /**
     * demo: 修改指定Activity界面的文字大小
     */
    String exampleSetFontSize = "/demo/example-setFontSize";


}
