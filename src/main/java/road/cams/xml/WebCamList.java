/*
 * Parses camera XML from a Reader in the constructor, using Android's SAX parser, into a list of
 * WebCam objects. The handler makes one WebCam from the attributes of each camera start tag and
 * adds it to the list at once. Text inside later html and url elements becomes that camera's page
 * and stream URLs. getCams returns the list the handler filled.
 */
package road.cams.xml;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WebCamList {

    private static final String TAG="WebCamList";
    private List<WebCam> webCams=new ArrayList<WebCam>();

    public WebCamList(Reader in) throws IOException, SAXException{
        ContentHandler ch=new WebCamHandler();
        Xml.parse(in,ch);
    }

    public List<WebCam> getCams(){
        return webCams;
    }

    class WebCamHandler extends DefaultHandler{

        private StringBuffer buffer;
        private WebCam cam;

        @Override
        public void startElement(String uri, String localName, String name,
                                 Attributes attributes) throws SAXException {
            // Reset on every start tag, so at an end tag the buffer holds only the text read since
            // the last start tag.
            buffer=new StringBuffer();
            if(localName.equalsIgnoreCase("camera")){
                cam=new WebCam();
                cam.setDescription(attributes.getValue("desc"));
                cam.setCityCode(attributes.getValue("cityCode"));
                cam.setOrientation(attributes.getValue("orientation"));
                cam.setProvider(attributes.getValue("provider"));
                cam.setWebid(attributes.getValue("webid"));
                cam.setZip(attributes.getValue("zipCode"));
                // Only the exact value "1" marks a video camera; a missing attribute or "true"
                // leaves it false.
                cam.setVideo("1".equals(attributes.getValue("video")));
                String player=attributes.getValue("player");
                String playerArgs=attributes.getValue("playerArgs");
                if(player!=null) cam.setPlayer(player);
                if(playerArgs!=null) cam.setPlayerArgs(playerArgs);
                // One try covers all four parses, so the first failure skips the rest; a missing
                // lat leaves lat, lon and refresh rate at 0. A missing disabled attribute parses
                // to false and throws nothing.
                try{
                    cam.setDisabled(Boolean.parseBoolean(attributes.getValue("disabled")));
                    cam.setLat(Float.parseFloat(attributes.getValue("lat")));
                    cam.setLon(Float.parseFloat(attributes.getValue("lng")));
                    cam.setRefreshrate(Long.parseLong(attributes.getValue("refreshRate")));
                }catch(Exception e){
                    Log.e(TAG,e.toString());
                }
                // Added even when a number failed to parse, so such a camera stays in the list
                // with zero values.
                webCams.add(cam);
            }
        }

        @Override
        public void endElement(String uri, String localName, String name)
                throws SAXException {
            if(localName.equalsIgnoreCase("camera")){

            }else if(localName.equalsIgnoreCase("html")){
                // Sets the URL on the camera most recently started, so html and url elements must
                // come after a camera start tag or cam is null.
                cam.setHtmlUrl(buffer.toString());
            }else if(localName.equalsIgnoreCase("url")){
                cam.setStreamUrl(buffer.toString());
            }
        }

        @Override
        public void characters(char[] ch, int start, int length)
                throws SAXException {
            // SAX can send an element's text in several chunks; appending keeps them whole, and
            // the null check covers text before any start tag.
            if(buffer!=null) buffer.append(ch,start,length);
        }
    }
}
