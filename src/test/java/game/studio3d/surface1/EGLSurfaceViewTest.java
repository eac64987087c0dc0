/*
 * Starts the engine through EGLSurfaceView with an argument list, then drives its renderer on a
 * separate GL thread for a fixed number of frames. The test records listener callbacks and swap
 * requests. The event list and swap counter are thread-safe because the GL thread writes them
 * while the test thread reads them after join.
 */
package game.studio3d.surface1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.GLThread;

@RunWith(RobolectricTestRunner.class)
public class EGLSurfaceViewTest {

    private final List<String> events = new CopyOnWriteArrayList<String>();
    private final AtomicInteger swaps = new AtomicInteger();

    /**
     * Each callback kind gets its own prefix, so the whole sequence of events can be compared as
     * one string.
     */
    private EGLSurfaceView view() {
        EGLSurfaceView.EGLSurfaceViewListener listener = new EGLSurfaceView.EGLSurfaceViewListener() {
            public void onSysMessage(String msg) { events.add("msg:" + msg); }
            public void onVideoInitialized(int w, int h) { events.add("video:" + w + "x" + h); }
            public void onSysError(String msg) { events.add("error:" + msg); }
        };
        return new EGLSurfaceView(RuntimeEnvironment.getApplication(), listener) {
            // Counts the engine's swap requests; there is no EGL to swap under Robolectric.
            @Override
            public void OnSwapBuffers() {
                swaps.incrementAndGet();
            }
        };
    }

    /**
     * Calls the renderer as a GL surface would: onSurfaceCreated once, then onDrawFrame for each
     * frame, with null GL objects. join waits until every callback has happened before the caller
     * asserts.
     */
    private void glThread(final GLSurfaceView.Renderer r, final int frames) throws InterruptedException {
        GLThread.start(new Runnable() {
            public void run() {
                r.onSurfaceCreated(null, null);
                for (int i = 0; i < frames; i++) {
                    r.onDrawFrame(null);
                }
            }
        }).join();
    }

    @Test
    public void gameStartsWithItsArgsAndRendersUntilASysError() throws Exception {
        EGLSurfaceView game = view();
        game.startRenderer(new String[] {"quake", "+map", "e1m1"});
        glThread(GLThread.rendererOf(game), 3);
        // A good start reports a 640x480 video first, then a message that echoes the arguments
        // joined by spaces.
        assertEquals("[video:640x480, msg:GameMain: quake +map e1m1]", events.toString());
        assertEquals(3, swaps.get());

        events.clear();
        EGLSurfaceView broken = view();
        broken.startRenderer(new String[0]);
        // With no arguments, the only event is an error. The swap counter is not reset between
        // runs, so a total still at 3 means the failed game made no swap requests in its 3 frames.
        glThread(GLThread.rendererOf(broken), 3);
        assertEquals("[error:GameMain: no arguments]", events.toString());
        assertEquals(3, swaps.get());
    }
}
