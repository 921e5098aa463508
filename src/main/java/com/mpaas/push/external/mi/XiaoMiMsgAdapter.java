/*
 * Converts Xiaomi MiPushMessage objects into the SDK's NotifierInfo and, for messages handed to
 * processMessage, passes their JSON content to DataHelper to build and show a notification. The
 * message content becomes the base NotifierInfo, and the Xiaomi title and description are then
 * merged into its message data as "title" and "content".
 */
package com.mpaas.push.external.mi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alipay.pushsdk.data.NotifierInfo;
import com.alipay.pushsdk.util.DataHelper;
import com.alipay.pushsdk.util.log.LogUtil;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小米平台消息适配器
 */
public class XiaoMiMsgAdapter {

  /**
   * 日志对应的tag
   */
  private static final String TAG = "mMi:XiaoMiMsgAdapter";
  /**
   * Set on the first processMessage call, so the device check runs once per process.
   */
  public static boolean isMIUIMiPhoneJudged = false;

  /**
   * 将 MiPushMessage格式的小米消息转换为mpass 内部标准使用的通知消息类型
   *
   * @param xmMsgInfo MiPushMessage类型的小米格式消息
   * @param abIsDebug 未使用
   * @return NotifierInfo mpaas内部标准使用的通知消息
   */
  public static NotifierInfo create(MiPushMessage xmMsgInfo, boolean abIsDebug) {
    try {
      // 获取 MiPushMessage格式的消息中的标题、描述和内容字段,
      // 并构建mpaas内部标准使用的NotifierInfo格式的消息
      String title = xmMsgInfo.getTitle();
      String content = xmMsgInfo.getDescription();
      NotifierInfo msgInfo = NotifierInfo.create(xmMsgInfo.getContent());

      // 将标题和描述写入 msgData
      String msgData = msgInfo.getMsgData();
      // Any "title" or "content" keys already in msgData are overwritten by the Xiaomi fields.
      JSONObject object = new JSONObject(msgData);
      object.put("title", title);
      object.put("content", content);
      msgInfo.setMsgData(object.toString());
      return msgInfo;
    }
    catch (JSONException e) {
      e.printStackTrace();
    }

    // A JSON error yields an empty NotifierInfo rather than null; other exceptions, such as from a
    // null message, propagate to the caller.
    return new NotifierInfo();
  }

  /**
   * 从指定的消息意图中，解析出通知消息实例
   * @param intent 待解析的消息意图
   */
  public static NotifierInfo parseIntent(Intent intent) {
    try {
      // The message comes from the "key_message" extra; a missing extra, a wrong type or any
      // exception from create makes this method return null.
      MiPushMessage miPushMessage = (MiPushMessage)intent.getSerializableExtra("key_message");
      return create(miPushMessage, false);

    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * 处理小米推送消息，并显示通知
   * @param context 上下文句柄
   * @param message 待处理的小米消息
   */
  public static void processMessage(Context context,MiPushMessage message) {
    if(message == null){
      log("processMessage message is null");
      return;
    }
    log("processMessage " + message.toString());
    if(!isMIUIMiPhoneJudged){
      // 判断是否是小米的UI && 判断是否是小米手机
      boolean shouldRegXiaoMi = Creator.isMIUI() && Creator.isMiPhone();
      isMIUIMiPhoneJudged = true;
      if (!shouldRegXiaoMi) {
        log("processMessage shouldRegXiaoMi is false");
        return;
      }
    }

    // An empty content string ends processing quietly, before any JSON parsing.
    if (TextUtils.isEmpty(message.getContent())){
      return;
    }
    // 将内容解析为JSON
    try {
      JSONObject content = new JSONObject(message.getContent());
      DataHelper dataHelper = new DataHelper(context);

      // 处理消息
      NotifierInfo notifierInfo = dataHelper.handlePushMsg(content, false);
      // For an app whose package name is p, the action is p.push.action.SHOW_NOTIFICATION.
      String action = context.getPackageName() + ".push.action.SHOW_NOTIFICATION";

      // 显示消息
      dataHelper.showMsgDetail(notifierInfo, action);
    } catch (Exception e) {
      LogUtil.printErr(e);
    }
  }

  /**
   * 记录日志
   * @param log 日志内容
   */
  public static void log(String log) {
    LogUtil.d(TAG, log);
  }
}
