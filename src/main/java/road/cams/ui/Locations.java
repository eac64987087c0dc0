/*
 * Builds the list of map locations from the locations.ini asset when constructed, then loads the
 * webcams for one of them on demand. Each property value is a comma-separated line of name, XML
 * asset, latitude, longitude and zoom, read in sorted key order. Lookups go by list index, by
 * exact name or by a map bounding box. getCams opens the chosen location's XML asset and hands it
 * to WebCamList to parse. The constructor reads the asset, so it must run on a Context whose
 * assets contain locations.ini.
 */
package road.cams.ui;

import android.content.Context;
import android.util.Log;

import com.google.android.maps.GeoPoint;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import road.cams.map.MapBounds;
import road.cams.xml.WebCam;
import road.cams.xml.WebCamList;

public class Locations {

    private static final String TAG="Locations";

    private static final String ASSET="locations.ini";

    // Keys are returned sorted so locations load in a stable order
    private Properties props=new Properties(){
        public synchronized java.util.Set<Object> keySet() {
            return Collections.unmodifiableSet(new TreeSet<Object>(super.keySet()));
        }
    };
    /**
     * Filled once by the constructor in sorted key order, so index i means the same location in
     * getLocation, getCams(int) and getNames.
     */
    private ArrayList<Location> locations=new ArrayList<Location>();

    private Context mContext;

    public Locations(Context ctx) throws IOException{
        mContext=ctx;
        // A missing or unreadable asset makes the constructor throw IOException, so no half-built
        // instance exists.
        InputStream in=ctx.getAssets().open(ASSET);
        try {
            props.load(in);
        } finally {
            in.close();
        }
        Set<Object> keys=props.keySet();
        for(Object key:keys) {
            String val=props.getProperty(key.toString());
            // For example "Main St,main.xml,40.5,-73.9,12" gives name "Main St", asset "main.xml",
            // lat 40.5, lon -73.9 and zoom 12.
            String vals[]=val.split(",");
            // Only exactly five fields are accepted; split drops trailing empty fields, so
            // "a,b,1,2," has four fields and is logged and skipped.
            if(vals!=null&&vals.length==5) {
                String name=vals[0];
                String xml=vals[1];
                // A number that fails to parse throws NumberFormatException out of the constructor
                // instead of skipping the entry.
                float lat=Float.parseFloat(vals[2]);
                float lon=Float.parseFloat(vals[3]);
                int zoom=Integer.parseInt(vals[4]);
                Location loc=new Location(name,lat,lon,zoom,xml);
                locations.add(loc);
            } else {
                Log.e(TAG,"Invalid location "+key+" val: "+val+" Format: NAME=[XML,LAT,LON,ZOOM]");
            }
        }

    }

    /**
     * Returns the first location whose name matches exactly, case included, or null if none does.
     */
    private Location find(String name){
        Location ret=null;
        Log.d(TAG,"Searching for location name:"+name);
        for(Location l:locations) {
            if(l.name.equals(name)) {
                ret=l;
                break;
            }
        }
        return ret;
    }

    /**
     * Returns null when the name is unknown or when opening or parsing the asset throws, because
     * the exception is caught.
     */
    public List<WebCam> getCams(String locationName){
        List<WebCam> ret=null;
        try{
            Location loc=find(locationName);
            if(loc==null) Log.e(TAG,"Unable to find location for "+locationName);
            else{
                Log.d(TAG,"Loading cams for "+loc);
                InputStream in=mContext.getAssets().open(loc.xmlResource);
                InputStreamReader r=new InputStreamReader(in);
                WebCamList list=new WebCamList(r);
                ret=list.getCams();
            }
        }catch(Exception e){}
        return ret;
    }

    public List<WebCam> getCams(int idx){
        List<WebCam> ret=null;
        try{
            // An index out of range throws inside the try, so the caller also gets null.
            Location loc=locations.get(idx);
            Log.d(TAG,"Loading cams for "+loc.name+" Xml:"+loc.xmlResource);
            InputStream in=mContext.getAssets().open(loc.xmlResource);
            InputStreamReader r=new InputStreamReader(in);
            WebCamList list=new WebCamList(r);
            ret=list.getCams();
        }catch(Exception e){}
        return ret;
    }

    /**
     * Returns null only when the list is empty; a non-empty list with a bad index throws
     * IndexOutOfBoundsException.
     */
    public Location getLocation(int  idx){
        Location loc=null;
        if(locations.size()==0) {
            Log.e(TAG,"Locations array is ZERO!");
        } else {
            loc=locations.get(idx);
        }
        return loc;
    }

    /**
     * Returns the first location, in list order, whose point lies inside the bounds, or null if
     * none does.
     */
    public Location find(MapBounds bbox){
        Location any=null;
        for(Location l:locations) {
            if(bbox.contains(l.getPoint())){
                any=l;
                break;
            }
        }
        return any;
    }

    public String[]getNames(){
        String[] names=new String[locations.size()];
        for(int i=0;i<names.length;i++)
            names[i]=locations.get(i).name;
        return names;
    }

    public void dump(String title){
        Log.d(TAG,title);
        for(Location l:locations) {
            Log.d(TAG,l.toString());
        }
    }

    public static class Location{
        public String name;
        public float lat;
        public float lon;
        public int zoom;
        private String xmlResource;

        public Location(String name,float lat,float lon,int zoom,String xml){
            this.name=name;
            this.lat=lat;
            this.lon=lon;
            this.zoom=zoom;
            this.xmlResource=xml;
        }

        public String toString(){
            return new StringBuilder(String.valueOf(name)).append(" lat:").append(lat).append(" lon: ")
                    .append(lon).append(" xml:").append(xmlResource).append(" Zoom:").append(zoom).toString();
        }

        public int  getLatE6(){
            // Scales degrees to micro-degrees and truncates toward zero, so 40.5 gives 40500000;
            // float precision can change the last digits.
            return (int)(lat*1E6);
        }

        public int getLonE6(){
            return (int)(lon*1E6);
        }

        public GeoPoint getPoint(){
            return new GeoPoint(getLatE6(),getLonE6());
        }

    }
}
