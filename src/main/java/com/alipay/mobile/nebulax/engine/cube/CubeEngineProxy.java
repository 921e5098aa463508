/*
 * Prepares the Cube rendering engine for one app and creates its view. setup runs on a background
 * executor: it finds the UC webview library, installs it through UCSetup if the file is missing,
 * then loads the Cube framework script and calls CubeSetup.setup. init runs its own background
 * task that loads the main script, blocks on setupLatch until setup reports finish or failure, and
 * then builds the launch bundle and creates the CKApp. create wraps that app in a CubeView, and
 * destroy releases the view, the app and any UC install still pending.
 */
package com.alipay.mobile.nebulax.engine.cube;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.alipay.mobile.nebula.provider.H5WebViewPathProvider;
import com.alipay.mobile.nebula.util.H5FileUtil;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulax.common.NXProxy;
import com.alipay.mobile.nebulax.common.utils.ExecutorUtils;
import com.alipay.mobile.nebulax.common.utils.IOUtils;
import com.alipay.mobile.nebulax.common.utils.NXLogger;
import com.alipay.mobile.nebulax.engine.api.NXView;
import com.alipay.mobile.nebulax.engine.api.extensions.error.EngineError;
import com.alipay.mobile.nebulax.engine.api.extensions.resources.ResourcesLoadPoint;
import com.alipay.mobile.nebulax.engine.api.extensions.resources.model.ResourcesLoadContext;
import com.alipay.mobile.nebulax.engine.api.extensions.resources.model.ResourcesLoadResponse;
import com.alipay.mobile.nebulax.engine.api.model.CreateParams;
import com.alipay.mobile.nebulax.engine.api.model.EngineInitCallback;
import com.alipay.mobile.nebulax.engine.api.model.EngineSetupCallback;
import com.alipay.mobile.nebulax.engine.api.model.EngineType;
import com.alipay.mobile.nebulax.engine.api.model.InitParams;
import com.alipay.mobile.nebulax.engine.api.worker.WorkerProxy;
import com.alipay.mobile.nebulax.engine.common.BaseEngineProxy;
import com.alipay.mobile.nebulax.engine.cube.app.CubeAppLauncher;
import com.alipay.mobile.nebulax.engine.cube.util.CubeErrorMapper;
import com.alipay.mobile.nebulax.engine.cube.util.UserAgentHelper;
import com.alipay.mobile.nebulax.engine.cube.view.CubeView;
import com.alipay.mobile.nebulax.engine.cube.setup.CubeSetup;
import com.alipay.mobile.nebulax.engine.legacy.uc.UCSetup;
import com.alipay.mobile.nebulax.kernel.extension.ExtensionPoint;
import com.alipay.mobile.nebulax.kernel.node.Node;
import com.alipay.mobile.nebulax.kernel.track.Event;
import com.alipay.mobile.nebulax.kernel.track.EventTracker;
import com.alipay.mobile.nebulax.kernel.track.TrackId;
import com.antfin.cube.cubecore.api.CKApp;
import com.antfin.cube.platform.api.ICubeKitSDK;
import com.antfin.cube.platform.handler.CKException;

import java.util.concurrent.CountDownLatch;

@SuppressWarnings("all")
public class CubeEngineProxy extends BaseEngineProxy {
    private static final String TAG = "NebulaXEngine.CubeEngineProxy";

    private String appId;
    private CKApp cubeApp;
    /**
     * Stored by init before its background task starts; getStartParams dereferences it, so it must
     * not be called before init.
     */
    private InitParams initParams;
    /**
     * A one-shot gate with count 1. Either outcome of setup counts it down, which releases init's
     * waiting task; further countDown calls have no effect.
     */
    private CountDownLatch setupLatch = new CountDownLatch(1);
    /**
     * Written on the setup callback thread just before the latch is released, and read by init's
     * task after await returns.
     */
    private volatile boolean setupFailed = false;

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public Bundle getStartParams() {
        // Throws NullPointerException if init has not yet stored initParams.
        return initParams.startParams;
    }

    /**
     * Non-null only while a UC install is in progress. The install callback clears it, so destroy
     * releases only an install that has not finished.
     */
    UCSetup ucSetup;

    public CubeEngineProxy(Context context, Node engineNode, String appId) {
        super(context, engineNode);
        this.appId = appId;
        NXLogger.d(TAG, "cube engineProxy constructed," + "appId=" + appId);
    }

    @Override
    public NXView create(Activity activity, Node engineNode, CreateParams createParams) {
        NXLogger.d(TAG, "start create cube NXView");
        // Uses the Cube app that init created; null if init has not created one.
        CubeView nxView = new CubeView(this, activity, engineNode, cubeApp, initParams, createParams.containerWidth, createParams.containerHeight);
        attachNXView(nxView);
        NXLogger.d(TAG, "finish create cube NXView");
        return nxView;
    }

    @Override
    public void destroy() {
        super.destroy();
        NXLogger.d(TAG, "cube engineProxy  destroy," + "appId=" + appId);
        // Teardown order: the base class first, then the view, then the Cube app, and finally any
        // pending UC install.
        detachNXView();
        if (cubeApp != null) {
            cubeApp.onDestroy();
            cubeApp = null;
        }

        if (ucSetup != null) {
            ucSetup.release();
            ucSetup = null;
        }
    }

    @Override
    public WorkerProxy getWorkerProxy() {
        // The Cube engine exposes no worker.
        return null;
    }

    @Override
    public String getInstanceId() {
        // Stays null until init's background task has created the Cube app, or after destroy has
        // cleared it.
        String instanceId = null;
        if (cubeApp != null) {
            instanceId = cubeApp.getAppInstanceId();
        }
        return instanceId;
    }

    @Override
    public void init(final InitParams initParams, final EngineInitCallback initCallback) {
        NXLogger.d(TAG, "cube engine start init ");
        this.initParams = initParams;
        //should get lock before app start
        ExecutorUtils.execute("URGENT_DISPLAY", new Runnable() {
            @Override
            public void run() {
                long t = SystemClock.elapsedRealtime();
                String mainScript = null;
                // The main script is fetched before waiting on the latch, so its loading overlaps
                // with engine setup. An empty URL leaves mainScript null.
                if (!TextUtils.isEmpty(initParams.mainResourceUrl)) {
                    mainScript = loadMainResource(initParams.mainResourceUrl, true);
                }

                try {
                    // An interrupt is only printed. Execution then falls through to the
                    // setupFailed check as if the latch had been released.
                    setupLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                NXLogger.d(TAG, "await setupLock for " + (SystemClock.elapsedRealtime() - t));
                if (setupFailed) {
                    NXLogger.d(TAG, "deliver init fail because setupFailed!");
                    initCallback.initResult(false);
                    return;
                }

                Bundle launchParams = new Bundle();
                launchParams.putInt("protocol", 1);
                // When no script was obtained (empty URL, failed load or empty body), Cube
                // receives the page URL from the start params' "url" entry instead.
                if (TextUtils.isEmpty(mainScript)) {
                    launchParams.putString("documentUrl", H5Utils.getString(initParams.startParams, "url"));
                }
                // The main resource URL is passed as the external app key even when it is empty.
                launchParams.putString("CubeKitExternalAppKey", initParams.mainResourceUrl);
                NXProxy.get(EventTracker.class).stub(node,TrackId.ck_get_ua);
                // The user agent is derived from the start params and reported to Cube at launch.
                String originUA = UserAgentHelper.getUserAgent(context,initParams.startParams,true);
                launchParams.putString("userAgent",originUA);
                launchParams.putBundle("startupParams", initParams.startParams);

                NXLogger.d(TAG, "nx start create cube app , UA=" + originUA);
                NXProxy.get(EventTracker.class).stub(node,TrackId.ck_app_crt);
                try {
                    // Only the two failure branches call initCallback inside this task. A
                    // Throwable from app creation is caught so that the failure reaches the
                    // callback instead of escaping the executor thread.
                    cubeApp = CubeAppLauncher.createApp(node,mainScript,launchParams,initParams.startParams);
                } catch (Throwable throwable) {
                    NXLogger.e(TAG, "cube init create app error");
                    initCallback.initResult(false);
                    return;
                }

            }
        });
    }

    @Override
    public void setup(final Bundle globalConfigBundle, final Bundle setupBundle,
                      final EngineSetupCallback setupCallback) {

        // Wraps the caller's callback so the latch is always released on both success and failure.
        // setupFailed is set before countDown so the released init task sees it. A null
        // setupCallback is tolerated.
        final EngineSetupCallback setupCallbackWrapper = new EngineSetupCallback(){

            @Override
            public void onSetupFinish() {
                setupLatch.countDown();
                if (setupCallback != null) setupCallback.onSetupFinish();
            }

            @Override
            public void onSetupFail(String reason) {
                setupFailed = true;
                setupLatch.countDown();
                if (setupCallback != null) setupCallback.onSetupFail(reason);
            }

            @Override
            public void showLoading() {
                if (setupCallback != null) setupCallback.showLoading();
            }
        };

        // Runs on the calling thread, before the background lookup of the UC library starts.
        CubeSetup.preLoad(node);
        ExecutorUtils.execute("URGENT_DISPLAY", new Runnable() {
            @Override
            public void run() {
                final H5WebViewPathProvider pathProvider = (H5WebViewPathProvider) H5Utils.getProvider(H5WebViewPathProvider.class.getName());
                // The UC webview library is expected at lib/libwebviewuc.so under the provider's
                // webview path. Setup proceeds directly only if that file exists.
                String ucPath = pathProvider.getWebViewPath(context) + "/lib/libwebviewuc.so";
                if (H5FileUtil.exists(ucPath)){
                    setupCube(ucPath,setupCallbackWrapper);
                }else{
                    NXLogger.d(TAG, "ucPath is not exist:" + ucPath);
                    // Tells the caller a loading state may be shown, because installing UC happens
                    // asynchronously before Cube setup can continue.
                    setupCallbackWrapper.showLoading();
                    ucSetup = new UCSetup(context, globalConfigBundle, new UCSetup.SetupCallback() {
                        @Override
                        public void onSetupResult(boolean success) {
                            ucSetup = null;
                            // The path is rebuilt after installation. Both a successful result and
                            // the file's presence are required before Cube setup runs; otherwise
                            // setup fails and the latch is released.
                            String ucPath = pathProvider.getWebViewPath(context) + "/lib/libwebviewuc.so";
                            if (success && H5FileUtil.exists(ucPath)) {
                                setupCube(ucPath,setupCallbackWrapper);
                            } else {
                                setupCallbackWrapper.onSetupFail(ucPath + "not exist");
                            }
                        }
                    });
                    ucSetup.start();
                }
            }
        });

    }

    private void setupCube(String ucPath, final EngineSetupCallback setupCallbackWrapper) {
        NXLogger.d(TAG, "setupCube:" + ucPath);
        // CubeSetup state is process-wide, so once one proxy has completed setup, later proxies
        // skip the framework load and report finish at once.
        if (!CubeSetup.isSetuped()) {
            NXProxy.get(EventTracker.class).stub(node, TrackId.ck_jsfm_load);
            // A null or empty framework script ends setup as a failure without calling
            // CubeSetup.setup.
            String frameworkScript = loadGlobalScript("https://cube/native-jsfm.js");
            if (TextUtils.isEmpty(frameworkScript)) {
                setupCallbackWrapper.onSetupFail("frameworkScript is null");
                return;
            }
            try {
                NXProxy.get(EventTracker.class).stub(node,TrackId.ck_lib_setup_start);
                // The result arrives through this listener: an error reports failure and emits a
                // fatal tracking event, and success marks the setup-end stub before releasing
                // init.
                CubeSetup.setup(ucPath, frameworkScript, new ICubeKitSDK.CubeKitLoadListener() {
                    @Override
                    public void onCubeLoadError(CKException ckException) {
                        NXLogger.e(TAG, "cube setup error  " + ckException);
                        EngineError engineError = new EngineError();
                        engineError.engineType = EngineType.CUBE;
                        engineError.title = ckException.getTitle();
                        engineError.description = ckException.toString();
                        engineError.engineErrorType = CubeErrorMapper.getErrorType(ckException);
                        setupCallbackWrapper.onSetupFail("cube load fail");

                        Event.Fatal fatal = new Event.Fatal(TrackId.CubeStartFailed, ckException.toString(), "7001");
                        NXProxy.get(EventTracker.class).event(node, fatal);
                    }

                    @Override
                    public void onCubeLoaded() {
                        NXLogger.d(TAG, "CubeSetup.setup success");
                        NXProxy.get(EventTracker.class).stub(node,TrackId.ck_lib_setup_end);
                        setupCallbackWrapper.onSetupFinish();
                    }
                });
            } catch (Throwable e) {
                NXLogger.e(TAG, "cube setup exception ", e);
                setupCallbackWrapper.onSetupFail("cube setup fail");
            }
        } else {
            NXLogger.d(TAG, "cube has setuped,return ");
            setupCallbackWrapper.onSetupFinish();
        }
    }

    /**
     * Fetches a global resource through the ResourcesLoadPoint extension bound to this node and
     * returns its body as text. It returns null when the response, its WebResourceResponse or the
     * data stream is missing, or when any exception is raised.
     */
    private String loadGlobalScript(String src) {
        try {
            long t = SystemClock.elapsedRealtime();
            ResourcesLoadPoint loadPoint =  ExtensionPoint.as(ResourcesLoadPoint.class).node(node).create();
            ResourcesLoadResponse response = loadPoint.loadGlobalResource(src);
            NXLogger.d(TAG,"loadGlobalResource, cost="+(SystemClock.elapsedRealtime()-t));
            if (response != null && response.webResourceResponse != null && response.webResourceResponse.getData() != null) {
                String script = IOUtils.read(response.webResourceResponse.getData());
                return script;
            }
        } catch (Exception e) {
            NXLogger.e(TAG, "load script string exception ", e);
        }
        return null;
    }

    /**
     * Loads a page resource through the same extension point, building a load context with the
     * parsed URI, the main-document flag, the original URL and this node as source. Null results
     * follow the same rules as loadGlobalScript.
     */
    private String loadMainResource(String src, boolean isMainDoc) {
        try {
            ResourcesLoadPoint loadPoint = ExtensionPoint.as(ResourcesLoadPoint.class).node(node).create();
            ResourcesLoadResponse response = loadPoint.load(ResourcesLoadContext.newBuilder()
                    .uri(Uri.parse(src)).isMainDoc(isMainDoc).originUrl(src).sourceNode(node).build());
            if (response != null && response.webResourceResponse != null && response.webResourceResponse.getData() != null) {
                String script = IOUtils.read(response.webResourceResponse.getData());
                return script;
            }
        } catch (Exception e) {
            NXLogger.e(TAG, "load script string exception ", e);
        }
        return null;
    }

}
