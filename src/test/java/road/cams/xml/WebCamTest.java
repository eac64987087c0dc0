/*
 * Parses a two-camera XML through WebCamList, checks the attribute values and the html and url
 * child elements, then round-trips the first camera through toXml and fromXml.
 */
package road.cams.xml;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebCamTest {

    /**
     * The first camera sets every attribute, plus html and url children, and uses &amp; in desc.
     * The second has an unparseable lat, with disabled before it and lng and refreshRate after it.
     */
    private static final String XML = "<cameras>"
            + "<camera webid=\"7\" desc=\"Main &amp; 5th\" cityCode=\"NYC\" lat=\"40.75\" lng=\"-73.5\" refreshRate=\"3000\""
            + " orientation=\"N\" provider=\"dot\" zipCode=\"10001\" disabled=\"true\" video=\"1\" player=\"ffplay\">"
            + "<html>http://cams.example/7.html</html><url>http://cams.example/7.jpg</url></camera>"
            + "<camera webid=\"8\" desc=\"Bad\" disabled=\"true\" lat=\"north\" lng=\"-73.5\" refreshRate=\"3000\"/>"
            + "</cameras>";

    @Test
    public void parsesCamerasAndRoundTripsThroughXml() throws Exception {
        List<WebCam> cams = new WebCamList(new StringReader(XML)).getCams();
        assertEquals(2, cams.size());
        WebCam cam = cams.get(0);
        // The &amp; entity in the attribute comes back as a plain ampersand.
        assertEquals("Main & 5th", cam.getDescription());
        assertEquals("http://cams.example/7.html", cam.getHtmlUrl());
        assertEquals("http://cams.example/7.jpg", cam.getStreamUrl());
        assertEquals(true, cam.isVideo());
        assertEquals("ffplay", cam.getPlayer());
        assertEquals(3000, cam.getRefreshrate());
        // GeoPoint uses microdegrees: 40.75 becomes 40750000 and -73.5 becomes -73500000.
        assertEquals("40750000,-73500000", cam.getPoint().toString());

        // A bad lat keeps the fields read before it; the camera is still listed.
        WebCam bad = cams.get(1);
        assertEquals(true, bad.isDisabled());
        // lng and refreshRate follow the bad lat in the attribute order, so both stay 0 while
        // disabled, read earlier, is true.
        assertEquals(0f, bad.getLon(), 0f);
        assertEquals(0, bad.getRefreshrate());

        WebCam back = WebCam.fromXml(cam.toXml().toString());
        // The round trip counts as lossless when toString of the parsed copy matches the
        // original's.
        assertEquals(cam.toString(), back.toString());
    }
}
