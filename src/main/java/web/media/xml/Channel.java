/*
 * Holds one media channel's text fields, its list of Url entries and free-form meta pairs, which
 * the ChannelList handler fills through addUrl, putMeta and direct field writes. Callers then pick
 * one Url, by index or at random, and turn the chosen entry's player, args and address into a
 * comma-joined launch string. toXml writes the channel back out in the element layout its handler
 * reads, and compareTo orders channels by name.
 */
package web.media.xml;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class Channel implements Comparable<Channel> {

	private static final String TAG = "Channel";
	
    /*
    *  <Channel>
    *	 <Name><![CDATA[The Jello Show]]></Name>
    * 	 <Desc><![CDATA[lorem jello]]></Desc>
    *	 <Comment>Testing</Comment>
    *	 <Logo>http://.......</Logo>
    *    <Urls>
    *	 	<Url><![CDATA[http://url1.mp4]]></Url>
    *	 	<Url args="-xyz"><![CDATA[http://url2.3gp]]></Url>
    *    </Urls>
    *  </Channel>
    */
	
	public String name , desc, comment, logo;
	/**
	 * Order matters here: getUrl indexes into this list and toXml writes the entries in this
	 * order.
	 */
	public List<Url> urls = new ArrayList<Url>();
	
	// Extra meta-data attached as attributes in the schema 
	public HashMap<String,String> meta = new HashMap<String,String>();

	public void addUrl (Url u) { urls.add(u); }
		
	public void putMeta (String key, String val) { meta.put(key, val); }
	 
	/**
	 * With an empty list this logs an error and returns null; otherwise idx must lie in 0..size-1
	 * or the list lookup throws.
	 */
	public String getUrl(int idx) {
		 if (urls == null || urls.size() == 0){
			Log.e ("Channel", "No URL available for "  + toString());
			return null;
		}
		return urls.get(idx).url;
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < urls.size(); i++){
			buf.append("Url " + i + ":" + urls.get(i) + "\n");
		}
		
		Set<String> keys = meta.keySet();
		for (String s: keys){
			buf.append ("\nMeta: " + s + "=" + meta.get(s));
		}
		
		// Meta lines come after the URL lines, and their order follows HashMap iteration, so it
		// can differ between runs.
		return "Name: " + name + "\nDesc: " + desc + "\n" + "Comment: " + comment + "\n" + "Logo: " + logo + "\n" + "Urls Size: " + urls.size() + "\n" + buf.toString();
	}
	
	public Url getRandomUrl () {
	    boolean load_balance = urls.size() > 1;
	    // Math.random() is in [0,1), so scaling by the size and truncating gives an index from 0
	    // to size-1; with 3 urls a draw of 0.7 gives 2.1, which becomes index 2. An empty list
	    // reaches get(0) and throws.
	    int idx = load_balance ? (int) (Math.random() * urls.size()) : 0;
	    return urls.get(idx);
	} 
	
	/**
	 * Get the launch args as a comma separated single string.
	 */
	public String getLaunchArgs () {
	    	    
	    String ret = null;
	    
	    if (urls == null || urls.size() == 0){
			Log.e ("Channel", "Invalid Channel URL! for " + toString());
			return null;
		}
		
	    boolean load_balance = urls.size() > 1;
	    int idx = load_balance ? (int) (Math.random() * urls.size()) : 0;
	    Url url = urls.get(idx);
	    
		ret = url.player + "," ;
		ret += url.args != null ? url.args + "," : "";
		ret += url.url; 
		
		Log.d (TAG, "Channel launcher args=" + ret);
		return ret;
	}

    public String toXml() {
    	StringBuffer xml = new StringBuffer("\n" + "<Channel>");
    	xml.append("\n\t" + "<Name><![CDATA[" + name + "]]></Name>");
    	// Desc and Comment fall back to empty text when null, while the other values are
    	// concatenated as they are.
    	xml.append("\n\t" + "<Desc><![CDATA[" + (desc != null ? desc : "") + "]]></Desc>");
    	xml.append("\n\t" + "<Comment>" + (comment != null ? comment : "") + "</Comment>");
    	xml.append("\n\t" + "<Logo>" + logo + "</Logo>");
    	for (String key: meta.keySet()){
    		// Meta pairs are written as Meta elements with name and value attributes, the same
    		// form the parser turns back into meta entries.
    		xml.append("\n\t" + "<Meta name=\"" + key + "\" value=\"" + meta.get(key) + "\"/>");
    	}
    	
    	xml.append("\n\t<Urls>");
    	for (Url url: urls){
    		// Each optional attribute is written only when its field is non-null, so a Url without
    		// args gets no args attribute.
    		String element = "<Url";
    		if (url.args != null){
    			element += " args=\"" + url.args + "\"";
    		}
    		if (url.player != null){
    			element += " player=\"" + url.player + "\"";
    		}
    		if (url.name != null){
    			element += " name=\"" + url.name + "\"";
    		}
    		element += ">";
    		element += "<![CDATA[" + url.url + "]]></Url>";
    		xml.append ("\n\t\t" + element);
    	}
    	xml.append("\n\t</Urls>");
    	
    	xml.append("\n" + "</Channel>");
    	return xml.toString();
    }
    
	public static class Url{
		public String url, args, player, name;
		public String toString() {
			return "[ n:" + name + " p:" + player + " " + url + " args:" + args + "]";
		}
		
		public String getLaunchArgsAsCsv(){
			String csv = player + ",";
			csv += args != null ? args + "," : "";
			csv += url;
			return csv;
		}
	}

	@Override
	public int compareTo(Channel another) {
		// String.compareTo makes the order case-sensitive, and it throws if either name is null.
		return name.compareTo (another.name);
	}
	
}
