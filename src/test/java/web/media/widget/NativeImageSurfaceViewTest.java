/*
 * Checks under Robolectric that a NativeImageSurfaceView playing a stream puts its frames into its
 * drawable and cleans up after stop. The test starts the stream and waits for the native cache to
 * fill. It then stops playback and checks that the fill settles under 100. Next it drains the main
 * looper and inspects the bitmap's size and one pixel. Last it reads the view's static callbacks
 * list by reflection and waits for that list to empty.
 */
package web.media.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.List;

import jni.MediaJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class NativeImageSurfaceViewTest {

    /** Waits for the player's cache fill to pass min, then for it to stand still. */
    public static int settledFill(int min) throws InterruptedException {
        // Polls every 10 ms, for at most 1000 tries (about ten seconds), until the fill reaches
        // min; a min of 0 skips this wait for any non-negative fill.
        for (int i = 0; i < 1000 && MediaJNI.getCacheFill() < min; i++) {
            Thread.sleep(10);
        }
        int fill;
        // Takes a sample, waits 150 ms and compares it with a fresh one, returning only when two
        // samples agree; a fill that keeps moving keeps this loop going with no upper bound.
        do {
            fill = MediaJNI.getCacheFill();
            Thread.sleep(150);
        } while (fill != MediaJNI.getCacheFill());
        return fill;
    }

    @Test
    public void framesReachTheBitmapUntilStopped() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeImageSurfaceView view = new NativeImageSurfaceView(activity);
        activity.setContentView(view);
        view.stream("http://media.example/cam.mp4", null, "-nosound");
        // The same bounded wait as in settledFill, here for a fill of at least 20, so playback is
        // under way before it is stopped.
        for (int i = 0; i < 1000 && MediaJNI.getCacheFill() < 20; i++) {
            Thread.sleep(10);
        }
        view.stop();
        assertTrue(settledFill(0) < 100);

        // Runs the tasks queued on the main looper, so anything the view posted there has run
        // before the drawable is read.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap frame = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(320, frame.getWidth());
        assertEquals(240, frame.getHeight());
        int pixel = frame.getPixel(10, 10);
        // The pixel at (10,10) must be pure red, green or blue; any other colour fails.
        assertTrue(pixel == Color.RED || pixel == Color.GREEN || pixel == Color.BLUE);

        // A finished stream leaves no listener, and so no view, in the shared list.
        Field field = NativeImageSurfaceView.class.getDeclaredField("callbacks");
        field.setAccessible(true);
        List<?> callbacks = (List<?>) field.get(null);
        // Waits at most 500 tries of 10 ms, about five seconds, for the list to empty.
        for (int i = 0; i < 500 && !callbacks.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertTrue(callbacks.isEmpty());
    }
}
