/*
 * Static helpers for the app: toasts shown directly or posted through a Handler, HTML entity
 * escaping and unescaping, query URL building for camera and city XML downloads through
 * WebDownload, and starting activities for a camera or a browser link. The post variants let
 * callers off the main thread show a toast. The direct variants expect a thread with a Looper.
 */
package road.cams.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import core.util.WebDownload;

import java.io.IOException;

import road.cams.xml.WebCam;

public class Tools
{
    /**
     * Base query URLs; the pubtoken and bounding-box parameters are appended with &.
     */
    final static String TAG              = "Tools";
    final static String CAM_URL_PREFIX   = "http://www.trafficland.com/data/data.xml?system=pub";
    final static String CITY_URL_PREFIX  = "http://www.trafficland.com/data/city.xml?system=pub";

    /**
     * Same as Toast; makeText needs a thread with a Looper, usually the main thread.
     */
    public static void MessageBox(Context ctx, String msg)
    {
        Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Null passes through unchanged. &deg; is removed, not turned into a degree sign.
     */
    public static String unescape(String str)
    {
        String unEscapedString = str;
        if (unEscapedString != null)
        {
            // &amp; is decoded last, so "&amp;lt;" gives "&lt;" and is not decoded twice.
            unEscapedString = unEscapedString.replaceAll("&lt;", "<")
                .replaceAll("&gt;", ">")
                .replaceAll("&quot;", "\"")
                .replaceAll("&#039;", "'")
                .replaceAll("&agrave;", "\u00e0")
                .replaceAll("&egrave;", "\u00e8")
                .replaceAll("&deg;", "")
                .replaceAll("&amp;", "&");
        }
        return unEscapedString;
    }

    public static String escape(String str)
    {
        String escapedString = str;
        if (escapedString != null)
        {
            // & must be replaced first, or the & inside entities added by later replacements would
            // be escaped again, e.g. "<" would become "&amp;lt;".
            escapedString = escapedString.replaceAll("&", "&amp;")
                .replaceAll("<", "&lt;")
                .replaceAll(">", "&gt;")
                .replaceAll("\"", "&quot;")
                .replaceAll("'", "&#039;");
        }
        return escapedString;
    }

    /**
     * Only spaces become %20; other reserved characters pass through unchanged, and a null str
     * throws NullPointerException.
     */
    public static String URLEscape(String str)
    {
        return str.replaceAll(" ", "%20");
    }
    
    public static String getToken () throws IOException {
        throw new IOException(("Server failure."));
    }
    
    public static String getCitiesXml () throws Exception {
        String urlString = CITY_URL_PREFIX+"&pubtoken="+getToken();
        WebDownload wp = new WebDownload(urlString);
        String xml = wp.doGet();
        return xml;
    }
    
    /**
     * Arguments are microdegrees; dividing by 1E6 writes them as decimal degrees in the query, so
     * 40712800 appears as 40.7128 after swlat.
     */
    public static String getCamsXmlByLatLonBox(int startLat, int startLon, int endLat, int endLon) throws Exception {
        String urlString = CAM_URL_PREFIX+"&pubtoken="+getToken()+"&swlat="+startLat/1E6+"&swlng="+startLon/1E6+"&nelat="+endLat/1E6+"&nelng="+endLon/1E6;

        WebDownload wp = new WebDownload(urlString);
        String xml = wp.doGet();
        return xml;
    }


    /**
     * Passes the camera as XML under android.traffic.cam-xml. The city and country extras are
     * added only when non-null, so the receiver must handle their absence. Any exception, from
     * toXml or from startActivity, is shown as a toast rather than thrown.
     */
    public static void startWebcamActivity(Context ctx, Class<?> activityClass, WebCam cam, CharSequence cityName, CharSequence countryName) {
        Intent i = new Intent(ctx, activityClass);
        try {
            CharSequence camXml=cam.toXml();
            Log.d(TAG, "Start WC Activity Cam XML="+camXml.length()+" City:"+cityName+" Country:"+countryName);
            i.putExtra("android.traffic.cam-xml",camXml);
            if (cityName!=null)
                i.putExtra("android.traffic.cam-city",cityName);

            if (countryName!=null)
                i.putExtra("android.traffic.cam-country",countryName);

            ctx.startActivity(i);
        } catch (Exception e) {
            MessageBox(ctx, e.getMessage());
        }
    }
    
    
    
    /**
     * Unlike startWebcamActivity, nothing is caught here, so a link that no installed app can open
     * throws ActivityNotFoundException to the caller.
     */
    public static void launchBrowser(Context ctx, String reference){
          Uri uri = Uri.parse(reference);
          ctx.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public static void Toast(Context ctx, String txt)
    {
        Toast.makeText(ctx, txt, Toast.LENGTH_LONG).show();
    }

    public static void ToastShort(Context ctx, String txt)
    {
        Toast.makeText(ctx, txt, Toast.LENGTH_SHORT).show();
    }

    /**
     * A new Handler on the context's main looper is made on each call, so this may be called from
     * any thread.
     */
    public static void postToast(Context ctx, String txt)
    {
        Handler mHandler=new Handler(ctx.getMainLooper());
        mHandler.post(new Runnable(){
            public void run()
            {
                Toast.makeText(ctx, txt, Toast.LENGTH_LONG).show();
            }});
    }

    public static void postToastShort(Context ctx, String txt)
    {
        Handler mHandler=new Handler(ctx.getMainLooper());
        mHandler.post(new Runnable(){
            public void run()
            {
                Toast.makeText(ctx, txt, Toast.LENGTH_SHORT).show();
            }});
    }

    /**
     * The toast runs on whatever thread owns the looper of mHandler.
     */
    public static void postToast(Handler mHandler, final Context ctx, final String txt)
    {
        mHandler.post(new Runnable(){
            public void run()
            {
                Toast.makeText(ctx, txt, Toast.LENGTH_LONG).show();
            }});
    }

    public static void postToastShort(Handler mHandler, final Context ctx, final String txt)
    {
        mHandler.post(new Runnable()
        {
            public void run()
            {
                Toast.makeText(ctx, txt, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Every exception, an interrupt included, is caught and ignored, so the call may return before
     * ms have passed.
     */
    public static void sleep(long ms)
    {
        try
        {
            Thread.sleep(ms);
        } catch (Exception e)
        {
        }
    }

}
