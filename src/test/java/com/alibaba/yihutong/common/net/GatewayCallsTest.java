package com.alibaba.yihutong.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.yihutong.common.model.LoginWhite;
import com.alibaba.yihutong.common.net.account.model.AccountDeviceResponse;
import com.alibaba.yihutong.common.net.login.model.ResultContainer;
import com.alibaba.yihutong.common.net.login.model.ResultListContainer;
import com.alibaba.yihutong.common.net.login.model.ShareUrlResponse;
import com.alibaba.yihutong.common.net.profile.HomeServiceClient;
import com.alibaba.yihutong.common.net.profile.request.ArchivesFileidGetReq;
import com.alibaba.yihutong.common.net.profile.request.ProfilesMineGetReq;
import com.alibaba.yihutong.common.net.profile.request.SettingsLanguagesLanguagePutReq;
import com.alibaba.yihutong.common.net.white.WhiteResponse;
import com.mpaas.mgs.adapter.api.MPRpc;

import gateway.Gateway;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app's gateway clients, through the RPC stand-in, against the replacement gateway (stubs/gateway) and its seed.
 * The seed has a session of wong.meiling (token below) on her device D-0201, as a login made earlier would have left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GatewayCallsTest {
    private static final String SESSION = "seed-session-wong-meiling";

    @Before
    public void start() {
        Gateway.start();
    }

    @After
    public void stop() {
        Gateway.stop();
    }

    private static <T> T client(Class<T> type, String token) {
        T client = MPRpc.getRpcProxy(type);
        if (token != null) {
            MPRpc.getRpcInvokeContext(client).addRequestHeader("TOKEN", token);
        }
        return client;
    }

    @Test
    public void tokenIsHonouredAndAnUnknownOneRefused() {
        ResultListContainer<AccountDeviceResponse> refused = client(AccountClient.class, "not-a-token").accountDevicesGet();
        assertFalse(refused.success);
        assertEquals(401, refused.code);

        ProfilesMineGetReq req = new ProfilesMineGetReq();
        req.TOKEN = SESSION;
        ResultContainer<String> links = client(HomeServiceClient.class, null).profilesMineGet(req);
        assertTrue(links.success);
        assertTrue(links.data, links.data.contains("profile/personal"));
    }

    @Test
    public void listsComeFromTheSeedAndDeviceDeleteChangesThem() {
        WhiteListClient lists = client(WhiteListClient.class, null);
        LoginWhite login = JSON.parseObject(lists.getLoginList().data, LoginWhite.class);
        assertEquals("services.gov.mo.example", login.commonList.get(0));
        WhiteResponse white = JSON.parseObject(lists.getWhiteList().data, WhiteResponse.class);
        assertEquals("https://services.gov.mo.example/", white.oneAccountList.get(0));

        AccountClient devices = client(AccountClient.class, SESSION);
        ResultListContainer<AccountDeviceResponse> before = devices.accountDevicesGet();
        assertEquals(2, before.data.size());
        assertTrue(before.data.get(0).isLocalDevice());
        AccountDeviceResponse other = new AccountDeviceResponse();
        other.setId(before.data.get(1).getId());
        assertTrue(devices.accountDevicesDelete(other).success);
        assertFalse(devices.accountDevicesDelete(other).success);
        assertEquals(1, devices.accountDevicesGet().data.size());
    }

    @Test
    public void homeDataFollowsTheSeedAndTheUsersSettings() {
        HomeServiceClient home = client(HomeServiceClient.class, SESSION);
        SettingsLanguagesLanguagePutReq language = new SettingsLanguagesLanguagePutReq();
        language.language = "en";
        assertTrue(home.settingsLanguagesLanguagePut(language).data);
        language.language = "xx";
        assertFalse(home.settingsLanguagesLanguagePut(language).success);

        ConfigApi config = client(ConfigApi.class, SESSION);
        JSONObject service = new JSONObject();
        service.put("serviceCode", "S100");
        service.put("itemCode", "I1");
        assertEquals("https://services.gov.mo.example/s100/i1", config.getRealService(service).data);
        service.put("serviceCode", "S200");
        service.remove("itemCode");
        assertEquals(200023, config.getRealService(service).code);
        JSONObject app = new JSONObject();
        app.put("appId", "A1");
        ResultContainer<ShareUrlResponse> share = config.getShareUrl(app);
        assertEquals("S100", share.data.getServiceId());
    }

    @Test
    public void anArchiveNeedsItsSharePasswordAndThenDownloads() throws Exception {
        HomeServiceClient home = client(HomeServiceClient.class, null);
        ArchivesFileidGetReq req = new ArchivesFileidGetReq();
        req.fileId = "archives/P-0002/tax-2023.txt";
        req.sharePwd = "0000";
        ResultContainer<?> refused = JSON.parseObject(home.archivesFileidGet(req), ResultContainer.class);
        assertFalse(refused.success);
        assertEquals(403, refused.code);

        req.sharePwd = "4821";
        JSONObject data = JSON.parseObject(home.archivesFileidGet(req)).getJSONObject("data");
        try (InputStream in = new URL(data.getString("downloadUrl")).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).startsWith("Tax statement 2023"));
        }
    }
}
