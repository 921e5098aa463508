/*
 * The contract for the logging and analytics provider that ARouter looks up. It offers tagged
 * lines at debug, info and error level, and analytics events by id, with a value, with a tag or
 * with a parameter map.
 */
package mo.gov.safp.utils;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Map;

/**
 * The app's log and analytics service ("/common/log_service", LoggerServiceImpl), looked up
 * through ARouter.
 */
public interface LoggerService extends IProvider {

    void logEvent(String id);

    void debug(String tag, String content);

    void info(String tag, String content);

    void error(String tag, String content);

    void error(String tag, String content, Throwable e);

    void event(String tag, String msg, Map<String, String> params);

    void logEventWithValue(String tag, String id, String content);

    void logTaggedEvent(String tag, String id);
}
