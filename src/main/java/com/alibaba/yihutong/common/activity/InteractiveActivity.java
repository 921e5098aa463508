/*
 * Runs an interactive face liveness check, either as a sequence of face and head motions or, in
 * color mode, as a screen color sequence, and returns the outcome through the activity result. The
 * base class binds the views, calls initView and loadDetectorConfig from onCreate, and feeds each
 * camera frame to the detector. This class builds the detector config on a background thread and
 * initializes the detector with itself as listener. In onInit it sets up either three shuffled
 * motions or the color config, then starts detection. Stage callbacks drive the hint, the voice
 * prompt and the progress ring, and onResult finishes with RESULT_OK or RESULT_CANCELED. The
 * static motionOrder array is shared state: it is reset in onCreate and again in initView, may be
 * replaced by loadSettings, and is shuffled in place by onInit.
 */
package com.alibaba.yihutong.common.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.alibaba.yihutong.common.R;
import com.alibaba.yihutong.common.ServiceProvider;
import com.alibaba.yihutong.common.camera.SoundPlayer;
import com.alibaba.yihutong.common.h5plugin.internationalize.LanguageSPManager;
import com.alibaba.yihutong.common.liveness.FacialDetect;
import com.alibaba.yihutong.common.model.FaceResult;
import com.alibaba.yihutong.common.repository.kv.KVStorageService;
import com.alibaba.yihutong.common.utils.ServiceLocator;
import com.alibaba.yihutong.common.whitelist.WhiteListManager;
import com.alibaba.yihutong.common.widget.finder.DotCircularProgressView;
import com.githang.statusbar.StatusBarCompat;
import com.sensetime.ssidmobile.sdk.liveness.OnColorListener;
import com.sensetime.ssidmobile.sdk.liveness.OnLivenessListener;
import com.sensetime.ssidmobile.sdk.liveness.STLiveness;
import com.sensetime.ssidmobile.sdk.liveness.constants.STLivenessStage;
import com.sensetime.ssidmobile.sdk.liveness.model.Location;
import com.sensetime.ssidmobile.sdk.liveness.model.STResult;
import com.sensetime.ssidmobile.sdk.liveness.model.STResultImage;
import com.sensetime.ssidmobile.sdk.liveness.model.STSignedData;
import com.sensetime.ssidmobile.sdk.liveness.model.config.ColorConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.DetectorConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.ModelsConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.MotionConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.QualityConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import config.AssetLoader;
import config.ConfigProvider;
import app.filetransfer.UserCenterManager;

/**
 * 交互式活体识别
 */
public class InteractiveActivity extends LivenessActivity implements OnLivenessListener {
    private static final String TAG = InteractiveActivity.class.getSimpleName();
    // 交互活体目录
    private String interactiveDir = baseDir + File.separator + "Interactive";
    // 动作顺序，开始检测前打乱
    static Integer[] motionOrder = new Integer[]{1, 2, 4, 8};
    // 是否等待重试
    boolean retryPending = false;
    // 打乱后实际使用的动作顺序
    int[] motions;
    // 阶段状态
    @STLivenessStage
    private int stage;
    // 阶段显示
    private TextView stageView;
    private View containerView;
    /**
     * Counts restarts made by retryStage; it goes back to 0 only when MAX_RETRY is reached.
     */
    private int retryCount = 0;
    private static final int MAX_RETRY = 6;
    /**
     * Defaults to 10 seconds. loadSettings may override it, and in motion mode onInit uses it as
     * both the motion timeout and the ready timeout.
     */
    private long timeoutMillis = 10 * 1000;
    /**
     * Set in initView from the "faceColor" whitelist entry. The background task in
     * loadDetectorConfig reads it to pick the license, and onInit reads it to pick the mode, so it
     * must be set before onCreate calls loadDetectorConfig.
     */
    private boolean colorMode = false;
    /**
     * Gates onPreviewFrame so no frames reach the detector until onInit reports code 0.
     */
    private boolean configReady;

    /**
     * 阶段更新
     */
    @Override
    public void onUpdateStage(@STLivenessStage int stage) {
        // The stage is stored before the hint is shown; retryStage calls this with -1 to fall back
        // to the default focus hint.
        this.stage = stage;
        showStageHint(stage);
    }

    /**
     * Sets the ring to the share of motions that come before the current stage. For example, with
     * motions {4, 1, 8} and stage 8, the index is 2, so 2 * 100 / 3 gives 66. A stage not found in
     * motions leaves the index at 0, so progress is 0.
     */
    private void updateProgress(@STLivenessStage int stage) {
        if (motions != null) {
            int index = 0;
            for (int i = 0; i < motions.length; i++) {
                if (motions[i] == stage) {
                    index = i;
                    break;
                }
            }
            int progress = (int) (index * 100f / motions.length);
            finderView.setProgress(progress);
        }
    }

    @Override
    public void onUpdateFaceRect(Location[] locations) {
    }

    @Override
    public void onUpdateFaceCount(int count) {
    }

    // 初始化检测器
    private void initDetector(DetectorConfig config) {
        // The detector is created only once the config is built. Init reports back through onInit
        // on this listener, and configReady stays false until then.
        liveness = new STLiveness();
        liveness.init(this, config, this);
    }

    /**
     * 根据不同阶段显示不同的动作指导
     *
     * @param stage 阶段状态
     */
    private void showStageHint(@STLivenessStage int stage) {
        // The focus hint is the fallback for every stage not listed below, including -1 and 32.
        int hintId = R.string.cytalin_step_hint_focus;
        switch (stage) {
            // These codes match the mapping in loadSettings: 8 is "shake", 1 is "blink", 2 is
            // "open" and 4 is "raise". Each of them updates the ring and plays its own prompt.
            case 8:
                hintId = R.string.cytalin_step_hint_headshake;
                updateProgress(stage);
                playVoicePrompt("voice/cytalin_step_hint_headshake");
                break;
            case 1:
                hintId = R.string.cytalin_step_hint_eyeclose;
                updateProgress(stage);
                playVoicePrompt("voice/cytalin_step_hint_eyeclose");
                break;
            case 2:
                hintId = R.string.cytalin_step_hint_mouthopen;
                updateProgress(stage);
                playVoicePrompt("voice/cytalin_step_hint_mouthopen");
                break;
            case 4:
                hintId = R.string.cytalin_step_hint_headup;
                updateProgress(stage);
                playVoicePrompt("voice/cytalin_step_hint_headup");
                break;
            // Stage 32 fills the ring to 100 and switches the finder to its verifying state once
            // that animation ends. It plays no voice prompt, and the hint stays the default.
            case 32:
                finderView.setProgress(100, new DotCircularProgressView.OnProgressFinishedListener() {
                    @Override
                    public void onFinished() {
                        finderView.verifying();
                    }
                });
                break;
        }
        // Runs for every stage, so even unlisted stages announce a hint through the base class
        // speech helper.
        speakHint(hintId);
    }

    /**
     * Builds the asset name as path + "_" + language code + ".mp3". For example,
     * "voice/cytalin_step_hint_eyeclose" with language "pt" becomes
     * "voice/cytalin_step_hint_eyeclose_pt.mp3". Any language other than "en" or "pt" uses "zh". A
     * null language makes the string switch throw, and the catch absorbs that, so a failed prompt
     * never interrupts detection.
     */
    private void playVoicePrompt(String path){
        try {
            String language = LanguageSPManager.getInstance().getLanguage();
            String languageCode;
            switch (language) {
                case "en":
                    languageCode = "en";
                    break;
                case "pt":
                    languageCode = "pt";
                    break;
                default:
                    languageCode = "zh";
                    break;
            }
            SoundPlayer.play(getApplicationContext(), path+"_"+languageCode+".mp3", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 洗牌算法
    public static void shuffle(Integer[] array) {
        // Fisher–Yates shuffle in place. For i from the array length down to 1, it picks an index
        // in [0, i) and swaps that element into slot i-1, which fixes the array from the end. It
        // mutates the array it is given, which in onInit is the shared static motionOrder.
        Random rand = new Random();
        for (int i = array.length; i > 0; i--) {
            int index = rand.nextInt(i);
            swap(array, index, i - 1);
        }
    }

    public static void swap(Integer[] array, int i, int j) {
        // Elements are unboxed to int and reboxed on assignment, so a null element would throw
        // here.
        int temp = array[i];
        array[i] = array[j];
        array[j] = temp;
    }

    /**
     * 加载配置
     */
    private void loadSettings() {
        try {
            String[] settingsMotions = null;
            // The logged-in user's cached values are used only when the intent carries neither
            // "motions" nor "duration". Otherwise any extra that is present wins. A user who is
            // not logged in and passes no extras keeps the defaults.
            if (!getIntent().hasExtra("motions") && !getIntent().hasExtra("duration") && UserCenterManager.getInstance().isLoggedIn()) {
                KVStorageService timeStorage = ServiceLocator.getService(KVStorageService.class);
                String time = timeStorage.getData("Face_Time_Cache");
                if (!TextUtils.isEmpty(time)) {
                    // The cached value is in seconds, so "15" gives 15000. A non-numeric value
                    // throws, and the catch below then skips motion parsing, leaving motionOrder
                    // as it was.
                    timeoutMillis = Integer.parseInt(time) * 1000;
                } else {
                    timeoutMillis = ConfigProvider.getDefaultTimeout();
                }
                KVStorageService motionStorage = ServiceLocator.getService(KVStorageService.class);
                String motion = motionStorage.getData("Face_Montion_Cache");
                if (!TextUtils.isEmpty(motion)) {
                    // The split does not trim, so an entry such as " open" matches no name and is
                    // dropped.
                    settingsMotions = motion.split(",");
                }
            } else {
                if (getIntent().hasExtra("motions")) {
                    settingsMotions = getIntent().getStringArrayExtra("motions");
                }
                if (getIntent().hasExtra("duration")){
                    // The duration is also in seconds; the fallback of 10 applies only when the
                    // extra has a non-int type, because hasExtra was checked first.
                    timeoutMillis = getIntent().getIntExtra("duration",10)*1000;
                }
            }

            if (settingsMotions != null) {
                List<Integer> _motions = new ArrayList<>();
                for (String settingsMotion : settingsMotions) {
                    // Unrecognized names keep -1, which the second switch ignores, so they are
                    // skipped. Duplicate names are kept as repeated codes.
                    int _m = -1;
                    switch (settingsMotion) {
                        case "blink":
                            _m = 1;
                            break;
                        case "open":
                            _m = 2;
                            break;
                        case "shake":
                            _m = 8;
                            break;
                        case "raise":
                            _m = 4;
                            break;
                    }
                    switch (_m) {
                        case 1:
                            _motions.add(1);
                            break;
                        case 2:
                            _motions.add(2);
                            break;
                        case 8:
                            _motions.add(8);
                            break;
                        case 4:
                            _motions.add(4);
                            break;
                    }
                }
                // Only a list of 3 or 4 recognized motions replaces motionOrder; any other count
                // keeps the four defaults. onInit later uses just the first three after shuffling,
                // so a list of four yields a random three.
                if (_motions.size() == 3 || _motions.size() == 4) {
                    motionOrder = _motions.toArray(new Integer[0]);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void loadDetectorConfig() {
        // The license file and model paths are resolved off the main thread. The license chosen
        // depends on colorMode, which initView has already set by the time this runs from
        // onCreate.
        AsyncTask<Context, Void, DetectorConfig> task = new AsyncTask<Context, Void, DetectorConfig>() {
            @Override
            protected DetectorConfig doInBackground(Context... contexts) {
                Context context = contexts[0];
                String modelDir = context.getCacheDir().getAbsolutePath() + "/models/";
                // 加载配置参数
                ConfigProvider.prepare();

                // 初始化配置
                return new DetectorConfig.Builder()
                    // 设置 license 内容
                    .setLicenseContent(AssetLoader.readLicense(context, colorMode ? "SSID_LIVENESS_INTERACTIVE_COLOR.lic" : "SSID_LIVENESS_INTERACTIVE.lic"))
                    .setModelsConfig(new ModelsConfig.Builder()
                        // 设置人脸检测模型文件路径
                        .setHunterModelPath(AssetLoader.getModelPath(context, "KM_Hunter_LargeFace_Gray_ppl_9.6.4_half_compression_v2_origin.model", modelDir))
                        // 设置关键点模型文件路径
                        .setAlignModelPath(AssetLoader.getModelPath(context, "KM_Align_occlusion_106_1.19.6.model", modelDir))
                        .setAugustModelPath(AssetLoader.getModelPath(context, "KM_August_Face_Gray_PPL_2.6.3_half_compression_v2_origin.model", modelDir))
                        // 设置闭眼检测模型文件路径
                        .setEyeStateModelPath(AssetLoader.getModelPath(context, "KM_eyestate_ppl_3.6.1_half_compression_v2_origin.model", modelDir))
                        // 设置人脸朝向模型文件路径
                        .setHeadPoseModelPath(AssetLoader.getModelPath(context, "KM_Headpose_106_ppl_2.3.0_half_compression_v2_origin.model", modelDir))
                        // 设置活体模型文件路径
                        .setLivenessModelPath(AssetLoader.getModelPath(context, "KM_RGB_Liveness_General_Full_FP32_10.1.62_half_compression_v2_origin.model", modelDir))
                        .setPageantModelPath(AssetLoader.getModelPath(context, "KM_Pageant_88id_Fcfp32_ppl_1.0.7_half_compression_v2_origin.model", modelDir))
                        // 设置彩光模型文件路径
                        .setColorModelPath(AssetLoader.getModelPath(context, "KM_RGB_ColorfulLiveness_General_FullDiff_FP32_8.0.2_half_compression_v2_origin.model", modelDir))
                        .build())
                    .build();
            }

            // Runs on the main thread after doInBackground returns, so the detector is created and
            // initialized there.
            @Override
            protected void onPostExecute(DetectorConfig config) {
                // 开始初始化
                initDetector(config);
            }
        };
        // The activity itself is the Context handed to doInBackground for the cache dir and asset
        // access.
        task.execute(this);
    }

    // 错误处理
    public void handleFaceError(final STResult result, STResultImage rgbImage, STResultImage depthImage, STResultImage[] multiEnvImage, STSignedData token) {
        // Code 6002 restarts detection instead of ending. If a retry is pending it goes through
        // retryStage; otherwise it resets the hint, replays the pre-start prompt and restarts
        // directly, without touching retryCount. Any other non-zero code finishes with
        // RESULT_CANCELED, logs the code and sends a "faceError" trace event.
        try {
            int code = result.code;
            if (code == 6002) {
                if (retryPending) {
                    retryStage();
                }else{
                    // Posted to the hint view, unlike the direct setHintText that restartDetection
                    // uses.
                    setHintTextAsync(R.string.cytalin_step_hint_focus);
                    playVoicePrompt("voice/cytalin_step_hint_prestart");
                    liveness.restart();
                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        setResult(RESULT_CANCELED, intent);
                        finish();
                    }
                });
                ServiceProvider.getLoggerService().info(TAG, "InteractiveActivity Face Error" + code);
                HashMap<String, String> parms = new HashMap<>();
                // The numeric code is sent as a string under "resultCode".
                parms.put("resultCode", "" + code);
                ServiceProvider.getTraceService().event("faceError", "faceError", parms);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The result is delivered on the UI thread. In motion mode there must be at least one
     * multi-environment image, and the last one is used; in color mode the RGB image is used. Its
     * JPEG bytes are Base64-encoded with NO_WRAP, meaning one line with no newlines, and stored
     * with its sign in the FacialDetect singleton. The returned intent itself carries no extras.
     */
    public void handleFaceSuccess(final STResultImage rgbImage, STResultImage depthImage, final STResultImage[] multiEnvImage, STSignedData token) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final FaceResult faceResult = new FaceResult();
                faceResult.code = 0;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ServiceProvider.getLoggerService().info(TAG, "InteractiveActivity Face Succ");
                        Intent intent = new Intent();
                        // In motion mode an empty multiEnvImage array counts as failure and
                        // cancels. Color mode skips this check because it uses rgbImage.
                        if (multiEnvImage.length <= 0 && !colorMode) {
                            setResult(RESULT_CANCELED, intent);
                            finish();
                        } else {
                            STResultImage selected;
                            if (!colorMode){
                                selected = multiEnvImage[multiEnvImage.length - 1];
                            }else{
                                selected = rgbImage;
                            }
                            setResult(RESULT_OK, intent);
                            String base64 = Base64.encodeToString(selected.jpeg, Base64.NO_WRAP);
                            FacialDetect.INSTANCE.setFacialData(base64);
                            FacialDetect.INSTANCE.setFacialDataSign(selected.sign);
                            finish();
                        }
                    }
                });
            }
        }).start();
    }

    // 重试指定阶段
    protected void retryStage() {
        // Acts only while a retry is pending, and clears the flag first so each pending retry is
        // handled once. With MAX_RETRY 6, calls made while retryCount is 0 through 5 restart
        // detection, which allows six restarts. The next call sees 6, resets the count and
        // finishes with RESULT_CANCELED.
        if (!retryPending) {
            return;
        }
        // 重试结束
        retryPending = false;
        // 未达到上限
        if (retryCount < MAX_RETRY) {
            // 重试计次
            retryCount++;
            // 重新开始
            showStageText(getString(R.string.cytalin_step_hint_focus));
            // 重置当前阶段
            onUpdateStage(-1);
            // 重新开始检测
            restartDetection();
        }
        // 达到上限
        else if (retryCount >= MAX_RETRY) {
            // 重置次数
            retryCount = 0;
            // 结束
            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
            finish();
        }
    }

    /**
     * Does nothing until the detector exists. Otherwise it clears the hint and the stage label,
     * then restarts the same detector with its current config.
     */
    protected void restartDetection() {
        if (liveness != null) {
            setHintText("");
            // 清空阶段显示
            showStageText("");
            liveness.restart();
        }
    }

    @Override
    protected void initView() {
        try {
            // The base initView binds finderView, backButton and the hint views, which are used
            // below, so it must run first.
            super.initView();
            // Resets the shared order so a previous session's shuffled or configured order does
            // not carry over before loadSettings applies this launch's settings.
            InteractiveActivity.motionOrder = new Integer[]{1, 2, 4, 8};
            loadSettings();
            WhiteListManager manager = WhiteListManager.INSTANCE;
            // A missing "faceColor" key gives null, and "true".equals(null) is false, so motion
            // mode is the default.
            colorMode = "true".equals(manager.getUrlConfigMap().get("faceColor"));
            stageView = (TextView) findViewById(R.id.stage);
            containerView = findViewById(R.id.container);
            finderView.setProgress(0);
            // Back cancels the check with an empty intent.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    setResult(RESULT_CANCELED, intent);
                    finish();
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only code 0 configures and starts the detector. Any other code leaves configReady false, so
     * frames are never passed on and the page waits for the user to leave.
     */
    @Override
    public void onInit(final STResult result) {
        try {
            if (result.code == 0) {
                configReady = true;
                liveness.setLivenessConfig(ConfigProvider.getLivenessConfig());
                // 设置在线配置
                liveness.setOnlineConfig(ConfigProvider.getOnlineConfig());
                // Clears isDefake on the shared settings object returned by ConfigProvider.
                ConfigProvider.getSettings().isDefake = false;
                if (!colorMode) {
                    // 设置图像参数配置
                    liveness.setQualityConfig(ConfigProvider.getQualityConfig());
                    // 设置动作随机顺序
                    InteractiveActivity.shuffle(InteractiveActivity.motionOrder);
                    // Takes the first three shuffled codes. motionOrder always has at least three
                    // entries, because the default has four and loadSettings only accepts three or
                    // four.
                    motions = new int[]{InteractiveActivity.motionOrder[0], InteractiveActivity.motionOrder[1], InteractiveActivity.motionOrder[2]};
                    // 设置动作超时配置
                    liveness.setMotionConfig(new MotionConfig.Builder()
                        .setMotionTimeoutMillis(timeoutMillis)
                        .setReadyTimeoutMillis(timeoutMillis)
                        .setMotions(motions)
                        .build());
                    // 设置检测模式
                    liveness.setDetectorMode(2);
                } else {
                    // Color mode lets closed eyes pass the quality check and takes its motions
                    // from the color config, so updateProgress follows those instead.
                    QualityConfig qualityConfig = ConfigProvider.getQualityConfig();
                    qualityConfig.allowEyeClose = true;
                    liveness.setQualityConfig(qualityConfig);
                    // 设置颜色配置
                    ColorConfig colorConfig = ConfigProvider.getColorConfig();
                    motions = colorConfig.getMotions();
                    // 设置颜色配置
                    liveness.setColorConfig(colorConfig);
                    // 设置在线配置
                    liveness.setOnlineConfig(ConfigProvider.getOnlineConfig());
                    // At the start the screen and text turn white; during the sequence each update
                    // paints the screen with the mode value as a color int; at the end the text
                    // goes back to black on a white screen.
                    liveness.setColorListener(new OnColorListener() {
                        @Override
                        public void onStart() {
                            applyColor(Color.WHITE);
                            setHintColor(Color.WHITE);
                            setStageTextColor(Color.WHITE);
                            speakHint(R.string.cytalin_color_wating);
                        }

                        @Override
                        public void onUpdateColor(int mode, int rBri, int nBri) {
                            applyColor(mode);
                        }

                        @Override
                        public void onEnd() {
                            setHintColor(Color.BLACK);
                            setStageTextColor(Color.BLACK);
                            applyColor(Color.WHITE);
                        }
                    });
                    liveness.setDetectorMode(4);
                }
                // Posted to finderView so the hollowed-out rect is read after layout. The target
                // rect must be set before start.
                finderView.post(new Runnable() {
                    @Override
                    public void run() {
                        // 设置检测区域
                        liveness.setTargetRect(finderView.getHollowedOutRect());
                        // 开始检测
                        liveness.start();
                    }
                });
                // Plays right after the start is posted, so it may sound before the detector
                // actually starts.
                playVoicePrompt("voice/cytalin_step_hint_prestart");
            } else {
                configReady = false;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Drops frames until onInit has succeeded; before that, the detector is missing or not
        // initialized.
        if (configReady) {
            super.onPreviewFrame(data,camera);
        }
    }

    @Override
    public void onResult(STResult result, STResultImage rgbImage, STResultImage depthImage, STResultImage[] multiEnvImage, STSignedData token) {
        // Only code 0 counts as success; every other code goes to handleFaceError.
        if (result.code == 0) {
            handleFaceSuccess(rgbImage, depthImage, multiEnvImage, token);
        } else {
            handleFaceError(result, rgbImage, depthImage, multiEnvImage, token);
        }
    }

    @Override
    public void onLogs(int level, String logs) {
        // Forwards the detector's log text to logcat at the level it reports, under the tag
        // "Interactive".
        Log.println(level, "Interactive", logs);
    }

    @Override
    public void onUpdateQualityStatus(int faceQuality) {
        // Status values 8 and 7 produce distinct hints only in color mode. Every status is still
        // logged at debug level.
        if (colorMode){
            if (faceQuality == 8){
                speakHint(R.string.cytalin_color_away);
            } else if (faceQuality == 7){
                speakHint(R.string.cytalin_color_near);
            }
        }
        ServiceProvider.getLoggerService().debug(TAG, "onUpdateQualityStatus:" + faceQuality);
    }

    /**
     * Posted to finderView so the color listener can call it from any thread. The finder, the
     * status bar and the container background all change together.
     */
    protected void applyColor(@ColorInt final int color) {
        finderView.post(new Runnable() {
            @Override
            public void run() {
                finderView.changeColor(color);
                StatusBarCompat.setStatusBarColor(InteractiveActivity.this, color);
                containerView.setBackgroundColor(color);
            }
        });
    }
}
