/*
 * Passes connectivity broadcasts to observers by reflection. registerObserver collects each
 * observer's public methods annotated with NetworkListener. onReceive works out the network type
 * once per broadcast and invokes every matching method with that type string. The map is
 * concurrent, so observers can be added or removed while a broadcast is being handed out.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.yihutong.common.utils.annotation.NetType;
import com.alibaba.yihutong.common.utils.annotation.NetworkListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tells the registered observers when the connectivity changes: each method annotated with
 * NetworkListener is called with the new network type ("WIFI", "CMNET", "NONE"). A method of type
 * AUTO hears every change; one of another type hears its own type and the loss of the network.
 */
public class NetworkReceiver extends BroadcastReceiver {

    /** Each observer with its NetworkListener methods. */
    private final Map<Object, List<Method>> observers = new ConcurrentHashMap<>();

    public void registerObserver(Object observer) {
        List<Method> listeners = new ArrayList<>();
        // getMethods sees only public methods, inherited ones included, so a private annotated
        // method is never found.
        for (Method method : observer.getClass().getMethods()) {
            if (method.isAnnotationPresent(NetworkListener.class)) {
                listeners.add(method);
            }
        }
        // Registering the same observer again replaces its method list instead of adding a second
        // entry.
        observers.put(observer, listeners);
    }

    public void unregisterObserver(Object observer) {
        observers.remove(observer);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions delivered to this receiver are ignored.
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        String type = netType(context);
        for (Map.Entry<Object, List<Method>> entry : observers.entrySet()) {
            for (Method method : entry.getValue()) {
                String wanted = method.getAnnotation(NetworkListener.class).type();
                // When the type is "NONE" every listener fires; when it is "WIFI" only AUTO and
                // WIFI listeners fire, and a CMNET listener stays silent.
                if (NetType.AUTO.equals(wanted) || wanted.equals(type) || NetType.NONE.equals(type)) {
                    try {
                        // Each method is called with one String. A listener that throws, or has
                        // another signature, is logged and skipped, and the remaining listeners
                        // still run.
                        method.invoke(entry.getKey(), type);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private static String netType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing service, no active network, or a network not yet connected all count as NONE.
        if (info == null || !info.isConnected()) {
            return NetType.NONE;
        }
        // Any connected network other than Wi-Fi is reported as CMNET.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetType.WIFI : NetType.CMNET;
    }
}
