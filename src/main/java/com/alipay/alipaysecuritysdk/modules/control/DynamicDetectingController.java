/*
 * Receives command lists from the server, filters them by a global switch and by how recently each
 * trace was accepted, and runs them either at once or through a bounded worker queue. onCmdList
 * parses each command into a DynamicModel. Type 11 commands go to invokeModels on the calling
 * thread, which sends each operation type to the native bridge once per trace. Other commands are
 * stamped in expireMap and queued by a background task. Each accepted enqueue calls scheduleRun,
 * which claims one of concurrencyLimit slots and starts a chain that handles one queued model per
 * step until the queue is empty.
 */
package com.alipay.alipaysecuritysdk.modules.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.alipaysecuritysdk.common.config.GlobalConfig;
import com.alipay.alipaysecuritysdk.common.model.DynamicModel;
import com.alipay.blueshield.TrustedTerminalManager;
import com.alipay.edge.face.EdgeException;
import com.alipay.edge.impl.EdgeNativeBridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A singleton reached through getInstance; callers and worker tasks share the queue, the expiry
 * map and the running count.
 */
public class DynamicDetectingController implements DynamicCallback {
    /**
     * 实例对象
     */
    private static volatile DynamicDetectingController instance;
    /**
     * 上传队列
     */
    private volatile ConcurrentLinkedQueue<DynamicModel> pendingModels;
    /**
     * 缓存有效期
     */
    private volatile ConcurrentMap<String, Long> expireMap;
    /**
     * 已经上报的
     */
    private volatile ConcurrentMap<String, Boolean> reportedKeys;
    /**
     * 运行线程计数
     */
    private volatile AtomicInteger runningCount;
    /**
     * 线程锁
     */
    private static final String THREAD_COUNT_LOCK = "THREAD_COUNT_LOCK";
    /**
     * 是否已经销毁
     */
    private volatile AtomicBoolean closed;
    /**
     * 并发数配置
     */
    private static volatile int concurrencyLimit = 3;

    /**
     * Starts with empty collections, then loads stored trace times read under the same name that
     * scheduleRun writes SharedPreferences to. It also reads concurrencyNum from the switch; a
     * value of 0 or below keeps the default of 3. Any failure is swallowed, which leaves the maps
     * and the current limit as they are.
     */
    private DynamicDetectingController() {
        pendingModels = new ConcurrentLinkedQueue<DynamicModel>();
        expireMap = new ConcurrentHashMap<String, Long>();
        reportedKeys = new ConcurrentHashMap<String, Boolean>();
        runningCount = new AtomicInteger(0);
        closed = new AtomicBoolean(false);
        // 初始化内容
        try {
            Context context = ContextHolder2.getInstance().context;
            if (context != null) {
                Map<String, Long> map = StorageUtil.readMap(context, "apSecurity_dynamicDetectingController_expire");
                if (map != null) {
                    for (Map.Entry<String, Long> temp : map.entrySet()) {
                        String key = temp.getKey();
                        Long time = temp.getValue();
                        expireMap.put(key, time);
                    }
                }
            }
            // An empty switch object only skips the concurrency override, because the stored times
            // have already been loaded above.
            JSONObject globalSwitchJson = GlobalConfig.getGlobalSwitchJson("edge_djy_dynamic_detecting_controller_switch",
                    "{\"open\":\"1\",\"defaultExpire\":\"60\",\"concurrencyNum\":\"3\"}");
            if (globalSwitchJson == null || globalSwitchJson.isEmpty()) {
                return;
            }
            if (globalSwitchJson.containsKey("concurrencyNum")) {
                int temp = globalSwitchJson.getIntValue("concurrencyNum");
                if (temp > 0) {
                    concurrencyLimit = temp;
                }
            }
        } catch (Throwable t) {
            // ignore
        }

    }

    /**
     * Double-checked locking on the volatile field creates one controller and also stores it on
     * ContextHolder2 while the class lock is still held, so the holder gets the same instance that
     * this method returns.
     */
    public static DynamicDetectingController getInstance() {
        if (instance == null) {
            synchronized (DynamicDetectingController.class) {
                if (instance == null) {
                    instance = new DynamicDetectingController();
                    // 在 contextHolder 中放一份
                    ContextHolder2.getInstance().dynamicDetectingController = instance;
                }
            }
        }
        return instance;
    }

    /**
     * 从上传队列中拿出一个 model
     */
    private DynamicModel pollModel() {
        // The unlocked isEmpty test avoids locking when the queue is idle. remove runs under the
        // same string literal that enqueue locks on; if another thread empties the queue in
        // between, remove throws NoSuchElementException, which is caught so the method returns
        // null.
        if (!pendingModels.isEmpty()) {
            // 队列不为空
            synchronized ("apSecurity_dynamicDetectingController_expire") {
                DynamicModel model = null;
                try {
                    model = pendingModels.remove();
                    return model;
                } catch (Throwable t) {
                    // ignore
                }
            }
        }
        return null;
    }

    /**
     * 并发检查
     */
    private boolean tryAcquireSlot() {
        // Checks once without the lock as a fast path, then again under THREAD_COUNT_LOCK so two
        // callers can't both pass. Example: with a limit of 3 and a count of 2, the first caller
        // raises the count to 3 and gets true, and the second sees 3 and gets false. Each true
        // result must be paired with exactly one releaseSlot.
        if (runningCount.get() < concurrencyLimit) {
            synchronized (THREAD_COUNT_LOCK) {
                if (runningCount.get() < concurrencyLimit) {
                    runningCount.incrementAndGet();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 释放一个运行线程计数
     */
    private void releaseSlot() {
        synchronized (THREAD_COUNT_LOCK) {
            runningCount.decrementAndGet();
        }
    }

    @Override
    public final void onCmdList(String appName, String cmds, final String operationType) {
        // A missing command list or operation type returns without any report.
        if (StringUtils.isEmpty(cmds) || StringUtils.isEmpty(operationType)) {
            return;
        }
        // This is the same default switch JSON as in the constructor: open set to 1, a 60 second
        // default expiry and 3 workers.
        JSONObject jsonObject = GlobalConfig.getGlobalSwitchJson("edge_djy_dynamic_detecting_controller_switch",
                "{\"open\":\"1\",\"defaultExpire\":\"60\",\"concurrencyNum\":\"3\"}");
        // A closed switch or a blacklisted operation type drops the whole list and reports 3009.
        if (jsonObject == null || jsonObject.isEmpty() || !isAllowed(jsonObject, operationType)) {
            StatReporter.report("-", operationType, "-", 3009, null);
            return;
        }
        int errorCode = 0;
        JSONArray cmdArray = null;
        // commonModels holds type 11 commands, which run at once; realModels holds commands that
        // passed the expiry check and will be queued.
        final List<DynamicModel> commonModels = new ArrayList<DynamicModel>();
        final List<DynamicModel> realModels = new ArrayList<DynamicModel>();
        try {
            // A parse failure or an element that is not an object throws into the catch below and
            // yields code 3001; models gathered before the failure are still queued or invoked
            // afterwards.
            cmdArray = JSON.parseArray(cmds);
            if (cmdArray == null || cmdArray.isEmpty()) {
                errorCode = 3002;
            } else {
                int size = cmdArray.size();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObject1 = (JSONObject) cmdArray.get(i);
                    DynamicModel model = DynamicModel.jsonObject2DynamicModel(jsonObject1);
                    if (model == null) {
                        // 打点
                        StatReporter.report("-", operationType, "-", 3005, null);
                        continue;
                    }
                    // Type 11 commands skip the trace check and the expiry check; every other
                    // command must pass both before it is queued.
                    model.setAppName(appName);
                    // 检查是直接调用 还是 排队执行的
                    if (model.getCmd() == 11) {
                        // 直接执行
                        commonModels.add(model);
                        continue;
                    }
                    // 检查幂等
                    String key = model.getTrace();
                    // Queued commands use their trace as the expiry key, so a command without a
                    // trace is reported with 3006 and skipped.
                    if (StringUtils.isEmpty(key)) {
                        // 打点
                        StatReporter.report(model.getCmdString(), operationType, model.getTrace(), 3006, null);
                        continue;
                    }
                    long now = System.currentTimeMillis();
                    // A negative per-command expire falls back to defaultExpire from the switch,
                    // counted in seconds. Example: with a last time T, an expire of -1 and a
                    // default of 60, lastTime is T+60000 ms; a repeat at T+30000 is reported with
                    // 3008 and dropped, while one at T+61000 passes.
                    if (expireMap.containsKey(key)) {
                        // 已经存在了
                        int expire = model.getExpire();
                        expire = expire < 0 ? jsonObject.getIntValue("defaultExpire") : expire;
                        long lastTime = expireMap.get(key) + expire * 1000;
                        if (lastTime >= now) {
                            // 在有效期内
                            // 打点
                            StatReporter.report(model.getCmdString(), operationType, model.getTrace(), 3008, null);
                            continue;
                        }
                    }
                    // The trace is stamped when the command is accepted, before it runs. Repeats
                    // inside the window are therefore dropped even while the first one is still
                    // queued, and the stamp stays even if enqueue later refuses the model.
                    expireMap.put(key, now);
                    realModels.add(model);
                }
            }

        } catch (Exception e) {
            LogUtil2.warn("djy_dy", "dynamicDetectingController unKnow error: " + e);
            errorCode = 3001;
        }
        // 打点
        if (errorCode != 0) {
            // A single summary report covers both the empty-array case (3002) and a parse failure
            // (3001).
            StatReporter.report("-", operationType, "dynamicCmdListAnalysisError", errorCode, null);
        }
        if (realModels.size() > 0) {
            // Enqueuing runs on TaskExecutor so the caller is not held. Each accepted model calls
            // scheduleRun, which starts a new worker only while a slot is free; when no slot is
            // free, a chain that is already running polls the model later.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    for (DynamicModel temp : realModels) {
                        boolean ret = enqueue(temp);
                        if (ret) {
                            scheduleRun(operationType);
                        }
                    }

                }
            };
            TaskExecutor.getInstance().execute(runnable);
        }
        // 调用不用排队的
        invokeModels(commonModels, operationType);

    }

    /**
     * 将 model 放入队列
     */
    private boolean enqueue(DynamicModel model) {
        // The queue holds at most 99 models. The size is checked once without the lock and again
        // under the literal shared with pollModel, so concurrent callers can't push it past 99. A
        // refused model returns false with no report, and scheduleRun is not called for it.
        if (pendingModels.size() >= 99) {
            return false;
        }
        synchronized ("apSecurity_dynamicDetectingController_expire") {
            if (pendingModels.size() < 99) {
                return pendingModels.add(model);
            }
            return false;
        }

    }

    /**
     * 检查开关
     */
    private static boolean isAllowed(JSONObject jsonObject, String operationType) {
        // These defaults keep the feature on if reading the switch throws. open must equal 1, so a
        // missing value or any other value turns it off, and an operation type listed in blackList
        // is refused even when open is 1.
        boolean open = true;
        boolean inBlackList = false;
        // 完全捕获异常
        try {
            open = jsonObject.getIntValue("open") == 1;
            if (jsonObject.containsKey("blackList")) {
                JSONArray array = jsonObject.getJSONArray("blackList");
                if (array != null && array.contains(operationType)) {
                    inBlackList = true;
                }
            }
        } catch (Throwable t) {
            // ignore
        }
        return open && !inBlackList;
    }

    /**
     * 线程开启
     */
    private void scheduleRun(final String operationType) {
        // Without a free slot nothing starts; the queued model waits for a running chain to poll
        // it.
        if (!tryAcquireSlot()) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    String primaryKey = "-";
                    String cmdString = "-";
                    int errorCode = 0;
                    try {
                        // Each task handles one model; an empty queue ends the chain and gives the
                        // slot back.
                        final DynamicModel model = pollModel();
                        if (model == null) {
                            releaseSlot();
                            return;
                        }
                        primaryKey = model.getTrace();
                        cmdString = model.getCmdString();
                        // A model without a trace or a command string is reported with 2001 and
                        // never passed to the interceptor.
                        if (StringUtils.isEmpty(primaryKey) || StringUtils.isEmpty(cmdString)) {
                            errorCode = 2001;

                        } else {
                            Context context = ContextHolder2.getInstance().context;
                            // 调用并发处理类
                            ModelInterceptor interceptor = ContextHolder2.getInstance().modelInterceptor;
                            // With no interceptor registered, errorCode stays 0, so the model
                            // counts as done and its time is saved.
                            if (interceptor != null) {
                                errorCode = interceptor.intercept(context, model);
                            }
                            // On success the run time is kept in memory and written to
                            // SharedPreferences under the name the constructor reads stored times
                            // from. A null context makes this write throw, which ends up reported
                            // as 2003.
                            if (errorCode == 0) {
                                // 保存
                                long current = System.currentTimeMillis();
                                // 内存中保存一份
                                expireMap.put(primaryKey, current);
                                SharedPreferences sharedPreferences = context.getSharedPreferences("apSecurity_dynamicDetectingController_expire", Context.MODE_PRIVATE);
                                SharedPreferences.Editor edit = sharedPreferences.edit();
                                edit.putLong(primaryKey, current);
                                edit.apply();
                            }
                        }
                    } catch (Exception e) {
                        LogUtil2.warn("djy_dy", "dynamicDetectingController: " + e);
                        errorCode = 2003;
                    }
                    // 打点
                    StatReporter.report(cmdString, operationType, primaryKey, errorCode, null);
                    // The slot is released before scheduleRun tries to take one again, so this
                    // chain can claim it for its next step; each step runs as a new task rather
                    // than as a loop.
                    releaseSlot();
                    scheduleRun(operationType);
                } catch (Exception e) {
                    // Failures outside the per-model handling, such as a failure while reporting,
                    // are logged and reported as 3010.
                    LogUtil2.error("djy_dy", e);
                    StatReporter.report("-", operationType, "-", 3010, null);
                }

            }
        };
        TaskExecutor.getInstance().execute(runnable);
    }


    /**
     * 动态调用 so 接口
     */
    private void invokeModels(List<DynamicModel> dynamicModels, String operationType) {
        // Runs on the calling thread. Each model is sent once per operation type, using its own
        // operationTypes or, when it has none, the current operation type.
        if (dynamicModels.size() <= 0) {
            return;
        }
        for (final DynamicModel temp : dynamicModels) {
            // The trace serves as the auth code here; a model with an empty trace is reported with
            // 5001.
            String authcode = temp.getTrace();
            if (StringUtils.isEmpty(authcode)) {
                // 打点
                StatReporter.report(temp.getCmdString(), operationType, temp.getTrace(), 5001, null);
                continue;
            }
            JSONArray types = temp.operationTypes;
            if (types == null || types.size() == 0) {
                types = new JSONArray();
                types.add(operationType);
            }
            for (int index = 0; index < types.size(); index++) {
                // 给一次类型重新赋值 这样 to json 的时候, 只有一个
                String type = types.getString(index);
                if (TextUtils.isEmpty(type)) {
                    continue;
                }
                // The dedup key is the trace plus the type, so trace abc with types [a, b] gives
                // abc_a and abc_b. These keys live only in memory for this instance, and a key
                // that was already sent is reported with 3008.
                String key = authcode + "_" + type;
                if (reportedKeys.containsKey(key)) {
                    // 包含, 跳过
                    // 打点
                    StatReporter.report(temp.getCmdString(), operationType, key, 3008, null);
                    continue;
                }
                // operationTypes is replaced by a one-element array so the JSON sent to native
                // code carries only this type; the loop keeps iterating the original array held in
                // types.
                temp.operationTypes = new JSONArray();
                temp.operationTypes.add(type);
                Context context = ContextHolder2.getInstance().context;
                if (context == null) {
                    // 打点
                    StatReporter.report(temp.getCmdString(), operationType, key, 3011, null);
                    continue;
                }
                int errorCode = 0;
                String result = null;
                try {
                    // The native call is made only when a TrustedTerminalManager instance is
                    // returned; otherwise result stays null and the command is reported as failing
                    // with scpError 0.
                    TrustedTerminalManager instance = TrustedTerminalManager.getInstance(context, TrustedTerminalManager.getInitedAuthoCode());
                    if (instance != null) {
                        result = (String) EdgeNativeBridge.scpInvokeEvent(-154031326, JSON.toJSONString(temp));
                    }
                } catch (EdgeException e) {
                    result = null;
                    errorCode = e.getErrorCode();
                } catch (Throwable t) {
                    result = null;
                    errorCode = 3010;
                    LogUtil2.warn("djy_dy", "djy scpInvoke" + t);
                }
                // Only the exact string 0 counts as success and marks the key. Any other result
                // reports 5002 with the native error code, which is 0 when no exception was
                // raised, and leaves the key open to be retried on a later call.
                if (!StringUtils.isEmpty(result) && "0".equals(result)) {
                    // 保存key
                    reportedKeys.put(key, true);
                    // 打点
                    StatReporter.report(temp.getCmdString(), operationType, key, 0, null);
                } else {
                    Map<String, String> stringMap = new HashMap<String, String>();
                    stringMap.put("scpError", String.valueOf(errorCode));
                    StatReporter.report(temp.getCmdString(), operationType, key, 5002, stringMap);
                    continue;
                }
            }
        }
    }

    @Override
    public final void close() {
        // Marks the controller closed; repeat calls return early.
        if (closed.get()) {
            return;
        }
        closed.set(true);
    }

}
