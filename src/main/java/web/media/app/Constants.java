/*
 * Holds the app-wide settings: storage paths built by joining strings, thumbnail size, cache
 * sizing limits, remote download locations, and the media scanner's thread count, depth limit and
 * file extensions.
 */
package web.media.app;

import java.io.File;

public class Constants {
	
	public static final String PATH_SEP = File.separator;
	
	public static final String STORAGE_MAIN_DIR = "mplayer";
	
	/**
	 * This field is not final, but PATH_ROOT, PATH_ART and CHANNELS_DISK_PATH are computed from it
	 * once, when the class loads. Assigning it later does not change them.
	 */
	public static String PATH_STORAGE_ROOT = "/sdcard";
	
	public static final short THUMB_SIZE   = 256;
	
	
	/* Lets do all caching on the sdcard */
	public static String PATH_ROOT         = PATH_STORAGE_ROOT + PATH_SEP + STORAGE_MAIN_DIR;
	/**
	 * With the defaults this gives "/sdcard/mplayer/art", since File.separator is "/" on Android.
	 * The "/art" part is a literal slash, not PATH_SEP.
	 */
	public static String PATH_ART          = PATH_ROOT + "/art";/* Channels, Movies */
	
	
	/* Store cache size as a % of available free space */
	public static final boolean CACHE_AUTO_SELECTION = true;
	public static final int     CACHE_MIN_PCT        = 20;
	
	public static final int     CACHE_MAX_SIZE_MB = 4;
	public static final int     CACHE_MIN_SIZE_MB = 1;

	public static final String CHANNELS_XML = "Channels.xml";
	public static String CHANNELS_DISK_PATH = PATH_ART+PATH_SEP+CHANNELS_XML;
	
	public static final String CHANNELS_GUIDE_FNAME = "guide.ini";
	public static final String CHANNELS_GUIDE_DOWNLOAD_URL = "http://downloads.example/tv/"+CHANNELS_GUIDE_FNAME;
	
	public static final String REMOTE_DOWNLOAD_URL_PREFIX = "http://downloads.example/tv/";

	public static final String MOVIES_XML = "Movies.xml";
	/**
	 * This path is final, so it keeps the PATH_ART value from class load even if the non-final
	 * paths are reassigned later.
	 */
	public static final String MOVIES_XML_DISK_PATH = PATH_ART+PATH_SEP+MOVIES_XML;
	
	public static final int MEDIA_SCANNER_THREADS = 5;
	public static final int MEDIA_SCANNER_MAX_DEPTH = 3;
	public static final String[] MEDIA_SCANNER_EXTS = {
			// Windows Media
			".wmv", 
			".avi",
			// Quickttime
			".3gp",
			".3g2",
			".mov",
			".m4v",
			// Mpeg
			".mp4",
			".m2v",
			// Real Media
			".rm"
	};
	public static final String MEDIA_FORMATS_DESC = "Supported formats:\n" +
			"  * Windows Media (AVI, WMV)\n" + 
			"  * Quicktime (MOV, M4V)\n" +
			"  * Mpeg (MP4, M2P)\n" + 
			"  * Mobile (3GP)";
}
