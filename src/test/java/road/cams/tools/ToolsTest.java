/*
 * Checks the Tools helpers. They cover HTML escaping and unescaping, URL-escaping of spaces and
 * opening a camera screen with the camera's XML and city as extras. They also cover the browser
 * and toast helpers, the alert-dialog builder, and how the two server queries fail.
 */
package road.cams.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import road.cams.R;
import road.cams.xml.WebCam;
import road.cams.xml.WebCamList;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    @Test
    public void escapesText() {
        // The raw text holds all five characters escape changes; the expected form gives the
        // apostrophe the numeric entity &#039; and the others named entities, and unescape
        // reverses it exactly.
        String raw = "Tom's <\"A&B\"> cam";
        assertEquals("Tom&#039;s &lt;&quot;A&amp;B&quot;&gt; cam", Tools.escape(raw));
        assertEquals(raw, Tools.unescape(Tools.escape(raw)));
        // unescape turns &agrave; into à, and the expected result has nothing where &deg; was.
        assertEquals("40\u00e0 ", Tools.unescape("40&agrave;&deg; "));
        // null in gives null out.
        assertNull(Tools.escape(null));
        // Only the spaces become %20; the scheme, slashes and dots are untouched.
        assertEquals("http://cams.example/New%20York%20cam.jpg", Tools.URLEscape("http://cams.example/New York cam.jpg"));
    }

    @Test
    public void opensACameraScreenWithItsXml() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebCam cam = new WebCamList(new StringReader("<c><camera webid=\"9\" desc=\"Bay Bridge\" lat=\"37.8\" lng=\"-122.3\" refreshRate=\"1\"/></c>")).getCams().get(0);

        // The cam travels as its toXml text under "android.traffic.cam-xml" and the city under
        // "android.traffic.cam-city"; a null last argument leaves out the country extra entirely.
        Tools.startWebcamActivity(activity, Activity.class, cam, "Oakland", null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(cam.toXml().toString(), intent.getCharSequenceExtra("android.traffic.cam-xml").toString());
        assertEquals("Oakland", intent.getCharSequenceExtra("android.traffic.cam-city"));
        assertFalse(intent.hasExtra("android.traffic.cam-country"));

        Tools.launchBrowser(activity, "http://cams.example/9");
        assertEquals("http://cams.example/9", shadowOf(activity).getNextStartedActivity().getDataString());

        // postToast goes through the main looper, so it has to be idled before the toast text is
        // read.
        Tools.postToast(activity, "posted");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("posted", ShadowToast.getTextOfLatestToast());

        // createAlertDialog returns the dialog without showing it; the caller must call show.
        AlertDialog dialog = DialogTool.createAlertDialog(activity, R.drawable.offline, "Offline", "No picture");
        assertFalse(dialog.isShowing());
        dialog.show();
        assertEquals("Offline", shadowOf(dialog).getTitle());
        assertEquals("No picture", shadowOf(dialog).getMessage());
    }

    @Test
    public void trafficServerRefusesWithoutAToken() throws Exception {
        try {
            // Both queries must throw IOException "Server failure." instead of returning XML. The
            // box arguments are microdegrees covering 40°–41° N and 75°–74° W.
            Tools.getCitiesXml();
            fail();
        } catch (IOException expected) {
            assertEquals("Server failure.", expected.getMessage());
        }
        try {
            Tools.getCamsXmlByLatLonBox(40000000, -75000000, 41000000, -74000000);
            fail();
        } catch (IOException expected) {
            assertEquals("Server failure.", expected.getMessage());
        }
    }
}
