/*
 * Forwards app log calls to MPLogger and is registered for ARouter lookup at /common/log_service.
 * info and error first log at MPLogger's matching level. They then also record the text as an
 * event, but only when tag and content are non-empty and, in the two-argument forms, neither is
 * longer than 1000 characters. Every method catches exceptions and prints them, so a logging
 * failure does not reach the caller.
 */
package com.alibaba.yihutong.common.service;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mpaas.mas.adapter.api.MPLogger;

import java.util.HashMap;
import java.util.Map;

import mo.gov.safp.utils.LoggerService;

@Route(path = "/common/log_service")
public class LoggerServiceImpl implements LoggerService {

    @Override
    public void logEvent(String id) {
        try {
            if (TextUtils.isEmpty(id)) {
                return;
            }
            MPLogger.event(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void debug(String tag, String content) {
        try {
            // debug writes nothing at a log level; it only records an event, and only when both
            // strings are non-empty and within the length limit.
            if (TextUtils.isEmpty(content) || TextUtils.isEmpty(tag) || isOversized(tag, content)) {
                return;
            }
            MPLogger.event(tag, content);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void error(String tag, String content) {
        try {
            MPLogger.error(tag, content);
            if (TextUtils.isEmpty(content) || TextUtils.isEmpty(tag) || isOversized(tag, content)) {
                return;
            }
            MPLogger.event(tag, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void error(String tag, String content, Throwable e) {
        try {
            MPLogger.error(tag, content, e);
            if (TextUtils.isEmpty(content) || TextUtils.isEmpty(tag)) {
                return;
            }
            // The throwable's message is appended directly to content with no separator, and this
            // overload applies no length check before sending the event.
            MPLogger.event(tag, content + e.getMessage());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void event(String tag, String msg, Map<String, String> params) {
        try {
            // Nothing is sent unless msg is non-empty and every parameter value is non-empty; an
            // empty map passes the value check.
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            boolean allFilled = true;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (TextUtils.isEmpty(entry.getValue())) {
                    allFilled = false;
                }
            }
            if (!allFilled) {
                return;
            }
            MPLogger.event(msg, tag, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void info(String tag, String content) {
        try {
            MPLogger.info(tag, content);
            if (TextUtils.isEmpty(content) || TextUtils.isEmpty(tag) || isOversized(tag, content)) {
                return;
            }
            MPLogger.event(tag, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logEventWithValue(String tag, String id, String content) {
        try {
            if (TextUtils.isEmpty(id)) {
                return;
            }
            Map<String, String> params = new HashMap<>();
            // With empty content nothing is logged; otherwise a one-entry map keyed by the id
            // carries the content, so id "scan" with content "ok" sends {scan=ok}.
            if (!TextUtils.isEmpty(content)) {
                params.put(id, content);
                MPLogger.event(id, tag, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logTaggedEvent(String tag, String id) {
        try {
            if (TextUtils.isEmpty(id)) {
                return;
            }
            MPLogger.event(id, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void init(Context context) {

    }

    /**
     * The limit is 1000 characters per string; a 1001-character tag alone is enough to suppress
     * the event.
     */
    private boolean isOversized(String tag,String content){
        return  tag.length() > 1000 || content.length() > 1000 ;
    }
}
