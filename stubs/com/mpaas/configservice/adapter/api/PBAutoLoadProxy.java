// Stand-in for the mPaaS config hook that can turn off the reload on activity resume.
package com.mpaas.configservice.adapter.api;

public interface PBAutoLoadProxy {
    boolean needAutoLoad();
}
