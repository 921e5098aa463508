// Stand-in for the mPaaS push channel types.
package com.alipay.pushsdk.data;

public enum PushOsType {
    ANDROID(0, "android"), XIAOMI(1, "xiaomi"), OPPO(3, "oppo"), VIVO(4, "vivo");

    private final int value;
    private final String name;

    PushOsType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int value() {
        return value;
    }

    public String getName() {
        return name;
    }
}
