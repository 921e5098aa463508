/*
 * Holds process-wide static tuning values for the push SDK: the keep-alive, idle, front-hold and
 * reconnect intervals in seconds, the packet reply timeout in milliseconds, the control and trace
 * flags, and the last and previous connection timestamps. They are read and written through static
 * getters and setters, and the private constructor prevents instances.
 */
package com.alipay.pushsdk.push.connection;

/***
 * 本SDK中控制相关参数配置类.
 */
public final class PushCtrlConfiguration {
	private static final String PUSH_VERSION = "2.5.0";

	/* 前台保活状态下保活间隔 */
	private static int mKeepAliveFrontInterval = 45; // 秒

	/* 默认保活间隔 */
	private static int mKeepAliveConfiguredInterval = 60; // 秒

	/* 长连接最大空闲间隔，15分钟 */
	private static int mIdleMaxInterval = 900; // 秒

	/* 尝试重新连接的间隔 */
	private static int reconnectInterval = 120; // 秒

	/* 控制位置，是否本SDK控制在前台后台情况的保活 */
	private static boolean flagFrontCtrlSelf = true;

	/* 控制位置，是否本SDK控制始终保活 */
	private static boolean flagAlwaysCtrlSelf = true;

	/* 日志开关。是否写入全部日志 */
	private static boolean flagTracelog = false;

	/* 本SDK用的消息包回复的超时时间，默认值 */
	private static int packetReplyTimeout = 10000;

	/* 前台连接保持时间 */
	private static int onFrontHoldInterval = 900; // 秒

	/* 当前会话最后链接时间 */
	private static long lastConnectedTime = 0;

	/* 上次会话最后一次链接时间 */
	private static long prevConnectedTime = 0;

	/**
	 * 获取当前长连接版本号
	 * 
	 * @return 版本号
	 */
	public static String getVersion() {
		return PUSH_VERSION;
	}

	private PushCtrlConfiguration() {
	}

    /**
     * 获取SDK内部控制的前台保活间隔
     *
     * @return 保活间隔
     */
    public static int getKeepAliveFrontInterval() {
        return mKeepAliveFrontInterval;
    }

	/**
	 * 获取SDK内部控制的保活间隔（配置控制的）
	 * 
	 * @return 保活间隔
	 */
	public static int getKeepAliveInterval() {
		return mKeepAliveConfiguredInterval;
	}

	/**
	 * 获取SDK内部控制的最大空闲间隔
	 * 
	 * @return 最大空闲间隔
	 */
	public static long getConnMaxIdleTime() {
		// Stored as int seconds and returned widened to long; the default of 900 is 15 minutes.
		return mIdleMaxInterval;
	}

	/**
	 * 用于设置本SDK的消息包回复的超时时间，默认值10秒。
	 * 
	 * @param timeout
	 *            超时秒数
	 */
	public static void setPacketReplyTimeout(int timeout) {
		// Takes seconds and stores milliseconds, so 15 becomes 15000. Inputs above 2147483
		// overflow the int: for example, 3000000 wraps to -1294967296, which getPacketReplyTimeout
		// then replaces with 10000.
		if (timeout <= 0) {
			throw new IllegalArgumentException();
		}

		PushCtrlConfiguration.packetReplyTimeout = timeout * 1000;
	}

	/**
	 * 获取本SDK的消息包回复的超时时间，默认值10秒。
	 * 
	 * @return timeout 超时毫秒数
	 */
	public static int getPacketReplyTimeout() {
		// Falls back to the 10000 ms default whenever the stored value is not positive.
		if (PushCtrlConfiguration.packetReplyTimeout <= 0) {
			PushCtrlConfiguration.packetReplyTimeout = 10000;
		}
		return PushCtrlConfiguration.packetReplyTimeout;
	}

	/**
	 * 重连机制的重连间隔获取
	 * 
	 * @return 一次重试连接之后，距离上一次的间隔
	 */
	public static int getReconnectInterval() {
		return reconnectInterval;
	}

	/**
	 * 设置SDK在前台状态下，是否控制默认保活间隔发送心跳
	 * 
	 * @param flag
	 *            true，控制；false，默认
	 */
	public static void setFrontCtrlFlag(boolean flag) {
		flagFrontCtrlSelf = flag;
	}

	/**
	 * 获取SDK在前台状态下，是否控制默认保活间隔发送心跳的标志
	 * 
	 * @return true，控制；false，默认
	 */
	public static boolean getFrontCtrlFlag() {
		return flagFrontCtrlSelf;
	}
	
	/**
	 * 设置是否始终控制进程保活
	 */
	public static void setAlwaysCtrlFlag(boolean flag){
		flagAlwaysCtrlSelf = flag;
	}
	
	/**
	 * 获取是否始终控制进程保活
	 */
	public static boolean getAlwaysCtrlFlag(){
		return flagAlwaysCtrlSelf;
	}
	
	/**
	 * 获取Trace日志的开关标志
	 */
	public static boolean getTracelogFlag(){
		return flagTracelog;
	}
	
	/**
	 * 设置Trace日志的开关标志
	 */
	public static void setTracelogFlag(boolean flag){
		flagTracelog = flag;
	}
	
	/**
	 * 获取前台连接保持时间（秒）
	 */
	public static long getFrontHoldTime(){
		return onFrontHoldInterval;
	}
	
	/**
	 * 设置上次会话最后一次链接时间
	 */
	public static void setPrevConnectedTime(long timestamp) {
		prevConnectedTime = timestamp;
	}
	
	/**
	 * 获取上次会话最后一次链接时间
	 */
	public static long getPrevConnectedTime() {
		return prevConnectedTime;
	}
	
	/**
	 * 设置当前会话的最后一次链接时间
	 */
	public static void setLastConnectedTime(long timestamp) {
		// Also written by PushConnection.startTimer with the send time of each heartbeat.
		lastConnectedTime = timestamp;
	}
	
	/**
	 * 获取当前会话最后一次链接时间
	 */
	public static long getLastConnectedTime() {
		return lastConnectedTime;
	}
	
	/**
	 * 设置默认保活间隔
	 * @param beatInterval 心跳间隔（秒）
	 */
	public static void setKeepAliveInterval(int beatInterval) {
		// Takes seconds and stores them without the range check that setPacketReplyTimeout
		// applies.
		mKeepAliveConfiguredInterval = beatInterval;
	}
	
	/**
	 * 设置重连间隔
	 * @param interval 重连间隔（分钟）
	 */
	public static void setReconnectInterval(int interval) {
		// Converts minutes to seconds, so 2 becomes 120, the same as the default.
		reconnectInterval = interval * 60;
	}
}
