/*
 * Holds the liveness SDK's five configuration objects as static fields, which stay null until
 * prepare() builds each one from its builder's defaults. The getters return these shared
 * instances. prepare() is synchronized and can be called again to replace all five, but the
 * getters are not synchronized, so prepare() must run before anything reads them.
 */
package config;

import com.sensetime.ssidmobile.sdk.liveness.model.config.ColorConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.DefakeConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.LivenessConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.OnlineConfig;
import com.sensetime.ssidmobile.sdk.liveness.model.config.QualityConfig;

/**
 * The liveness settings the screens hand to the SDK, built once by prepare() with the SDK's
 * defaults.
 */
public class ConfigProvider {
    /**
     * Ten seconds, handed out only through getDefaultTimeout; none of the config objects built
     * here contains it.
     */
    private static final int DEFAULT_TIMEOUT_MILLIS = 10000;
    private static LivenessConfig livenessConfig;
    private static OnlineConfig onlineConfig;
    private static QualityConfig qualityConfig;
    private static ColorConfig colorConfig;
    /**
     * The DefakeConfig instance that getSettings returns.
     */
    private static DefakeConfig settings;

    public static synchronized void prepare() {
        livenessConfig = new LivenessConfig.Builder().build();
        onlineConfig = new OnlineConfig.Builder().build();
        qualityConfig = new QualityConfig.Builder().build();
        colorConfig = new ColorConfig.Builder().build();
        settings = new DefakeConfig.Builder().build();
    }

    public static int getDefaultTimeout() {
        return DEFAULT_TIMEOUT_MILLIS;
    }

    public static LivenessConfig getLivenessConfig() {
        return livenessConfig;
    }

    public static OnlineConfig getOnlineConfig() {
        return onlineConfig;
    }

    public static QualityConfig getQualityConfig() {
        return qualityConfig;
    }

    public static ColorConfig getColorConfig() {
        return colorConfig;
    }

    public static DefakeConfig getSettings() {
        return settings;
    }
}
