package com.alibaba.yihutong.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.yihutong.common.service.LoggerServiceImpl;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import mo.gov.safp.utils.LoggerService;
import mo.gov.safp.utils.ServiceFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A manual version check asks the gateway: a new version brings up the upgrade dialog, none a toast. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpgradeCheckTest {
    private HttpServer server;

    @After
    public void stop() {
        System.clearProperty("gateway.url");
        ARouter.getInstance().destroy();
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void manualCheckShowsDialogForNewVersionAndToastForNone() throws Exception {
        AtomicReference<String> answer = new AtomicReference<>("{\"resultStatus\":204,\"upgradeVersion\":\"9.9.9\",\"guideMemo\":\"Fixes\"}");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] body = answer.get().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("gateway.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");

        // What PaaSApplication's framework setup does (it is not in the build yet).
        LauncherApplicationAgent.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
        // ARouter is one per JVM: start it afresh on this test's application (destroy works in debug mode only).
        ARouter.openDebug();
        try {
            ARouter.getInstance().destroy();
        } catch (com.alibaba.android.arouter.exception.InitException notStarted) {
            // not started yet
        }
        ARouter.init(RuntimeEnvironment.getApplication());
        // The common provider table (LoggerService) is not in the build yet: index its provider as that table does.
        RouteMeta logger = RouteMeta.build(RouteType.PROVIDER, LoggerServiceImpl.class, "/common/log_service", "common", null, -1, Integer.MIN_VALUE);
        for (String table : new String[] {"providersIndex", "routes"}) {
            Field field = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField(table);
            field.setAccessible(true);
            ((Map<String, RouteMeta>) field.get(null)).put(table.equals("routes") ? "/common/log_service" : LoggerService.class.getName(), logger);
        }

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ServiceFactory.getUpgradeService().checkVersion(activity, false, "test");
        Dialog dialog = waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog ? ShadowDialog.getLatestDialog() : null);
        assertTrue(dialog.isShowing());
        assertEquals("New version 9.9.9", ((TextView) dialog.findViewById(R.id.tv_new_version)).getText().toString());
        assertEquals("Next time", ((TextView) dialog.findViewById(R.id.tv_upgrade_bottom)).getText().toString());

        answer.set("{\"resultStatus\":201}");
        ServiceFactory.getUpgradeService().checkVersion(activity, false, "test");
        assertEquals("You are using the latest version", waitFor(ShadowToast::getTextOfLatestToast));
    }

    private static <T> T waitFor(Supplier<T> check) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = check.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out: " + ShadowToast.getTextOfLatestToast() + " " + ShadowDialog.getLatestDialog());
    }
}
