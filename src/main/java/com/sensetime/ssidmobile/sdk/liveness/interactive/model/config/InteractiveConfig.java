/*
 * Groups what an interactive liveness session is configured with: license content, model paths and
 * thresholds, filled from a fluent Builder. The constructor copies the builder's three references,
 * so the nested ModelsConfig and ThresholdConfig objects are shared, not cloned. A null builder
 * leaves all three fields null.
 */
package com.sensetime.ssidmobile.sdk.liveness.interactive.model.config;

import com.sensetime.ssidmobile.sdk.liveness.model.STException;

public class InteractiveConfig implements IConfig{
    public String licenseContent;
    public ModelsConfig modelsConfig;
    public ThresholdConfig thresholdConfig;

    public InteractiveConfig(Builder builder) {
        if (builder != null) {
            this.licenseContent = builder.licenseContent;
            this.modelsConfig = builder.modelsConfig;
            this.thresholdConfig = builder.thresholdConfig;
        }
    }

    public String getLicenseContent() {
        return licenseContent;
    }

    public ModelsConfig getModelsConfig() {
        return modelsConfig;
    }

    public final ThresholdConfig getThresholdConfig() {
        return thresholdConfig;
    }

    /**
     * Returns true without reading any field, and it does not call the nested configs' own check
     * methods.
     */
    @Override
    public boolean check() throws STException{
        return true;
    }

    /**
     * If no ThresholdConfig was set, this builds a default one and reads its flag, which its
     * Builder sets to true. The result is therefore true unless thresholds were given with the
     * flag turned off.
     */
    public final boolean isMultipleDetectEnable() {
        return getThresholdConfig() != null ? getThresholdConfig().isMultipleDetectEnable() : new ThresholdConfig.Builder().build().isMultipleDetectEnable();
    }

    public final static class Builder {

        public String licenseContent;
        public ModelsConfig modelsConfig;
        public ThresholdConfig thresholdConfig;

        public Builder withLicenseContent(String licenseContent) {
            this.licenseContent = licenseContent;
            return this;
        }

        public Builder withLicensePath(String licensePath) {
            return this;
        }

        public Builder withModelsConfig(ModelsConfig modelsConfig) {
            this.modelsConfig = modelsConfig;
            return this;
        }

        public Builder withThresholdConfig(ThresholdConfig thresholdConfig) {
            this.thresholdConfig = thresholdConfig;
            return this;
        }

        public InteractiveConfig build() {
            return new InteractiveConfig(this);
        }
    }
}
