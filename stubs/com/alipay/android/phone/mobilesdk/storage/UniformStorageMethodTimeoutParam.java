// Stand-in for the mPaaS storage statistics record of one timed call.
package com.alipay.android.phone.mobilesdk.storage;

public class UniformStorageMethodTimeoutParam {
    public long spendTime;
    public String bizType;
    public String className;
    public String methodName;
    public int methodParamNum;
    public String methodParamType;
}
