package com.alibaba.yihutong.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.yihutong.SplashActivity;
import com.alibaba.yihutong.account.login.LoginWithPasswordViewModel;
import com.alibaba.yihutong.account.ui.activity.PassInputActivity;
import com.alibaba.yihutong.common.base.StartedApp;
import com.alibaba.yihutong.common.nebula.H5PageService;
import com.alibaba.yihutong.common.push.FcmMessageService;
import com.alibaba.yihutong.common.push.SilentPushMsg;
import com.alibaba.yihutong.common.manager.EventManager;
import com.alibaba.yihutong.common.nav.NotificationParam;
import com.alibaba.yihutong.account.ui.activity.SettingActivity;
import com.alibaba.yihutong.common.repository.kv.KVStorageService;
import com.alibaba.yihutong.common.nav.EntranceActivity;
import com.alibaba.yihutong.common.push.MyPushMsgService;
import com.alibaba.yihutong.common.widght.ShortcutAppWidget;
import com.google.firebase.messaging.RemoteMessage;

import app.filetransfer.UserCenterManager;
import app.melvavo.MelvaVoManager;
import gateway.Gateway;

import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Jobs of the common core that Android starts from the manifest, with the app started as a phone starts it. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {

    @Before
    public void newProcess() {
        // The app's context holder keeps the first application of this JVM; each test is a new process.
        PaasGlobalManager.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void pushMessageShowsANotificationThatOpensItsPage() {
        Application app = RuntimeEnvironment.getApplication();
        // The push channel delivers to the service that the manifest declares for its action.
        Intent message = new Intent(app.getPackageName() + ".push.action.MESSAGE_RECEIVED").setPackage(app.getPackageName())
                .putExtra("type", "message").putExtra("title", "Aviso").putExtra("content", "Novo documento")
                .putExtra("params", "{\"uri\":\"https%3A%2F%2Fm.publicservice.gov.mo%2Fdoc\"}");
        assertEquals(MyPushMsgService.class.getName(),
                app.getPackageManager().resolveService(message, 0).serviceInfo.name);
        Robolectric.buildIntentService(MyPushMsgService.class, message).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Aviso", shadowOf(shown).getContentTitle().toString());
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(EntranceActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://m.publicservice.gov.mo/doc", open.getStringExtra("url"));
    }

    @Test
    public void aSilentPushIsHandedToTheAppAsAnEventWithoutANotification() {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<SilentPushMsg> got = new AtomicReference<>();
        EventManager.observeForever(SilentPushMsg.class, got::set);
        Robolectric.buildIntentService(MyPushMsgService.class, push(app, "message").putExtra("silent", true)).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Novo documento", got.get().getContent());
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());

        // A data-only push from the FCM channel comes with its params.
        Bundle data = new Bundle();
        data.putString("bData", "{\"silent\":true,\"params\":{\"id\":\"7\"}}");
        Robolectric.buildService(FcmMessageService.class).get().onMessageReceived(new RemoteMessage(data));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"id\":\"7\"}", got.get().getParams());
    }

    @Test
    public void aPushTappedWhileTheAppIsClosedStartsItAndItsLinkOpensAfterThePassScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationParam.INSTANCE.getLiveActivityList().clear(); // a new process: no screen of the app is alive
        Robolectric.buildIntentService(MyPushMsgService.class, push(app, "channel_click")).create().handleIntent();
        Intent entrance = StartedApp.nextStarted();
        assertEquals(EntranceActivity.class.getName(), entrance.getComponent().getClassName());
        Robolectric.buildActivity(EntranceActivity.class, entrance).setup();
        assertEquals(SplashActivity.class.getName(), StartedApp.nextStarted().getComponent().getClassName());
        // The link waits for the start; the pass screen routes it (RouterUtils.launchUrlRoute), once.
        Robolectric.buildActivity(PassInputActivity.class).setup();
        assertEquals(SettingActivity.class.getName(), StartedApp.nextStarted().getComponent().getClassName());
        assertEquals("", NotificationParam.INSTANCE.getUrl());
    }

    private static Intent push(Application app, String type) {
        return new Intent(app.getPackageName() + ".push.action.MESSAGE_RECEIVED").setPackage(app.getPackageName())
                .putExtra("type", type).putExtra("title", "Aviso").putExtra("content", "Novo documento")
                .putExtra("params", "{\"uri\":\"govmo%3A%2F%2Fm.publicservice.gov.mo%2Fnative%2Fpage%3Froute%3D%252Fmine%252Fsetting\"}");
    }

    @Test
    public void shortcutWidgetShowsTheAppAndATapOpensIt() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(ShortcutAppWidget.class, R.layout.shortcut_app_widget);
        View shown = widgets.getViewFor(id);
        assertNotNull(shown.findViewById(R.id.shortcut_widget));

        shown.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void govmoLinkOpensTheNativePageOfItsRoute() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The router service hands the link to ARouter; YihutongRouterInterceptor gives it to the native-page
        // handler that PaaSApplication registered.
        ServiceProvider.getRouterService().routePage("govmo://m.publicservice.gov.mo/native/page?route=%2Fmine%2Fsetting");
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theSplashDownloadsTheOfflinePackagesTheAppCenterLists() throws Exception {
        Gateway.start();
        try {
            // The start (SplashActivity.initApp -> updateOfflinePackage) updates the six packages before it moves on.
            CommonRulesTest.startOnce();
            H5PageService h5 = ServiceProvider.getH5PageService();
            assertEquals("2.3.0", h5.getAppInfo("11111111").getVersion());
            for (String id : new String[] {"00000000", "11111111", "22222222", "33333333", "44444444", "55555555"}) {
                assertEquals(id, true, h5.hasAppInstalled(id, h5.getAppInfo(id).getVersion()));
            }
        } finally {
            Gateway.stop();
        }
    }

    @Test
    public void kvStoreKeepsPlainAndEncryptedValues() {
        Application app = RuntimeEnvironment.getApplication();
        KVStorageService kv = ServiceProvider.getKVStorageService();
        kv.saveData("theme", "easy");
        kv.saveEncryptedData(app, "loginResult", "{\"token\":\"t-1\"}");
        assertEquals("easy", kv.getData("theme"));
        assertEquals("{\"token\":\"t-1\"}", kv.getDecryptedData(app, "loginResult"));
        assertEquals(null, kv.getDecryptedData(app, "never-saved"));
    }

    @Test
    public void otherAppsListUpdateAndDeleteTheSoftTokensThroughThePassCodeProvider() throws Exception {
        Gateway.start();
        try {
            new LoginWithPasswordViewModel().login(RuntimeEnvironment.getApplication(), "wong.meiling", "Macau2024#", "Personal", null);
            StartedApp.waitFor(() -> UserCenterManager.getInstance().isLoggedIn());
            // Two tokens as the page's insertMelvaVo stores them: one passed (status 1), one not (status 5).
            MelvaVoManager.getInstance().addToken("JBSWY3DPEHPK3PXP", "tk-1", "1", "wong.meiling", MelvaVoManager.DEFAULT_ISSUER);
            MelvaVoManager.getInstance().addToken("GEZDGNBVGY3TQOJQ", "tk-2", "5", "wong.meiling.2", MelvaVoManager.DEFAULT_ISSUER);

            ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
            assertEquals("{tk-1=JBSWY3DPEHPK3PXP, tk-2=GEZDGNBVGY3TQOJQ}", tokens(resolver, null));
            assertEquals("{tk-1=JBSWY3DPEHPK3PXP}", tokens(resolver, "isPass=true"));
            assertEquals("{tk-2=GEZDGNBVGY3TQOJQ}", tokens(resolver, "isPass=false"));

            ContentValues passed = new ContentValues();
            passed.put("status", "2");
            assertEquals(1, resolver.update(provider("update"), passed, null, new String[] {"tk-2"}));
            assertEquals("{tk-1=JBSWY3DPEHPK3PXP, tk-2=GEZDGNBVGY3TQOJQ}", tokens(resolver, "isPass=true"));
            // A delete names the token and whether it must have passed.
            assertEquals(0, resolver.delete(provider("delete"), null, new String[] {"tk-2", "false"}));
            assertEquals(1, resolver.delete(provider("delete"), null, new String[] {"tk-2", "true"}));
            assertEquals("{tk-1=JBSWY3DPEHPK3PXP}", tokens(resolver, null));
        } finally {
            UserCenterManager.getInstance().clearSession();
            Gateway.stop();
        }
    }

    private static Uri provider(String path) {
        return Uri.parse("content://mo.gov.contentprovider/melvaVo/" + path);
    }

    private static String tokens(ContentResolver resolver, String selection) {
        TreeMap<String, String> found = new TreeMap<>();
        try (Cursor rows = resolver.query(provider("query"), null, selection, null, null)) {
            while (rows.moveToNext()) {
                found.put(rows.getString(rows.getColumnIndex("tokenId")), rows.getString(rows.getColumnIndex("secret")));
            }
        }
        return found.toString();
    }
}
