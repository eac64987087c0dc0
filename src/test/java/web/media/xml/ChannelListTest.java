/*
 * Parses a two-channel XML list, then checks name, index, meta and comment lookups, launch
 * arguments, logos, an XML round trip and removal. The first channel has CDATA text, a Meta with
 * no value and a url with no attributes. The second channel has a url that carries player, args
 * and name attributes. Each channel written by toXml is wrapped in a Channels root and parsed
 * again, to show that its fields survive.
 */
package web.media.xml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelListTest {

    /**
     * The Meta that has no value attribute is expected to be dropped, which is why the news
     * channel keeps only one meta entry.
     */
    private static final String XML = "<Channels>"
            + "<Channel><Name><![CDATA[News & Weather]]></Name><Desc>Local news</Desc><Comment>News</Comment>"
            + "<Logo>http://tv.example/news.png</Logo>"
            + "<Meta name=\"lang\" value=\"en\"/><Meta name=\"broken\"/>"
            + "<Urls><Url><![CDATA[http://tv.example/news.mp4]]></Url></Urls></Channel>"
            + "<Channel><Name>Sports</Name><Comment>news</Comment>"
            + "<Urls><Url args=\"-cache,512\" player=\"ffplay\" name=\"hd\">http://tv.example/sports.3gp</Url></Urls></Channel>"
            + "</Channels>";

    @Test
    public void parsesFindsRemovesAndWritesChannels() throws Exception {
        ChannelList list = new ChannelList(new StringReader(XML));
        assertEquals(2, list.getSize());

        Channel news = list.findByName("News & Weather");
        assertEquals("Local news", news.desc);
        assertEquals(1, news.meta.size());
        // A url with no player attribute launches as mplayer, and the launch string joins the
        // player, any args and the url with commas.
        assertEquals("mplayer,http://tv.example/news.mp4", news.getLaunchArgs());
        assertSame(news, list.findByMeta("lang", "en"));
        Channel sports = list.getChannel(1);
        assertEquals("ffplay,-cache,512,http://tv.example/sports.3gp", sports.getLaunchArgs());
        assertEquals("hd", sports.getRandomUrl().name);
        assertNull(list.findByMeta("lang", "fr"));
        // The search for "NEWS" must match both "News" and "news", so the comment search ignores
        // case.
        assertEquals(2, list.getChannelsByComment("NEWS").length);
        // Logos come back one per channel in list order, with null where a channel has no Logo.
        assertArrayEquals(new String[] {"http://tv.example/news.png", null}, list.getAllLogos());

        // The round trip must keep the name, the url text and the url's args, player and name
        // attributes.
        ChannelList back = new ChannelList(new StringReader("<Channels>" + sports.toXml() + "</Channels>"));
        Channel copy = back.getChannel(0);
        assertEquals("Sports", copy.name);
        assertEquals("-cache,512", copy.urls.get(0).args);
        assertEquals("http://tv.example/sports.3gp", copy.getUrl(0));
        assertEquals("ffplay,-cache,512,http://tv.example/sports.3gp", copy.getLaunchArgs());
        assertEquals("hd", copy.urls.get(0).name);
        back = new ChannelList(new StringReader("<Channels>" + news.toXml() + "</Channels>"));
        assertEquals("en", back.getChannel(0).meta.get("lang"));

        list.removeChannelByName("News & Weather");
        assertEquals(1, list.getSize());
        assertNull(list.findByName("News & Weather"));
        // A channel with no urls has no launch args.
        assertNull(new Channel().getLaunchArgs());
    }
}
