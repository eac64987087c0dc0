/*
 * Static helpers for an Android game cover several jobs: opening a URL, exiting the process,
 * unpacking a zip stream into a folder, checking external storage and free space, and reading
 * network addresses. They also copy or load bundled assets and probe for a keyboard, D-pad or
 * Wi-Fi. writeToStream is the shared copy loop, and copyAsset and loadBinaryAsset pass their
 * streams through it, so those streams end up closed. hasSDCard asks getFreeSpaceInBytes before
 * checking the root folder, and getHostIPAddress takes the first entry of getHostAddress. The only
 * shared state is the log tag.
 */
package core.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Simple, static class with Game wide utility methods. They center around loading assets, debug and basic file i/o.
 * Not specific to our game.
 * 
 */
public class GameTools {
	
    /**
     * Log tag for every message here except dumpHashMap, which logs under "Hash".
     */
    final static String TAG = "GameTools";
    
	public static void launchBrowser(Context ctx, final String url) {
		// If no installed app can handle the intent, startActivity throws, and nothing here
		// catches it.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		ctx.startActivity(browserIntent);	
	}
	
	public static void hardExit(int code) {
	    Log.i(TAG, "Calling system exit with code " + code);
	    // Ends the whole process with this status code, so code after the call in the caller never
	    // runs.
	    System.exit(code);
	}
	
	public static void unzip(InputStream is, File dest) throws IOException {
		int BUFFER = 1024;
		
		// dest must already exist as a directory, because nothing creates it. The zip stream
		// wrapping is is not closed here, so the caller keeps ownership of is.
		if (!dest.isDirectory()) {
		    throw new IOException("Invalid Unzip destination " + dest);
		}
		
		String destRoot = dest.getCanonicalPath();
		// The trailing separator stops the prefix test below from matching a sibling folder, e.g.
		// root "/data/game/" rejects "/data/game2/x" although "/data/game" is its prefix.
		if (!destRoot.endsWith(File.separator)) {
		    destRoot += File.separator;
		}
		
		ZipInputStream zip = new ZipInputStream(new BufferedInputStream(is));
		ZipEntry ze = null;
		
		while ((ze = zip.getNextEntry()) != null) { 
			String path = dest.getAbsolutePath()+File.separator + ze.getName();
			String entryPath = new File(path).getCanonicalPath();
			// Canonicalising resolves ".." parts, so an entry named "../x" lands outside destRoot
			// and is refused. The second test accepts an entry such as "./" that resolves to the
			// root itself, whose canonical path lacks the trailing separator.
			if (!entryPath.startsWith(destRoot) && !(entryPath + File.separator).equals(destRoot)) {
			    throw new IOException("Invalid zip entry " + ze.getName());
			}
	
			if (ze.isDirectory()) {
				File dir = new File(path);
				dir.mkdirs();
			} else {
				// Sub directory?
				if (ze.getName().indexOf("/") != -1) {
					// Parent folders are only made for names containing "/". A failed mkdirs is
					// just logged, and the FileOutputStream below then throws.
					File parent = new File(path).getParentFile();
					if (!parent.exists()) {
						if (!parent.mkdirs()) {
							Log.e(TAG, "Unable to create folder " + parent);
						}
					}
				}
				// An existing file at path is overwritten.
				BufferedOutputStream fout = new BufferedOutputStream(new FileOutputStream(path));
				byte data[] = new byte[BUFFER];
				int count;
				
				try {
					count = zip.read(data);
					while (count != -1) { 
					    fout.write(data, 0, count);
					    count = zip.read(data);
					}
					// The entry is closed before the loop's next getNextEntry. The finally closes
					// fout even when a read fails.
					zip.closeEntry(); 
				} finally {
					fout.close(); 
				}
			}
	
		}
	}

    /**
     * Returns true only when storage is mounted, free space is not negative, and rootFolder either
     * exists or could be created and is writable. Every other case, including any exception, gives
     * false.
     */
    public static boolean hasSDCard(String rootFolder) {
        boolean good = false;
        try {
            String state = Environment.getExternalStorageState();
            String dir = Environment.getExternalStorageDirectory().toString();
            Log.d(TAG, "Checking for Ext Storage(SDCard) @ " + dir + " State: " + state + " Root:" + rootFolder);
            if (!state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                Log.w(TAG, "Rejecting External storage state: " + state);
            } else {
                // Have the card. See if we have the root dir...
                String path = dir + File.separator + rootFolder;
                long free = getFreeSpaceInBytes(dir);
                Log.d(TAG, "Free space at " + dir + ": " + free);
                // A result of 0, as for a missing directory, passes this test.
                if (free < 0) {
                    Log.e(TAG, "Invalid free space @ external storage. Rejected!");
                    good = false;
                } else {
                    // Super root:
                    File file = new File(path);
                    Log. d(TAG, "Trying external storage dir " + path + " Exists:" + file.exists() + " Can write:" + file.canWrite());
                    if (file.exists()) {
                        good = true;
                    } else { 
                        file.mkdirs();
                        // If mkdirs failed, canWrite on the missing folder is false.
                        good = file.canWrite();                     
                    }
                }               
            }
        } catch (Exception e) {
            Log.e(TAG, "hasSDCard: " + e.toString());
        }
        return good;
    }
    
    public static void sleep(long time_ms) {
        try {
            // An interrupt ends the sleep early and is swallowed, and Thread.sleep clears the
            // thread's interrupted flag when it throws.
            Thread.sleep(time_ms);
        } catch (Exception e){
        }
    }
    
	public static void toggleView(View v) {
		if (v == null) {
			Log.e(TAG, "ToggleView Invalid view.");
		} else {
			// INVISIBLE counts as hidden too, so an INVISIBLE view becomes VISIBLE and a VISIBLE
			// one becomes GONE.
			if (v.getVisibility() == View.VISIBLE) {
				v.setVisibility(View.GONE);
			} else {
				v.setVisibility(View.VISIBLE);
			}
		}
	}
    
    public static String[] getHostAddress() throws SocketException {
        // Only an interface named exactly "lo" is skipped. With no other interface holding an
        // address, the array is empty.
        Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
        ArrayList<String> addrs = new ArrayList<String>();
        
        while (nets.hasMoreElements()) {
            NetworkInterface ni = nets.nextElement();
            if (!ni.getName().equals("lo")) {
                // Takes only the first address of each non-loopback interface, in enumeration
                // order, so it may be IPv4 or IPv6. An interface with no addresses is skipped.
                Enumeration<InetAddress> inets = ni.getInetAddresses();
                if (inets.hasMoreElements()) {
                    addrs.add(inets.nextElement().getHostAddress());
                }
            }
        }
        
        return addrs.toArray(new String[0]);
    }
    
    public static String getHostIPAddress() {
        String hostip = null;
        
        try {
            // An empty array throws ArrayIndexOutOfBoundsException here, which is caught, so the
            // method returns null when there is no address or on a socket error.
            hostip = getHostAddress()[0];
        } catch (Exception e) {
            Log.e(TAG, "GetHostIPAddress: " + e.toString());
        }
        
        return hostip;
    }
    
	public static void copyAsset(Context ctx, String assetName, File dest, boolean destIsDir, boolean force) {
		try {
		    String destPath = dest.toString();
		    // With destIsDir, dest is treated as a folder and created if needed. assetName is
		    // appended as given, e.g. "/sdcard/game" and "maps/a.bin" give
		    // "/sdcard/game/maps/a.bin", so any subfolder in the name must already exist.
		    if (destIsDir && !dest.exists()) {
		        Log.d(TAG, "Creating asset directory " + dest);
		        dest.mkdirs();
		    }
		    InputStream in;
		    OutputStream out;
		    if (destIsDir) {
		        destPath += "/" + assetName;
		    }
		    
		    File destFile = new File(destPath);
		    // Copies when the target is missing or force is set, and otherwise leaves an existing
		    // file alone. Failures are only logged and never reach the caller.
		    if ( (!destFile.exists()) || (destFile.exists() && force) ) {
		    	Log.d(TAG, "Asset copy  " + assetName + " -> " + destPath );
		    	in = new BufferedInputStream(ctx.getAssets().open(assetName));
		    	out = new BufferedOutputStream(new FileOutputStream(destPath));
		    	writeToStream(in, out);
		    } else {
		    	Log.d(TAG, "Asset " + assetName + " not copied to " + dest);
		    }
		} catch (Exception e) {
		    Log.e(TAG, "copyAsset: " + e);
		}
	}
	
	/** Returns the entire binary asset in a byte[] vector */
	public static byte[] loadBinaryAsset(Context ctx, String name) {
		// Returns null if the asset cannot be opened or read. writeToStream already closes bos,
		// and a second close of a ByteArrayOutputStream has no effect, so toByteArray still
		// returns the data.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			writeToStream(ctx.getAssets().open(name), bos);
			bos.close();
		} catch (IOException e) {
			Log.e(TAG, "Unable to looad binary asset " + name);
			return null;
		}

		return bos.toByteArray();
	}
	
	public static void dumpX509PublicKey(byte[] buf) {
		// Only logs: the bytes are parsed as an RSA key, and on failure the error is logged and
		// nothing is returned.
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buf);
		PublicKey mPublicKey = null;
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			mPublicKey = keyFactory.generatePublic(keySpec);
			Log.d(TAG, "Public Key:" + mPublicKey);
		} catch (Exception e) {
			Log.e(TAG, "Invalid X509 Public key:" + e.toString());
		}
	}
	
	/**
	 * Closes both streams when done, also on a read or write error, so callers must not reuse them.
	 */
	public static void writeToStream(InputStream in, OutputStream out) throws IOException {
	    // Copies in 2 KB chunks until read returns -1.
	    byte bytes[] = new byte[1024*2];

		try {
			int count = in.read(bytes);
			while (count != -1) {
				out.write(bytes, 0, count);
				count = in.read(bytes);
			}
		} finally {
			in.close();
			out.close();
		}
	}
	
	public static boolean hasPhysicalKeyboard(Resources resources) {
		int kbd = resources.getConfiguration().keyboard;
		Log.d(TAG, "HasPhysicalKBD: Device keyboard is: " + kbd);
        // True for any keyboard type other than undefined or none, e.g. QWERTY or 12-key.
        return !((kbd == Configuration.KEYBOARD_UNDEFINED) || (kbd == Configuration.KEYBOARD_NOKEYS));
	}
	
    public static boolean hasDPad(Resources resources) {
        int nav = resources.getConfiguration().navigation;
        Log.d(TAG, "HasDPAD: Device Navigation is: " + nav);
        // Only a true D-pad counts, so a trackball or wheel gives false.
        return (nav == Configuration.NAVIGATION_DPAD);
    }
	
	public static void dumpHashMap(HashMap<?,?> map) {
		Set<?> keys = map.keySet();
		// Order follows the HashMap's iteration order, which is unspecified.
		for (Object key : keys) {
			Log.d("Hash", key + "=" + map.get(key));
		}
	}
	
	/** 
	 * Return free space in bytes for a given path. 
	 */
	public static long getFreeSpaceInBytes(String path) {
		// Stays 0 when the path does not exist.
		long freeSpace = 0;
		
		Log.d(TAG, "[free_space] Checking for space @ " + path);
		if (!new File(path).exists()) {
			Log.e(TAG, "[free_space] Folder " + path + "does not exist.");
		} else {
			StatFs stats = new StatFs(path);
			long blocks = stats.getAvailableBlocks();
			long blockSize = stats.getBlockSize(); 
			// Both factors are long, so the product is computed in long, e.g. 1000 blocks × 4096
			// bytes = 4,096,000.
			freeSpace = blocks * blockSize;
			Log.d(TAG, "Free space @ " + path + " Avail:" + blocks + " Block Size:" + blockSize + " Free:" + freeSpace);
		}
		return freeSpace;
	}
	
    /** 
     * Return free space in MB for a given path. 
     */
	public static long getFreeSpaceInMB(String path) {
        // Integer division truncates: 4,096,000 bytes / 1,048,576 gives 3, not 3.9.
        return getFreeSpaceInBytes(path) / (1024*1024);
    }
	
	public static boolean isWifiEnabled(Context activity) {
		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		// Reports whether the Wi-Fi radio is switched on, not whether a network is connected.
		return wifi.isWifiEnabled();
	}
	
	
}
