/*
 * Identity mapping: forString and forUri return exactly what they receive, so every string and URI
 * reaches ARouter unchanged, and init has nothing to set up.
 */
package com.alibaba.yihutong.common.nav;

import android.content.Context;
import android.net.Uri;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.PathReplaceService;

/**
 * ARouter's path replacement ("/common/replace"): ARouter asks it before each build(path). The app routes every path
 * as it is written, so each path and uri goes on unchanged.
 */
@Route(path = "/common/replace")
public class GovPathReplaceService implements PathReplaceService {

    @Override
    public String forString(String path) {
        return path;
    }

    @Override
    public Uri forUri(Uri uri) {
        return uri;
    }

    @Override
    public void init(Context context) {
    }
}
