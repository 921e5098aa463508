// Stand-in for the UePay wallet app's payment service (package com.foorich.galderio), a billing service: every
// request it gets is answered UNPAID ("fail", "UNPAID").
package com.foorich.galderio.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import galderio.remote.service.aidl.IGaldeRioCallback;
import galderio.remote.service.aidl.IGaldeRioService;

public class GaldeRioService extends Service {
    private final IGaldeRioService.Stub binder = new IGaldeRioService.Stub() {
        private String pendingSource;

        @Override
        public String sendRequest(String sourcePackage) {
            pendingSource = sourcePackage;
            return "received";
        }

        @Override
        public void registerCallback(IGaldeRioCallback callback) throws RemoteException {
            if (pendingSource == null || callback == null) return;
            pendingSource = null;
            callback.onResult("fail", "UNPAID");
        }

        @Override
        public void unregisterCallback(IGaldeRioCallback callback) {
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
