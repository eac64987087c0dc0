/*
 * Static helpers that query the Android platform: they log build properties, detect Amazon
 * devices, vibrate, check the network and read the display size. Each one reads system services
 * through the Context or Activity passed in and keeps no state.
 */
package core.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.util.Log;

public class Device {
	private static final String TAG = "Device";
	
	public static void dumpDeviceInfo() {
		Log.d(TAG, "BRAND: " + android.os.Build.BRAND);
		Log.d(TAG, "DEVICE: " + android.os.Build.DEVICE);
		Log.d(TAG, "MODEL: " + android.os.Build.MODEL);
		Log.d(TAG, "PRODUCT: " + android.os.Build.PRODUCT);
		Log.d(TAG, "MANUFACTURER: " + android.os.Build.MANUFACTURER);
	}

	/**
	 * Both tests are case-sensitive substring checks: the manufacturer must contain Amazon, and
	 * the model must contain Kindle Fire or start with KF.
	 */
	public static boolean isKindleFire() {
		return android.os.Build.MANUFACTURER.contains("Amazon")
				&& (android.os.Build.MODEL.contains("Kindle Fire") || android.os.Build.MODEL.startsWith("KF"));
	}
	
	public static boolean isManufacturerAmazon() {
		return android.os.Build.MANUFACTURER.contains("Amazon");
	}	
	
	// Defaults to 800 millisecond vibration.
	public static void vibrate(Context ctx) {
		vibrate(ctx, 800);
	}
	
	public static void vibrate(Context ctx, long millis) {
		try {
			Vibrator v = (Vibrator) ctx
					.getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(millis);
		} catch (Exception e) {
			Log.e(TAG, "Unable to vibrate device:" + e.toString());
		}		
	}

	public static boolean isNetworkConnected (Context ctx)
	{
		// Starts as true, so a failed lookup reports connected; only a null active network gives
		// false.
		boolean isConnected = true;
		try {
			ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni == null) {
				isConnected = false;
			}
		} catch (Exception e) {
			Log.e(TAG, "Unable to check network connectivity: " + e.toString());
		}
		return isConnected;
	}
	
	public static Point getDeviceSize (Activity mActivity)
	{
		Point p = new Point ();
        p.x = mActivity.getWindowManager().getDefaultDisplay().getWidth();
        p.y = mActivity.getWindowManager().getDefaultDisplay().getHeight();
        return p;
	}
}
