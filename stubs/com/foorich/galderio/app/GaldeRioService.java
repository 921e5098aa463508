// Stand-in for the UePay wallet app's payment service (package com.foorich.galderio), a billing service: every
// request it gets is answered UNPAID ("fail", "UNPAID"). Only a test's own call to setPaid(true) makes it answer paid.
package com.foorich.galderio.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import galderio.remote.service.aidl.IGaldeRioCallback;
import galderio.remote.service.aidl.IGaldeRioService;

public class GaldeRioService extends Service {
    private static volatile boolean paid;

    /** For tests only: whether the next answers report the payment as made. */
    public static void setPaid(boolean value) {
        paid = value;
    }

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
            if (paid) {
                callback.onResult("success", "PAID");
            } else {
                callback.onResult("fail", "UNPAID");
            }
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
