/*
 * Handles push connection events, and only an error close does real work. That path marks the
 * manager unregistered and disconnects the connection if it is still connected, then records when
 * the loss happened. It starts the reconnection thread only under the front policy or when the
 * always-control flag is set. The other callbacks only log.
 */
package com.alipay.pushsdk.push.connectionListener;

import com.alipay.pushsdk.push.PushManager;
import com.alipay.pushsdk.push.connection.PushCtrlConfiguration;
import com.alipay.pushsdk.push.connection.PushException;
import com.alipay.pushsdk.util.log.LogUtil;

public class PushConnectionListenerImpl implements ConnectionListener {
    private static final String LOGTAG = LogUtil.makeLogTag(PushConnectionListenerImpl.class);
    
	private final PushManager pushManager;

	public PushConnectionListenerImpl(PushManager pushManager) {
		this.pushManager = pushManager;
	}
	
	@Override
    public void connectionClosedOnError(PushException e) {
        LogUtil.d(LOGTAG, "=== connectionClosedOnError()===");
        // The check keeps the disconnect from running on a missing or already closed connection,
        // so the registered flag is cleared only when a live link is torn down.
        if (pushManager.getConnection() != null && pushManager.getConnection().isConnected()) {
        	pushManager.setRegistered(false);
        	pushManager.getConnection().disconnect();
        }
        
        // 记录当前检测到链接断开的时间
        // 需要记录断线时间但不一定马上执行重连,如后台策略
        long currentTime = System.currentTimeMillis();
        // The loss time is recorded on every error close, even when no reconnect follows here.
        pushManager.setLastLostedTime(currentTime);
        
		// 如果为前台策略或始终控制，则启动重连的线程,以便再次获取新链接以及状态
		if (pushManager.isFrontPolicy() || PushCtrlConfiguration.getAlwaysCtrlFlag()) {
			LogUtil.d(LOGTAG, "connectionClosedOnError() isFrontPolicy and then to startReconnectionThread...");
			
			// The same timestamp is reused as the reconnect start, so both times match exactly.
			pushManager.setCreateConnectTime(currentTime);
			// A zero last-connected time marks the link as not yet proven usable until a
			// notification arrives and sets it again.
			PushCtrlConfiguration.setLastConnectedTime(0L); //RELOGON时刻，将LAST_CONNECTED_TIME重置为0
			pushManager.startReconnectionThread();
		}
    }

	@Override
	public void connectionClosed() {
		LogUtil.d(LOGTAG, "connectionClosed()...");
	}

	@Override
	public void reconnectingIn(int ttl) {
		LogUtil.d(LOGTAG, "reconnectingIn()...");
	}

	@Override
	public void reconnectionFailed(Exception e) {
		LogUtil.d(LOGTAG, "=== reconnectionFailed()===");
	}

	@Override
	public void reconnectionSuccessful() {
		LogUtil.d(LOGTAG, "=== reconnectionSuccessful()===");
	}
}
