// Stand-in for the mPaaS push SDK's v2 message, the item its processor chain hands from one processor to the next.
package com.alipay.pushsdk.v2;

public class Message {
}
