/*
 * Drives MediaJNI through a NativeImageSurfaceView. It streams two movies and checks the
 * cache-fill value, its reset by init, ending a run with the "quit" command, the names the
 * listener receives, and the width of the frame shown after a full-screen run. settledFill comes
 * from NativeImageSurfaceViewTest.
 */
package jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import web.media.widget.NativeImageSurfaceView;
import web.media.widget.NativeImageSurfaceViewTest;

@RunWith(RobolectricTestRunner.class)
public class MediaJNITest {

    @Test
    public void callsReachThePlayerLibrary() throws Exception {
        final List<String> movies = new CopyOnWriteArrayList<String>();
        // The listener appends each filename in the order calls arrive; the later assertion
        // expects one call per stream.
        MediaJNI.setListener(new MediaJNI.MediaJNIListener() {
            public void OnMovieInfo(String filename) { movies.add(filename); }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeImageSurfaceView view = new NativeImageSurfaceView(activity);
        activity.setContentView(view);

        // A whole run fills the cache; init resets it.
        view.stream("http://media.example/a.mp4", null, "-nosound");
        assertEquals(100, NativeImageSurfaceViewTest.settledFill(100));
        MediaJNI.init();
        assertEquals(0, MediaJNI.getCacheFill());

        // Full screen doubles the video size; "quit" ends the run early.
        MediaJNI.setFullScreen(1);
        view.stream("http://media.example/b.mp4", null, "-nosound");
        // Polls up to 1000 × 10 ms, about 10 s, until the second run reports any fill, so "quit"
        // arrives during playback rather than before it starts.
        for (int i = 0; i < 1000 && MediaJNI.getCacheFill() == 0; i++) {
            Thread.sleep(10);
        }
        MediaJNI.sendCommand("quit");
        // After "quit", the fill must settle below 100, the value a whole run reached.
        assertTrue(NativeImageSurfaceViewTest.settledFill(0) < 100);
        MediaJNI.setFullScreen(0);

        // Only the final path segment of each URL is reported, in stream order.
        assertEquals("[a.mp4, b.mp4]", movies.toString());
        // Idling lets the posted frame reach the view. The 640 width comes from the full-screen
        // run of b.mp4, which means 320 before doubling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(640, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }
}
