/*
 * Holds one installable module's description (identity, game directory, pak files with sizes and
 * download URLs, dependency names, single-player maps and multiplayer map names) and offers random
 * map picking and logging over it. It is filled either by the full constructor or field by field
 * by the XML parser after the no-arg constructor. dump follows the dependency names through
 * ModInstaller.mods.
 */
package core.install;

import android.util.Log;

import java.util.ArrayList;

public class Module {
	
	private static final String TAG = "Module";
	
	public String id;
	public String name;
	public String dir;
	/**
	 * paks, pakLens and urls are parallel arrays: index i of each describes the same pak, and dump
	 * reads all three at the same index.
	 */
	public String[] paks;
	public long[] pakLens;
	public String[] urls;
	public String[] requires;
	public String assetsUrl;
	public ArrayList<Map> maps;
	/**
	 * Multiplayer map names; randomDMMap and dump treat null as having none.
	 */
	public String[] dmmaps;
	/**
	 * Set by the feed parser and only logged here.
	 */
	public String price;
	public ModInstaller.eCompression compression;
	
	/**
	 * One single-player map entry; icon and description stay null when it is built from a bare
	 * name list.
	 */
	public static class Map {
		
		public String name;
		public String icon;
		public String description;
		
		public Map(){}
		
		public Map( String name, String icon, String description ){			
			this.name = name;
			this.icon = icon;
			this.description = description;
		}
		
		@Override
		public String toString(){
			return "{map:" + name + ", icon:" + icon + ", desc:" + description + "}";
		}
		
	}	
	
	public Module() {
		
	}
	
	public Module(String id, String name, String dir, String[] paks, long[] paklens, String[] urls, String[] deps, String assets, String[] maps, String[] dmmaps) {
		this.id = id;
		this.name = name;
		this.dir = dir;
		this.paks = paks;
		this.pakLens = paklens;
		this.urls = urls;
		this.requires = deps;
		this.assetsUrl = assets;
		// Each name becomes a Map with no icon or description, and a null array gives an empty
		// list rather than null, so hasSPMaps and dump can use maps directly.
		this.maps = new ArrayList<Module.Map>();
		if( maps != null ) {
			for( int i = 0; i < maps.length; i++ ) {
				this.maps.add( new Map( maps[i], null, null ) );
			}
		}
		this.dmmaps = dmmaps;
		// The full constructor always picks GZIP; the parser is where compression is read from
		// input.
		this.compression = ModInstaller.eCompression.GZIP;
	}
	
	/**
	 * @brief Get first singleplayer map in the module
	 * @return The name of the first singleplayer map
	 */
	public String getFirstMap() {
		// Callers need at least one map here, because get(0) on an empty list throws; check
		// hasSPMaps first.
		return maps.get( 0 ).name;
	}
	
	/**
	 * @brief Check whether the module has singleplayer maps
	 * @return true if at least one singleplayer map exists
	 */
	public boolean hasSPMaps() {
		return !maps.isEmpty(); 
	}
	
	@Override
	public String toString() {
		return name + " Game Dir:" + dir + " Compression:" + compression;
	}

	public String randomMap() {
		if( maps == null || maps.isEmpty() ) return null;
		// Math.random is in [0,1), so the truncated product lies in 0..size-1; with three maps,
		// 0.7 gives 2.1, so index 2.
		int idx = (int) ( Math.random() * maps.size() );
		return maps.get( idx ).name;
	}
	
	public String randomDMMap() {
		if( dmmaps == null ) return null;
		int idx = (int) ( Math.random() * dmmaps.length );
		return dmmaps[ idx ];
	}
	
	public void dump() {
		Log.d( "ModInstaller", "Module [" + name + "/" + id + "]" );
		Log.d( "ModInstaller", "Module dir:" + dir + " Compression:" + compression + " Price:" + price );
		if( paks != null ) {
			for( int i = 0; i < paks.length; i++ ) {
				Log.d( TAG, "Module pak["+i+"]:" + paks[i] + " len:" + pakLens[i] + " u:" + urls[i] );
			}
		} else {
			Log.w( TAG, "No paks for " + name );
		}
		if( requires != null ) {
			Log.d( TAG, "Module " + dir + " dependencies: " + requires.length );
			for( int i = 0; i < requires.length; i++ ) {
				Log.d( TAG, "Module " + dir + " dependency: " + requires[i] );
				// Each dependency name is looked up in ModInstaller.mods and, when found, dumped
				// in turn, so the log nests the dependency tree.
				Module dep = ModInstaller.mods.get( requires[i] );
				if( dep != null ) {
					dep.dump();
				}
			}
		}
		Log.d( TAG, "Module " + dir + " assets: " + assetsUrl );
		
		for( Map map : maps ) {
			Log.d( TAG, map.toString() );
		}
		
		String tmp = "";
		if( dmmaps != null ) { 
			for( int i = 0; i < dmmaps.length; i++ ) {
				tmp += dmmaps[i] + " ";
			}
			Log.d( TAG, "Module " + dir + " MP maps:" + tmp );
		} else {
			Log.w( TAG, "Module " + dir + " has NO MP maps!" );
		}
	}	
	
}
