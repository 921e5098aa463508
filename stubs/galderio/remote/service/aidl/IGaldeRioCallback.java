// Stand-in for the UePay app's AIDL callback interface (the app's side of the GaldeRio SDK). Only the in-process
// form is written: asInterface hands back the local object, as a bound service in the same process gives.
package galderio.remote.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IGaldeRioCallback extends IInterface {
    void onResult(String retCode, String retMsg) throws RemoteException;

    abstract class Stub extends Binder implements IGaldeRioCallback {
        private static final String DESCRIPTOR = "galderio.remote.service.aidl.IGaldeRioCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGaldeRioCallback asInterface(IBinder binder) {
            return binder == null ? null : (IGaldeRioCallback) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
