/*
 * Chains message processors into a singly linked list in which each subclass handles a message in
 * process and decides whether to pass it on through callNext. Builder links processors in the
 * order they are added and returns the first one, so adding A then B makes A call B.
 */
package com.alipay.pushsdk.v2.processor;

import com.alipay.pushsdk.util.log.LogUtil;
import com.alipay.pushsdk.v2.Message;

/**
 * The base class for all processors in a processing chain. Messages are processed from one processor to the next one.
 *
 */
public abstract class AbsMessageProcessor {
    private static final String TAG = "mPush.MessageProcessor";
    private AbsMessageProcessor mNext;

    protected void setNext(AbsMessageProcessor next) {
        mNext = next;
    }

    /**
     * A processor that never calls this ends the chain, and the last processor in the chain falls
     * into the else branch.
     */
    protected void callNext(Message message) {
        if (mNext != null) {
            LogUtil.d(TAG, "Invoke next = " + mNext.getClass().getName());
            mNext.process(message);
        } else {
            LogUtil.d(TAG, "The processor chain is terminated.");
        }
    }

    public abstract void process(Message message);

    public static class Builder {
        private AbsMessageProcessor head;
        private AbsMessageProcessor current;

        public Builder add(AbsMessageProcessor processor) {
            if (head == null) {
                head = processor;
                current = processor;
            } else {
                current.setNext(processor);
                current = processor;
            }
            return this;
        }

        public AbsMessageProcessor build() {
            return head;
        }
    }
}
