/*
 * Builds the install screen and the app's alert dialogs and toasts with Android's UI toolkit. The
 * install screen checks free space and connectivity, and its buttons pass control to ModInstaller
 * or to GameTools.hardExit. Message boxes are built by createAlertDialog, then given buttons and
 * shown. Each Post variant wraps the same work in a Runnable queued on a Handler, usually one
 * bound to the given Context's main looper. That lets them be called from a background thread
 * while the views are still touched only on the UI thread.
 */
package core.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import core.install.ModInstaller;

import game.engine.core.R;

import java.io.File;

public class DialogTool {
	public static final String TAG = "DialogTool";
	
	public static void showInstallPakDialog(
			final Activity ctx,
			final ModInstaller.InstallListener listener,
			final String 
			MOD_NAME, 
			final String ROOT_FOLDER,
			final String INSTALL_MSG) {
		
		// Replaces the activity's whole content view, so this must run on the UI thread, and every
		// id looked up below must exist in the install layout.
		ctx.setContentView(R.layout.install);
		
		String text = INSTALL_MSG;
		((TextView)ctx.findViewById(R.id.tv_install)).setText(text);
		
		final Button b = (Button)ctx.findViewById(R.id.ib_install);
		
		File root = new File(ROOT_FOLDER);
		// force stays false for every install started from this screen.
		final boolean force = false;
		if (!root.exists()) Log.w(TAG, root + " does not exist!");
		
		// Free space is checked only when the root folder exists. A missing folder is only logged,
		// and the button stays enabled unless the network check below disables it.
		if (root.exists() && !ModInstaller.hasFreeSpace(MOD_NAME, ROOT_FOLDER)) {
			text = "WARNING: Not enough free space on storage [" + GameTools.getFreeSpaceInMB(ROOT_FOLDER) + " MB]. You need to free something up.";
			((TextView)ctx.findViewById(R.id.tv_install1)).setText(text);
			((TextView)ctx.findViewById(R.id.tv_install1)).setTextColor(Color.YELLOW);
			b.setEnabled(false);
		}
		
		// Both warnings write to the same view, so when space and network both fail, the network
		// message replaces the space one; in either case the install button stays disabled.
		if (!Device.isNetworkConnected(ctx)) {
			text = "No network connectivity available. Please enable a network to install assets.";
			((TextView)ctx.findViewById(R.id.tv_install1)).setText(text);
			((TextView)ctx.findViewById(R.id.tv_install1)).setTextColor(Color.YELLOW);
			b.setEnabled(false);
		}
		
		b.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!listener.isLicensed()) {
					Log.e(TAG, "App not licensed. Abort!");
					GameTools.hardExit(0);					
				}
				
				// Disabled before the install starts, so a second tap cannot launch another
				// install of the same mod.
				b.setEnabled(false);
				Log.d(TAG, "Install MODS:" + MOD_NAME + " force:" + force);
				ModInstaller.installGame(ROOT_FOLDER, ctx, new String[] { MOD_NAME }, force, listener);
			}
		});
				
		((Button)ctx.findViewById(R.id.ib_cancel)).setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.d(TAG, "Install Canceled. Hard exit!");
				// Temporary files under ROOT_FOLDER are removed before hardExit is called.
				ModInstaller.CleanUpTempFiles(ROOT_FOLDER);
				GameTools.hardExit(0);
			}
		});
	}
	
	public static void loadSpinner(Context ctx, Spinner spinner, int resID, int idx) {
		ArrayAdapter<CharSequence> a = ArrayAdapter.createFromResource(ctx, resID,
				android.R.layout.simple_spinner_item);
		a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(a);
		// idx is a position in the loaded items, so it should be below their count.
		spinner.setSelection(idx);
	}
	
	public static void loadSpinner(Context ctx, Spinner spinner, String[] items, int idx) {
		ArrayAdapter<CharSequence> a = new ArrayAdapter(ctx,
				android.R.layout.simple_spinner_item, items);
		a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(a);
		spinner.setSelection(idx);
	}
	
	public static void MessageBoxYesNo(final Context ctx, final String title, final String text, 
			final Runnable yes, final Runnable no) {
		final AlertDialog d = createAlertDialog(ctx, title, text);
		// Not cancelable, so the dialog closes only through Yes or No. Both Runnables must be
		// non-null, because run is called on them without a check.
		d.setCancelable(false);
		d.setButton(ctx.getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				yes.run();
			}
		});
		
		d.setButton2(ctx.getString(R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				no.run();
			}
		});
		
		d.show();
	}
	
	
	/*
	 * post to main loop
	 */
	public static void PostMessageBoxYesNo(final Context ctx, final String title, final String text, 
			final Runnable yes, final Runnable no) {
		Handler handler = new Handler(ctx.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				MessageBoxYesNo(ctx, title, text, yes, no);
			}
		});
	}
	
	public static void MessageBox(final Context ctx, final String title, final String text) {
		final AlertDialog d = createAlertDialog(ctx, title, text);
		// Empty listener: pressing the button only closes the dialog, which AlertDialog does by
		// default.
		d.setButton("Dismiss",  new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// just ok button
			}
		});
		d.show();
	}
	
	public static void SysErrorMessageBox(final Context ctx, final String title, final String text) {
		final AlertDialog d = createAlertDialog(ctx, title, text);
		// Not cancelable, so Back cannot close it; the only way out is Ok, which dismisses the
		// dialog and then calls GameTools.hardExit(0).
		d.setCancelable(false);
		d.setButton("Ok",  new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				GameTools.hardExit(0);
			}
		});
		d.show();
	}
	
	
	/**
	 * Uses the caller's Handler, so the box is built on that handler's thread, which must be able
	 * to show UI.
	 */
	public static void PostMessageBox(Handler handler, final Context ctx, final String title, final String text) {
		handler.post(new Runnable() {
			public void run() {
				MessageBox(ctx, title, text);
			}
		});
	}
	
	public static void PostMessageBox(final Context ctx, final String title, final String text) {
		Handler handler = new Handler(ctx.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				MessageBox(ctx, title, text);
			}
		});
	}
	
	public static void PostSysErrorMessageBox(final Context ctx, final String text) {
		Handler handler = new Handler(ctx.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				SysErrorMessageBox(ctx, "Fatal Error", text);
			}
		});
	}
	
	public static void PostSysErrorMessageBox(final Context ctx, final String title, final String text) {
		Handler handler = new Handler(ctx.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				SysErrorMessageBox(ctx, title, text);
			}
		});
	}
	
	/**
	 * Returns the dialog without showing it; callers add buttons and then call show.
	 */
	public static AlertDialog createAlertDialog(Context ctx, String title, String message) {
		return new AlertDialog.Builder(ctx).setTitle(title).setMessage(message).create();
	}
	
	public static AlertDialog createAlertDialog(Context ctx, String title, String message, View view) {
		return new AlertDialog.Builder(ctx).setTitle(title).setView(view).setMessage(message).create();
	}
	
	public static AlertDialog createAlertDialog(Context ctx, String title, View view) {
		return new AlertDialog.Builder(ctx).setTitle(title).setView(view).create();
	}
	
	public static void launchBrowser(final Context ctx, String url)
	{
		Intent i = new Intent (Intent.ACTION_VIEW, Uri.parse(url));
		// Starts the activity from ctx exactly as given, with no new-task flag, and throws if no
		// installed app can handle the URI.
		ctx.startActivity(i);
	}
	
	public static void Toast(final Context ctx, final String text) {
		Toast.makeText(ctx, text, Toast.LENGTH_LONG).show();
	}
	
	public static void PostToast(Handler handler, final Context ctx, final String text) {
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(ctx, text, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * The toast appears on the main thread delayMillis after this call.
	 */
	public static void PostToastDelayed(final Context ctx, final String text, long delayMillis) {
		Handler handler = new Handler(ctx.getMainLooper());
		handler.postDelayed(new Runnable() {
			public void run() {
				Toast.makeText(ctx, text, Toast.LENGTH_LONG).show();
			}
		}, delayMillis);
	}	
	
	public static void PostToast(final Context ctx, final String text) {
		Handler handler = new Handler(ctx.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(ctx, text, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * Short-duration versions of PostToast, otherwise identical.
	 */
	public static void PostToastShort(Handler handler, final Context ctx, final String text) {
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	public static void PostToastShort(final Context ctx, final String text) {
		Handler handler = new Handler(ctx.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
