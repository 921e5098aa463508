// Stand-in for the mPaaS hook named by the meta-data "mpaas.init.param": builds the init parameters.
package com.mpaas;

import android.content.Context;

import com.mpaas.core.MPInitParam;

public interface MPInitParamManifest {
    MPInitParam initParam(Context context);
}
