/*
 * A bare Service whose only override returns null from onBind, so a bind request gets no binder.
 * The @Route annotation alone places the path in ARouter's table.
 */
package com.alibaba.yihutong.common.nav;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * The "/common/pass" entry of the common route table (a SERVICE route, which ARouter only lists). Nothing in the
 * app starts or binds it, so it offers no binding.
 */
@Route(path = "/common/pass")
public class PassCodeService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
