// Stands in for the phone around the app: its MediaStore with the songs of a music folder,
// mounted external storage, its accelerometer, the user who allows the permissions asked, and the
// launcher.
package host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

public class Host {

    /** Sets the phone up with the songs of musicFolder (null: an empty library). */
    public static void setup(File musicFolder) throws IOException {
        ServiceManager.reset();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        if (musicFolder != null) MediaScanner.scan(RuntimeEnvironment.getApplication(), musicFolder);
    }

    /** The user allows what the activity asked last: grants it and delivers the result. */
    public static void allowPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Every permission asked is granted; a user on a phone may deny any of them.
        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    /**
     * Sets the phone up, starts the launcher activity, allows its permission request and returns
     * the activity it then starts (PlayerActivity), created and resumed.
     */
    public static Activity launch(File musicFolder) throws Exception {
        setup(musicFolder);
        Application app = RuntimeEnvironment.getApplication();
        Activity home = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        allowPermissions(home);
        return start(shadowOf(app).getNextStartedActivity());
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
