// Stand-in for the mPaaS AntEvent log record: built with a Builder, send() writes it to android.util.Log.
package com.alipay.mobile.common.logging.api.antevent;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class AntEvent {
    private final String eventID;
    private final String bizType;
    private final int loggerLevel;
    private final Map<String, String> extParams;

    private AntEvent(Builder b) {
        eventID = b.eventID;
        bizType = b.bizType;
        loggerLevel = b.loggerLevel;
        extParams = new LinkedHashMap<>(b.extParams);
    }

    public void send() {
        Log.i("AntEvent", "eventID=" + eventID + " bizType=" + bizType + " level=" + loggerLevel + " " + extParams);
    }

    public static class Builder {
        private String eventID;
        private String bizType;
        private int loggerLevel;
        private final Map<String, String> extParams = new LinkedHashMap<>();

        public Builder setEventID(String eventID) {
            this.eventID = eventID;
            return this;
        }

        public Builder setBizType(String bizType) {
            this.bizType = bizType;
            return this;
        }

        public Builder setLoggerLevel(int loggerLevel) {
            this.loggerLevel = loggerLevel;
            return this;
        }

        public Builder addExtParam(String key, String value) {
            extParams.put(key, value);
            return this;
        }

        public AntEvent build() {
            return new AntEvent(this);
        }
    }
}
