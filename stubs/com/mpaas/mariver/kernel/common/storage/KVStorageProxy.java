// Stand-in for the mPaaS mini-program key/value storage interface (one value per group and key).
package com.mpaas.mariver.kernel.common.storage;

public interface KVStorageProxy {
    String getString(String group, String key);
}
