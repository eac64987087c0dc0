/*
 * Checks that RemoteImageView fetches a PNG from a LocalServer, fetches it again on a refresh
 * interval, pauses with stop and restarts with resume, and shows its offline picture when a fetch
 * fails. JUnit builds a new instance for each test, so each test gets its own server, which
 * tearDown stops. Fetching runs while the test thread sleeps, so the helpers poll in real time and
 * idle the main looper so posted image updates reach the view.
 */
package road.cams.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import core.util.LocalServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteImageViewTest {

    private final LocalServer server;

    public RemoteImageViewTest() throws Exception {
        server = new LocalServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 500 × 10 ms, about 5 s, and then asserts, so a slow or stalled fetcher fails the
     * test instead of hanging.
     */
    private void waitForHits(String path, int hits) throws InterruptedException {
        for (int i = 0; i < 500 && server.hits(path) < hits; i++) {
            Thread.sleep(10);
        }
        assertTrue(server.hits(path) >= hits);
    }

    /** Waits for the view to show a picture of that width. */
    private static Bitmap shown(RemoteImageView view, int width) throws InterruptedException {
        // If no picture of the wanted width appears within about 5 s, this returns whatever the
        // view shows, and the caller's assertion fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (view.getDrawable() != null && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width) {
                break;
            }
            Thread.sleep(10);
        }
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void showsTheRefreshedPictureThenTheOfflineOneOnFailure() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4×3 PNG: width 4 tells it apart from the offline picture, and height 3 confirms the
        // decode.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        // The path contains a space; the server matches it against the decoded request path.
        server.serve("/road cam.png", png.toByteArray());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RemoteImageView view = new RemoteImageView(activity);
        activity.setContentView(view);

        view.stream(server.url("/road cam.png"), 50);
        // Waiting for two hits proves the view fetched again after the first load, with 50 as the
        // refresh interval.
        waitForHits("/road cam.png", 2);
        assertEquals(3, shown(view, 4).getHeight());

        view.stop();
        // The count is sampled after stop and must be unchanged 200 ms later, four refresh
        // intervals on, so refreshing has halted; resume must then cause at least one more fetch.
        int fetched = server.hits("/road cam.png");
        Thread.sleep(200);
        assertEquals(fetched, server.hits("/road cam.png"));
        view.resume();
        waitForHits("/road cam.png", fetched + 1);

        // A failed fetch shows the offline picture and ends the refresh.
        view.stream(server.url("/gone.png"), 50);
        waitForHits("/gone.png", 1);
        // The offline picture is recognised by width 64 and checked for height 48. One hit after a
        // further 200 ms means the failed URL was not fetched again.
        assertEquals(48, shown(view, 64).getHeight());
        Thread.sleep(200);
        assertEquals(1, server.hits("/gone.png"));
    }
}
