// Stand-in for the Wire protobuf message base class bundled with mPaaS.
package com.mpaas.thirdparty.squareup.wire;

/**
 * This class is empty here, unlike Wire's Message, which also encodes itself as protobuf bytes.
 */
public abstract class Message {
}
