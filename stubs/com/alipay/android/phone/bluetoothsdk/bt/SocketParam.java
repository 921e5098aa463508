// Stand-in for the mPaaS Bluetooth SDK's socket parameters: socket type, name, UUID or RFCOMM port, and the auth/encrypt flags.
package com.alipay.android.phone.bluetoothsdk.bt;

import java.util.UUID;

public class SocketParam {
    public int type;
    public String name;
    public UUID uuid;
    public int port = -1;
    public boolean auth;
    public boolean encrypt;
}
