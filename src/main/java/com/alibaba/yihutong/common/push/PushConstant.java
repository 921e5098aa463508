/*
 * Holds one string constant whose value equals the TAG used by MpaasBindManager and
 * MyPushMsgService.
 */
package com.alibaba.yihutong.common.push;

public interface PushConstant {
	String PUSH_TAG = "MpaasBindManager";
}
