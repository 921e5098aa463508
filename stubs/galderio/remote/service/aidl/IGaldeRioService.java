// Stand-in for the UePay app's AIDL service interface (the app's side of the GaldeRio SDK). Only the in-process
// form is written: asInterface hands back the local object, as a bound service in the same process gives.
package galderio.remote.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IGaldeRioService extends IInterface {
    String sendRequest(String sourcePackage) throws RemoteException;

    void registerCallback(IGaldeRioCallback callback) throws RemoteException;

    void unregisterCallback(IGaldeRioCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IGaldeRioService {
        private static final String DESCRIPTOR = "galderio.remote.service.aidl.IGaldeRioService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGaldeRioService asInterface(IBinder binder) {
            return binder == null ? null : (IGaldeRioService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
