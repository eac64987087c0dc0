/*
 * Checks Device helpers against Robolectric's shadows: Kindle detection from the build
 * manufacturer and model, vibration length, network state and screen size.
 */
package core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    @Test
    public void kindleChecks() {
        // A Kindle needs both the Amazon manufacturer and a matching model: "KFTT" and "Kindle
        // Fire HD" match, "Echo Show" does not, and "KF" from another maker does not.
        ShadowBuild.setManufacturer("Amazon");
        ShadowBuild.setModel("KFTT");
        assertTrue(Device.isKindleFire());
        ShadowBuild.setModel("Kindle Fire HD");
        assertTrue(Device.isKindleFire());
        ShadowBuild.setModel("Echo Show");
        assertFalse(Device.isKindleFire());
        assertTrue(Device.isManufacturerAmazon());
        ShadowBuild.setManufacturer("Samsung");
        ShadowBuild.setModel("KF");
        assertFalse(Device.isKindleFire());
        assertFalse(Device.isManufacturerAmazon());
    }

    @Test
    public void vibrateNetworkAndScreen() {
        Context app = RuntimeEnvironment.getApplication();
        Device.vibrate(app);
        assertEquals(800, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        assertTrue(Device.isNetworkConnected(app));
        // With no active network the device counts as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(Device.isNetworkConnected(app));

        // The qualifiers must be set before the activity is built; at mdpi one dp is one pixel, so
        // the size is 480 by 800.
        RuntimeEnvironment.setQualifiers("w480dp-h800dp-mdpi");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Point size = Device.getDeviceSize(activity);
        assertEquals(480, size.x);
        assertEquals(800, size.y);
    }
}
