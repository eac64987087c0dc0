/*
 * Streams a url in a VideoView under Robolectric and prints what happened. The test calls the
 * renderer's onSurfaceCreated on a separate thread and waits for that call to return. It then
 * prints the messages logged under the GLESSurfaceView and NativeAudio tags, and finally the
 * completion line.
 */
package web.media.widget;

import android.opengl.GLSurfaceView;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import start.GLThread;

/**
 * Example: a VideoView streams a url through the native player; this does the GL thread's part
 * and prints what the engine reported and how the playback ended.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoViewExample {

    @Test
    public void playAStream() throws Exception {
        // The listener may fire off the test thread, so its line is handed over through a blocking
        // queue.
        final BlockingQueue<String> completion = new LinkedBlockingQueue<String>();
        VideoView video = new VideoView(RuntimeEnvironment.getApplication());
        video.setPlaybackListener(new VideoView.VideoViewStateListener() {
            public void onPlaybackComplete(VideoView.PlayerState oldState, long runningTimeMillis) {
                completion.add("Playback complete: state " + oldState + ", ran " + runningTimeMillis + " ms");
            }
        });

        // Only the url is given here, with no player name or extra arguments.
        video.stream("http://media.example/tv/news.mp4");
        final GLSurfaceView.Renderer renderer = GLThread.rendererOf(video);
        // The join has no timeout, so this blocks until onSurfaceCreated returns.
        GLThread.start(new Runnable() {
            public void run() {
                renderer.onSurfaceCreated(null, null);
            }
        }).join();

        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GLESSurfaceView")) {
            System.out.println(item.msg);
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NativeAudio")) {
            System.out.println(item.msg);
        }
        // take blocks until the playback listener queues its line, so a playback that never
        // completes leaves this waiting forever.
        System.out.println(completion.take());
    }
}
