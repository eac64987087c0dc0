/*
 * Parses a module feed from a Reader into Module objects during construction, using a SAX handler
 * that builds each Module as its elements stream past. A Module start tag creates and registers a
 * Module and sizes its pak arrays. Pak, Map and leaf elements then fill the current Module or Map,
 * with leaf text collected between a start tag and its end tag. Afterwards the list is read
 * through getModules, getModule, findByName and dump.
 */
package core.install;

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

/**
 * 
 * Class that takes care of parsing the XML feed passed in as a Reader.
 * Also stores information about products prices and descriptions.
 */
public class ModuleList {
	
	private final static String TAG = "ModuleList";
	/**
	 * Filled by the handler while the constructor parses; CopyOnWriteArrayList lets readers
	 * iterate without locking.
	 */
	private List<Module> mModules = new CopyOnWriteArrayList<Module>();
	
	
	public ModuleList( Reader in ) throws IOException, SAXException {
		Xml.parse( in, new ChannelHandler() );		
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public List<Module> getModules() {
		return mModules;
	}
	
	public int getSize() { return mModules.size(); }
	
	/**
	 * get(i) throws for an index outside 0..getSize()-1.
	 */
	public Module getModule( int i ) {
		Module module = null;
		if( mModules != null ) {
			module = mModules.get( i );
		} else {
			Log.e( TAG, "Invalid channel list!" );
		}		
		return module;
	}
	
	/**
	 * Case-sensitive match on the module name; the first match wins, and null means none matched.
	 */
	public Module findByName( String name ) {
		for( Module module : mModules ) {
			if( module.name.equals( name ) ) {
				return module;
			}
		}
		return null;
	}
	
	public void dump() {
		for( Module m : mModules ) {
			m.dump();
		}
	}
	
	
	/*************************************************************************/
	// XML Handler
	/*************************************************************************/	
	class ChannelHandler extends DefaultHandler {
		
		/**
		 * Parser state: the Module and Map being filled, the index of the next Pak, the text of
		 * the current element, and whether a Map element is open.
		 */
		private Module module;		
		private Module.Map map;
		private int i = 0;
		private StringBuffer buffer;
		private boolean inMap = false;
		
		@Override
		public void startElement( String uri, String localName, String qName, Attributes attributes ) throws SAXException {

			// A fresh buffer on every start tag means an end tag sees only text after the last
			// start tag, which for a leaf element is its own text.
			buffer = new StringBuffer();

			if( localName.equalsIgnoreCase( "Module" ) ) {

				// The paks attribute sizes the three pak arrays, so it must be present, numeric
				// and at least the number of Pak children; otherwise parseInt or the array writes
				// throw out of the parse.
				int numPaks = Integer.parseInt( attributes.getValue ( "paks" ) );
				i = 0;
				this.module = new Module();
				mModules.add( this.module );
				this.module.id = attributes.getValue ( "id" );
				this.module.paks = new String[ numPaks ];
				this.module.pakLens = new long[ numPaks ];
				this.module.urls = new String[ numPaks ];
				this.module.maps = new ArrayList<Module.Map>();
				
				// A missing attribute makes valueOf throw NullPointerException and an unknown name
				// IllegalArgumentException; both fall back to GZIP.
				try {
					this.module.compression = ModInstaller.eCompression.valueOf( attributes.getValue ("compression" ) );
				} catch( Exception e ) {
					Log.e( TAG, "Missing compression. Using GZIP" );
					this.module.compression = ModInstaller.eCompression.GZIP;
				}
				
			} else if( localName.equalsIgnoreCase( "Pak" ) ) {
				
				module.paks[i] = attributes.getValue( "name" );
				// The size is parsed as an int before widening to long, so it must fit in an int.
				module.pakLens[i] = Integer.parseInt( attributes.getValue( "size" ) );
				
			} else if ( localName.equalsIgnoreCase( "Map" ) ) {
				
				inMap = true;
				map = new Module.Map();
				module.maps.add( map );						
			}
		}

		@Override
		public void endElement( String uri, String localName, String name ) throws SAXException {

			String text;
			
			if( localName.equalsIgnoreCase( "Module" ) ) {
				// end of module
			} 
			else if ( localName.equalsIgnoreCase( "ModuleList" ) ) {
				// end of module list
			}
			else if( localName.equalsIgnoreCase( "Dir" ) ) {
				this.module.dir = buffer.toString();
			} else if( localName.equalsIgnoreCase( "Dependencies" ) ) {
				text = buffer.toString().trim();
				// The trimmed text is split on commas without trimming the parts: "a, b" gives "a"
				// and " b". Blank text gives null.
				this.module.requires = ( text.length() > 0 ) ? text.split( "," ) : null;
			} else if( localName.equalsIgnoreCase( "Asset" ) ) {
				text = buffer.toString().trim();
				this.module.assetsUrl = ( text.length() > 0 ) ? text : null;
			} else if( localName.equalsIgnoreCase( "Pak" ) ) {
				// The URL fills the slot whose name the start tag set, then i moves on, keeping
				// paks[i] and urls[i] paired.
				this.module.urls[i] = buffer.toString();
				i++;
			} else if( localName.equalsIgnoreCase( "Name" ) ) {
				// Name belongs to the open Map when inside one, otherwise to the Module.
				if( inMap ) {
					map.name = buffer.toString();
				} else {
					this.module.name = buffer.toString();	
				}				
			} else if( localName.equalsIgnoreCase( "Map" ) ) {
				inMap = false;
			} else if( localName.equalsIgnoreCase( "Icon" ) ) {
				map.icon = buffer.toString();
			} else if( localName.equalsIgnoreCase( "Description" ) ) {
				map.description = buffer.toString();
			} else if( localName.equalsIgnoreCase( "MPMaps" ) ) {
				// Unlike Dependencies this text is not trimmed, so only a truly empty element
				// gives null.
				this.module.dmmaps = (buffer.toString().length() == 0) ? null : buffer.toString().split( "," );
			} else if( localName.equalsIgnoreCase( "Price" ) ) {
				this.module.price = buffer.toString();
			}
			else {
				Log.e( TAG, "Invalid XML element " + localName );
			}
		}
		
		@Override
		public void characters( char[] ch, int start, int length )  throws SAXException {			
			// The SAX parser may deliver one element's text in several calls, so the pieces are
			// appended.
			if( buffer != null ) {
				buffer.append( ch, start, length );
			}
		}
		
	}
	
	
}
