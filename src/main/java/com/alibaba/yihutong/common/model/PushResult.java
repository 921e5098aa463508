/*
 * Serializable push send response with a result code, description, task id and an optional
 * invalid-user record, all printed by toString.
 */
package com.alibaba.yihutong.common.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class PushResult implements Serializable {
    public int result;
    public String desc;
    public String taskId;
    public InvalidResult invalidUser;

    @Override
    public String toString() {
        return "PushResult{" +
                "result=" + result +
                ", desc='" + desc + '\'' +
                ", taskId='" + taskId + '\'' +
                ", invalidUser=" + invalidUser +
                '}';
    }

    /**
     * As a non-static inner class, every instance holds a reference to an enclosing PushResult,
     * and serializing it also writes that outer object.
     */
    class InvalidResult implements Serializable {
        public int status;
        public String userid;

        @Override
        public String toString() {
            return "InvalidResult{" +
                    "status=" + status +
                    ", userid='" + userid + '\'' +
                    '}';
        }
    }
}
