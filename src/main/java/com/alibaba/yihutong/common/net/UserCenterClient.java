/*
 * Declares the account and start-page RPC operations: each method is bound to a server operation
 * name by @OperationType and carries @SignCheck, and its return type is the shape the response is
 * read into, mostly a ResultContainer or ResultListContainer around a model. Arguments are a
 * JSONObject, a WelcomeReq, a RequestParam wrapper or nothing. CommonInterceptor keys behaviour on
 * some of these names: change.token requests always get the stored Accept-Language, and the logout
 * operation never raises the untrusted-device event. rpcUpload sends a RequestParam to one generic
 * jsapi.domain operation.
 */
package com.alibaba.yihutong.common.net;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.yihutong.common.model.AuthToken;
import com.alibaba.yihutong.common.net.checkToken.model.CheckTokenResponse;
import com.alibaba.yihutong.common.net.face.model.FaceConfig;
import com.alibaba.yihutong.common.net.login.model.CorpEntity;
import com.alibaba.yihutong.common.net.login.model.LoginResultData;
import com.alibaba.yihutong.common.net.login.model.ResultContainer;
import com.alibaba.yihutong.common.net.login.model.ResultListContainer;
import com.alibaba.yihutong.common.net.startPage.model.GuideResult;
import com.alibaba.yihutong.common.net.startPage.model.SplashResult;
import com.alibaba.yihutong.common.net.startPage.request.WelcomeReq;
import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.annotation.SignCheck;

import java.util.List;

public interface UserCenterClient {
    String OPERATION_LOGOUT = "com.gov.safp.portal.usercenter.account.logout";
    /**
     * Same text as the operation name on getUserProfile.
     */
    String OPERATION_GET_PROFILES = "com.gov.safp.portal.usercenter.account.profiles";

    /**
     * 校验登录状态
     */
    @OperationType("com.gov.safp.portal.usercenter.account.checkToken")
    @SignCheck
    CheckTokenResponse checkToken();

    /**
     * 登录
     */
    @OperationType("com.gov.safp.portal.usercenter.account.login")
    @SignCheck
    ResultContainer<LoginResultData> login(JSONObject accountRequest);

    /**
     * 删除子账号
     */
    @OperationType("com.gov.safp.portal.usercenter.account.child.accounts.delete")
    @SignCheck
    ResultContainer<Object> childAccountsDelete(RequestParam reqeust);

    /**
     *  检查密码
     */
    @OperationType("com.gov.safp.portal.usercenter.account.check.pwd")
    @SignCheck
    ResultContainer<Boolean> checkPassword(RequestParam reqeust);
    /**
     * 登录-子账号
     */
    @OperationType("com.gov.safp.portal.usercenter.account.login.child.account")
    @SignCheck
    ResultContainer<LoginResultData> loginChild(RequestParam reqeust);

    /**
     * 退出登录
     */
    @OperationType("com.gov.safp.portal.usercenter.account.logout")
    @SignCheck
    ResultContainer<String> logout();

    /**
     * getUserProfile
     * <p>
     * 获取用户个人信息
     */
    @OperationType("com.gov.safp.portal.usercenter.account.profiles")
    @SignCheck
    ResultContainer<LoginResultData> getUserProfile();

    /**
     * 获取授权Token
     */
    @OperationType("com.gov.safp.portal.usercenter.account.change.token")
    @SignCheck
    ResultContainer<AuthToken> getAuthToken();

    /**
     * 获取用户单位列表
     */
    @OperationType("com.gov.safp.portal.usercenter.entity.list.get")
    @SignCheck
    ResultListContainer<CorpEntity> getCorpEntities();

    /**
     * 获取用户头像地址
     */
    @OperationType("com.gov.safp.portal.usercenter.account.avatar.get")
    @SignCheck
    ResultContainer<String> userAvatar(JSONObject accountRequest);

    /**
     * 获取欢迎页信息
     */
    @OperationType("com.gov.safp.portal.homeservice.querystartpage")
    @SignCheck
    ResultContainer<SplashResult> bannerWelcomeGet(WelcomeReq accountRequest);

    /**
     * 获取导览图信息
     */
    @OperationType("com.gov.safp.portal.homeservice.introductions")
    @SignCheck
    ResultContainer<GuideResult> bannerIntroductions(WelcomeReq accountRequest);

    /**
     * 获取人脸识别配置
     */
    @OperationType("com.gov.safp.portal.identities.facial.config")
    @SignCheck
    ResultContainer<List<FaceConfig>> faceConfig();


    /**
     * rpc请求提交泛化接口
     */
    @OperationType("com.gov.safp.portal.jsapi.domain")
    @SignCheck
    ResultContainer<Object> rpcUpload(RequestParam rpcRequest);

    /**
     * 注销账号
     */
    @OperationType("com.gov.safp.v1.account.cancel")
    @SignCheck
    ResultContainer<String> destroy();
}
