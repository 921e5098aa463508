/*
 * count is a boxed Integer, so an absent value stays null and must be checked before it is
 * unboxed.
 */
package com.alibaba.yihutong.home.core.result;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * The unread message count (messages.notifications.prompts); fastjson fills the field by name.
 */
@Keep
public class MessageCount implements Serializable {
    public Integer count;

    @Override
    public String toString() {
        return "MessageCount{count=" + count + '}';
    }
}
