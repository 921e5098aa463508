/*
 * Declares three remote calls: one fetches the "mine" profile, one looks up an archive file, and
 * one puts a language setting. Each call is bound by @OperationType to a gateway operation name
 * and marked @SignCheck. Two calls return a ResultContainer, which ResponseFunc can unwrap; the
 * archive lookup returns a bare String.
 */
package com.alibaba.yihutong.common.net.profile;

import com.alibaba.yihutong.common.net.login.model.ResultContainer;
import com.alibaba.yihutong.common.net.profile.request.ArchivesFileidGetReq;
import com.alibaba.yihutong.common.net.profile.request.ProfilesMineGetReq;
import com.alibaba.yihutong.common.net.profile.request.SettingsLanguagesLanguagePutReq;
import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.annotation.SignCheck;

public interface HomeServiceClient {
    @OperationType("com.gov.safp.portal.homeservice.profiles.mine")
    @SignCheck
    ResultContainer<String> profilesMineGet(ProfilesMineGetReq req);

    @OperationType("com.gov.safp.portal.archives.fileId")
    @SignCheck
    String archivesFileidGet(ArchivesFileidGetReq req);

    @OperationType("com.gov.safp.portal.settings.languages")
    @SignCheck
    ResultContainer<Boolean> settingsLanguagesLanguagePut(SettingsLanguagesLanguagePutReq req);


}
