// Stands in for the device's service manager: Robolectric only records startService and
// stopService; this also runs them, one live instance per service class, created on its first
// start, onStartCommand for each intent, destroyed by stopService, each posted on the main looper
// as the phone delivers it.
package host;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.HashMap;
import java.util.Map;

@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ServiceManager extends ShadowContextImpl {
    private static final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
    private static int startId;

    /** Forgets the running services, so none leaks into the next test. */
    public static void reset() {
        running.clear();
        startId = 0;
    }

    @Implementation
    @Override
    protected ComponentName startService(final Intent intent) {
        ComponentName name = super.startService(intent);
        final String cls = intent.getComponent().getClassName();
        new Handler(Looper.getMainLooper()).post(() -> {
            ServiceController<? extends Service> service = running.get(cls);
            if (service == null) {
                try {
                    service = Robolectric.buildService(Class.forName(cls).asSubclass(Service.class), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalArgumentException(e);
                }
                running.put(cls, service);
            }
            // Flags are always 0, the return value is ignored, and start ids count across all
            // services, unlike Android's count per service.
            service.get().onStartCommand(intent, 0, ++startId);
        });
        return name;
    }

    @Implementation
    @Override
    protected boolean stopService(Intent intent) {
        boolean stopped = super.stopService(intent);
        final String cls = intent.getComponent().getClassName();
        new Handler(Looper.getMainLooper()).post(() -> {
            ServiceController<? extends Service> service = running.remove(cls);
            if (service != null) service.destroy();
        });
        return stopped;
    }
}
