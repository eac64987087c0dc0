/*
 * Holds one camera's attributes, stream and page URLs, and player settings, as filled in by
 * WebCamList while it parses camera XML. toXml writes the fields back as a single camera element
 * with the attribute names the parser reads. fromXml parses such a string and returns the first
 * camera found. getPoint turns the float coordinates into a GeoPoint in micro-degrees and caches
 * it.
 */
package road.cams.xml;

import com.google.android.maps.GeoPoint;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import road.cams.tools.Tools;

public class WebCam{

    private String description;
    private String cityCode;
    private boolean disabled;
    private float lat;
    private float lon;
    private String orientation;
    private String provider;
    private long refreshrate;
    private String webid;
    private String zip;
    private String streamUrl;
    private String htmlUrl;
    private boolean video;
    private String player;
    private String playerArgs;
    private String cityName;
    private String countryName;
    private GeoPoint point;


    public void setPlayer(String player){
        this.player=player;
    }

    public void setPlayerArgs(String playerArgs){
        this.playerArgs=playerArgs;
    }

    public String getPlayer(){return player;}

    public String getPlayerArgs(){return playerArgs;}

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public float getLon() {
        return lon;
    }

    public void setLon(float lon) {
        this.lon = lon;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getWebid() {
        return webid;
    }

    public void setWebid(String webid) {
        this.webid = webid;
    }

    public long getRefreshrate() {
        return refreshrate;
    }

    public void setRefreshrate(long refreshrate) {
        this.refreshrate = refreshrate;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String toString(){
        // Optional fields are added only when non-null; description is added as is, so a null
        // description appears as the text null.
        return new StringBuilder(webid!=null ?"id="+webid:" ")
                .append(description)
                .append(cityName!=null?" city="+cityName:"")
                .append(countryName!=null?" Country:"+countryName : "")
                .append(" rr=")
                .append(refreshrate)
                .append(zip!=null?" zip="+zip:"")
                .append(cityCode!=null?" cicy code="+cityCode:"")
                .append(" disabled=").append(disabled)
                .append(orientation!=null?" orientation="+orientation:"")
                .append(" lat=").append(lat).append(" lng").append(lon)
                .append(provider!=null?" prov="+provider:"")
                .toString();
    }

    public String toString1(){
        return description;
    }

    public CharSequence toXml(){
       // Only description goes through Tools.escape; other strings are added raw, and null fields
       // come out as the text null. The stream URL, page URL, video and player values are not
       // written, so fromXml(toXml()) brings back only the attribute fields.
       return new StringBuilder("<camera ")
                .append("cityCode=\"").append(cityCode).append("\" ")
                .append("desc=\"").append(Tools.escape(description)).append("\" ")
                .append("disabled=\"").append(disabled).append("\" ")
                .append("lat=\"").append(lat).append("\" ")
                .append("lng=\"").append(lon).append("\" ")
                .append("multiCamLocation=\"false\" ")
                .append("orientation=\"").append(orientation).append("\" ")
                .append("provider=\"").append(provider).append("\" ")
                .append("pubdisable=\"false\" " )
                .append("refreshRate=\"").append(refreshrate).append("\" " )
                .append("tempdis=\"false\" ")
                .append("webid=\"").append(webid).append("\" ")
                .append("zipCode=\"").append(zip).append("\"")
                .append("/>").toString();

    }

    public static WebCam fromXml(String xml) throws SAXException, IOException, ParserConfigurationException {
        // The string must hold at least one camera element, or get(0) throws
        // IndexOutOfBoundsException.
        WebCamList list=new WebCamList(new StringReader(xml));
        return list.getCams().get(0);
    }

    public GeoPoint getPoint(){
        // Cached on the first call, so setLat or setLon after that does not change the returned
        // point.
        if(point!=null) return point;
        else{
            // Lat 40.5 and lon -73.9 become about 40500000 and -73900000 micro-degrees, truncated
            // toward zero.
            point=new GeoPoint((int)(lat*1E6),(int)(lon*1E6));
            return point;
        }
    }

    public String getCityName() {
        return cityName;
    }

    public String getCountryName() {
        return countryName;
    }
}
