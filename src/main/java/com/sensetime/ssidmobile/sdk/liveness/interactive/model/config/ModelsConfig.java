/*
 * Holds file paths for seven models used by the liveness code and checks that each one is present.
 * Values usually come from a fluent Builder, whose fields the constructor copies through private
 * setters; the no-argument constructor leaves every path null. check() tests the paths in a fixed
 * order and throws on the first missing one, so a caller sees only one error at a time.
 */
package com.sensetime.ssidmobile.sdk.liveness.interactive.model.config;

import android.text.TextUtils;

import com.sensetime.ssidmobile.sdk.liveness.model.STException;

public class ModelsConfig implements IConfig{

    public String hunterModelPath;
    public String augustModelPath;
    public String alignModelPath;
    public String headPoseModelPath;
    public String pageantModelPath;
    public String eyeStateModelPath;

    public String livenessModelPath;

    /**
     * Every path stays null here, so check() on such an instance fails at hunterModelPath unless
     * the public fields are assigned afterwards.
     */
    public ModelsConfig() {

    }

    /**
     * Copies all seven builder fields; the builder must not be null, because reading its fields
     * would throw NullPointerException.
     */
    public ModelsConfig(Builder nemoModelsBuilder) {
        setHunterModelPath(nemoModelsBuilder.hunterModelPath);
        setAugustModelPath(nemoModelsBuilder.augustModelPath);
        setAlignModelPath(nemoModelsBuilder.alignModelPath);
        setHeadPoseModelPath(nemoModelsBuilder.headPoseModelPath);
        setPageantModelPath(nemoModelsBuilder.pageantModelPath);
        setEyeStateModelPath(nemoModelsBuilder.eyeStateModelPath);
        setLivenessModelPath(nemoModelsBuilder.livenessModelPath);
    }

    private void setHunterModelPath(String hunterModelPath) {
        this.hunterModelPath = hunterModelPath;
    }

    private void setAugustModelPath(String augustModelPath) {
        this.augustModelPath = augustModelPath;
    }

    private void setAlignModelPath(String alignModelPath) {
        this.alignModelPath = alignModelPath;
    }

    private void setHeadPoseModelPath(String headPoseModelPath) {
        this.headPoseModelPath = headPoseModelPath;
    }

    private void setPageantModelPath(String pageantModelPath) {
        this.pageantModelPath = pageantModelPath;
    }

    private void setEyeStateModelPath(String eyeStateModelPath) {
        this.eyeStateModelPath = eyeStateModelPath;
    }

    private void setLivenessModelPath(String livenessModelPath) {
        this.livenessModelPath = livenessModelPath;
    }


    public String getHunterModelPath() {
        return hunterModelPath;
    }

    public String getAugustModelPath() {
        return augustModelPath;
    }

    public String getAlignModelPath() {
        return alignModelPath;
    }

    public String getHeadPoseModelPath() {
        return headPoseModelPath;
    }

    public String getPageantModelPath() {
        return pageantModelPath;
    }

    public String getEyeStateModelPath() {
        return eyeStateModelPath;
    }

    public String getLivenessModelPath() {
        return livenessModelPath;
    }

    /**
     * TextUtils.isEmpty treats null and a zero-length string alike, so both fail, while a string
     * of only spaces passes. Each failure throws STException with code 2 and a message naming the
     * field; on success it returns true. Example: with hunter and august set but align null, it
     * throws "alignModelPath can not be null" before headPose is ever looked at.
     */
    @Override
    public boolean check() throws STException{
        if (TextUtils.isEmpty(hunterModelPath)) {
            throw new STException("hunterModelPath can not be null", 2);
        }

        if (TextUtils.isEmpty(augustModelPath)) {
            throw new STException("augustModelPath can not be null", 2);
        }

        if (TextUtils.isEmpty(alignModelPath)) {
            throw new STException("alignModelPath can not be null", 2);
        }

        if (TextUtils.isEmpty(headPoseModelPath)) {
            throw new STException("headPoseModelPath can not be null", 2);
        }

        if (TextUtils.isEmpty(pageantModelPath)) {
            throw new STException("pageantModelPath can not be null", 2);
        }

        if (TextUtils.isEmpty(eyeStateModelPath)) {
            throw new STException("eyeStateModelPath can not be null", 2);
        }

        if (TextUtils.isEmpty(livenessModelPath)) {
            throw new STException("livenessModelPath can not be null", 2);
        }

        return true;

    }

    /**
     * Each with-method overwrites one field and returns the same builder, so calls can be chained
     * in any order and the last value set for a field wins. Paths left unset stay null and will
     * make check() fail.
     */
    public final static class Builder {

        public String hunterModelPath;
        public String augustModelPath;
        public String alignModelPath;
        public String headPoseModelPath;
        public String pageantModelPath;
        public String eyeStateModelPath;

        public String livenessModelPath;

        public Builder() {

        }

        public Builder withHunterModelPath(String modelPath) {
            hunterModelPath = modelPath;
            return this;
        }

        public Builder withAugustModelPath(String modelPath) {
            augustModelPath = modelPath;
            return this;

        }

        public Builder withAlignModelPath(String modelPath) {
            alignModelPath = modelPath;
            return this;
        }

        public Builder withHeadPoseModelPath(String modelPath) {
            headPoseModelPath = modelPath;
            return this;
        }

        public Builder withPageantModelPath(String modelPath) {
            pageantModelPath = modelPath;
            return this;
        }

        public Builder withEyeStateModelPath(String modelPath) {
            eyeStateModelPath = modelPath;
            return this;
        }

        public Builder withLivenessModelPath(String modelPath) {
            livenessModelPath = modelPath;
            return this;
        }

        /**
         * Each call makes a new ModelsConfig from the builder's current values, so the builder can
         * be reused and later changes do not alter configs already built.
         */
        public ModelsConfig build() {
            return new ModelsConfig(this);
        }
    }
}
