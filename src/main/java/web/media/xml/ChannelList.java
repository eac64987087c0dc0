/*
 * Builds a list of Channel objects by SAX-parsing XML from a Reader in the constructor, then
 * offers lookups by index, name, meta pair and comment. The inner handler keeps the Channel and
 * Url being filled and a text buffer that restarts at every start tag; each end tag copies that
 * buffer into the matching field. A channel joins the list at its start tag, before its fields are
 * set.
 */
package web.media.xml;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ChannelList {

	private static final String TAG = "ChannelList";
	/**
	 * CopyOnWriteArrayList iterators walk a snapshot, which lets removeChannelByName call remove
	 * inside its for-each without a ConcurrentModificationException.
	 */
	private List<Channel> mChannels = new CopyOnWriteArrayList<Channel>();
	
	public ChannelList(Reader in) throws IOException, SAXException {
		// Field initializers run before this body, so mChannels exists when the handler adds to
		// it; reader and malformed-XML errors propagate as IOException or SAXException.
		Xml.parse(in, new ChannelHandler());
	}

	public List<Channel> getChannels(){ return mChannels; };	
	public int getSize(){ return mChannels.size(); }
	
	public Channel getChannel(int i){ 
		if (mChannels == null) {
			Log.e(TAG, "Invalid channel list!");
			return null;
		}
		return mChannels.get(i); 
	};
	
	public Channel findByName (String name) {
		for (Channel channel: mChannels){
			// Returns the first match; a channel whose name is null makes equals throw here.
			if (channel.name.equals(name)){
				return channel;
			}
		}
		return null;
	}
	
	public Channel findByMeta (String key, String val) {
		for (Channel channel: mChannels){
			String s = channel.meta.get(key);
			// Channels whose meta lacks the key are skipped; the first channel with an equal value
			// is returned.
			if (s != null && s.equals (val))
					return channel;
		 }
		return null;
	}
	
	public void removeChannelByName (String name) {		
		for (Channel channel: mChannels){
			// Every channel with this name is removed, not only the first; because name is the
			// receiver, a channel with a null name is simply skipped.
			if (name.equals (channel.name)){
				System.out.println ("** REMOVING " + name);
				mChannels.remove (channel);
			}
		 }
	}
	
	/**
	 * Get all logos. 
	 * @return A String array of all logos, elements could be null
	 */
	public String[] getAllLogos (){
		String [] logos = new String[mChannels.size()];
		for (int i = 0; i < logos.length; i++){
			Channel c = mChannels.get(i);
			logos[i] = c.logo;
		}
		return logos;
	}
	
	public Channel[] getChannelsByComment(String name){
		ArrayList<Channel> channels = new ArrayList<Channel>();
		for (Channel ch: mChannels){
			// Case-insensitive match; channels with no comment never match.
			if (ch.comment != null && ch.comment.equalsIgnoreCase(name)){
				channels.add(ch);
			}
		}
		
		Channel[] array = new Channel[channels.size()];
		for (int i = 0; i < array.length; i++){
			array[i] = channels.get(i);
		}
		return array;
	}
	
	public void dump(){
		for (Channel channel: mChannels){
			Log.d (TAG, channel.toString(  ));
		}
	}
	
	class ChannelHandler extends DefaultHandler {
		private Channel ch;
		private Channel.Url url;
	    private StringBuffer buffer;

		@Override
		public void startElement (String uri, String localName, String qName, Attributes attributes)
		throws SAXException {
		    // Because the buffer restarts at each start tag, endElement sees only the text after
		    // the latest start tag, so <Name><![CDATA[X]]></Name> yields "X".
		    buffer = new StringBuffer();
			
			if (localName.equalsIgnoreCase("Channel")) {
				ch = new Channel ();
				mChannels.add(ch);
			} 
			else if (localName.equalsIgnoreCase("Url")) {
				url = new Channel.Url ();
				url.args = attributes.getValue("args");
				// Player defaults to "mplayer" and name to empty text, but args stays null when
				// absent, which drops it from the launch string.
				url.player = attributes.getValue("player") != null ? attributes.getValue("player") : "mplayer";
				url.name = attributes.getValue("name") != null ? attributes.getValue("name") : "";
				// A Url attaches to the most recently started Channel; one that appears before any
				// Channel finds ch null and throws.
				ch.addUrl(url);
			}
			else if (localName.equalsIgnoreCase("Meta")){
				String key = attributes.getValue("name");
				String val = attributes.getValue("value");
				// A Meta element needs both its name and value attributes; otherwise it is only
				// logged and skipped.
				if (key != null && val != null){
					ch.putMeta(key, val);
				}
				else Log.e (TAG, "Invalid <Meta/> tag key=" + key + " Val=" + val);
			}
		}
				
		@Override
		public void endElement (String uri, String localName, String name)
		throws SAXException {
		 
			// Tag names match case-insensitively, and each field is written to the channel started
			// most recently.
			if (localName.equalsIgnoreCase("Name")){
				ch.name = buffer.toString();
			}
			else if (localName.equalsIgnoreCase("Desc")) {
				ch.desc = buffer.toString();
			}
			else if (localName.equalsIgnoreCase("Comment")) {
				ch.comment = buffer.toString();
			}
			else if (localName.equalsIgnoreCase("Logo")) {
				ch.logo = buffer.toString();
			}
			else if (localName.equalsIgnoreCase("Url")) {
				url.url = buffer.toString();
			}
		}
		
		@Override
		public void characters(char[] ch, int start, int length)
		throws SAXException {
		  // Text arriving before the first start tag is ignored, because no buffer exists yet.
		  if (buffer != null) {
		    buffer.append(ch, start, length);
		  }
		}
	}	
}
