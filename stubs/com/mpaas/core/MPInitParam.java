// Stand-in for the mPaaS init parameters (com.mpaas.core.MPInitParam): a plain holder, no options are read yet.
package com.mpaas.core;

public class MPInitParam {
    public static MPInitParam obtain() {
        return new MPInitParam();
    }
}
