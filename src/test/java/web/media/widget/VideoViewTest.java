/*
 * Drives a VideoView through one full playback, then a resume and an early stop, with GLThread
 * standing in for the GL thread. A MediaJNI listener records each movie file name that the engine
 * reports. A playback listener queues each completion as its old state plus "full" or "cut". The
 * first onSurfaceCreated call should play the clip to the end. The resume then needs an
 * onDrawFrame call to start again, and stop() ends that second play.
 */
package web.media.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jni.MediaJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import start.GLThread;

@RunWith(RobolectricTestRunner.class)
public class VideoViewTest {

    private static final String URL = "http://media.example/tv/clip.mp4";

    @Test
    public void streamPlaysToTheEndThenResumesAndStops() throws Exception {
        // The engine's callback adds to this list while the test thread reads it, so the list is
        // thread-safe.
        final List<String> movies = new CopyOnWriteArrayList<String>();
        MediaJNI.setListener(new MediaJNI.MediaJNIListener() {
            public void OnMovieInfo(String filename) { movies.add(filename); }
        });
        final BlockingQueue<String> completions = new LinkedBlockingQueue<String>();
        VideoView video = new VideoView(RuntimeEnvironment.getApplication());
        video.setPlaybackListener(new VideoView.VideoViewStateListener() {
            public void onPlaybackComplete(VideoView.PlayerState oldState, long runningTimeMillis) {
                // The 900 ms mark splits completions: a run of 1200 ms gives "PLAYING full", and a
                // run of 300 ms while stopping gives "STOPPING cut".
                completions.add(oldState + " " + (runningTimeMillis >= 900 ? "full" : "cut"));
            }
        });

        video.stream(URL, "ffplay", "-nosound");
        assertTrue(video.isPlaying());
        final GLSurfaceView.Renderer renderer = GLThread.rendererOf(video);
        // The join waits at most ten seconds, and the poll below does not wait at all, so the
        // completion must already be queued when the join returns.
        GLThread.start(new Runnable() {
            public void run() { renderer.onSurfaceCreated(null, null); }
        }).join(10000);
        assertEquals("PLAYING full", completions.poll());
        assertFalse(video.isPlaying());
        String logs = ShadowLog.getLogsForTag("GLESSurfaceView").toString();
        // The engine log must show the url and the command line built from the player name, a 512
        // by 256 scale filter, the given arguments and the url again.
        assertTrue(logs, logs
.contains("Message: Playing " + URL + " [ffplay -vf scale=512:256 -nosound " + URL + "]"));

        // Resume plays the same stream again on the next frame; stop() ends it early.
        video.resume();
        GLThread.start(new Runnable() {
            public void run() { renderer.onDrawFrame(null); }
        });
        // Waits up to about ten seconds for a second movie report, which shows that the resumed
        // play has begun before stop is called.
        for (int i = 0; i < 1000 && movies.size() < 2; i++) {
            Thread.sleep(10);
        }
        video.stop();
        // Unlike the first check, this poll waits up to ten seconds; an early stop is expected to
        // report STOPPING and a run under 900 ms.
        assertEquals("STOPPING cut", completions.poll(10, TimeUnit.SECONDS));
        assertFalse(video.isPlaying());
        // Both plays report only the file name, without the url's path.
        assertEquals("[clip.mp4, clip.mp4]", movies.toString());
    }
}
