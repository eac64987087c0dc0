/*
 * Keeps a static registry of Module descriptors keyed by the MOD_* strings, then downloads,
 * unpacks and checks their files under an install folder. An init method must register a module
 * before installGame, installMod or modInstalled name it, since each looks modules up in mods.
 * installGame runs installMod on a worker thread for each requested name. installMod fetches each
 * pak through downloadFile, then an optional assets zip, then recurses into the required modules.
 * Progress goes to a TextView and ProgressBar that installStart finds in the calling Activity and
 * installDone clears, and the main-thread Handler posts the updates.
 */
package core.install;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import core.util.DialogTool;
import core.util.GameTools;
import core.util.WebDownload;

import game.engine.core.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class ModInstaller {

	public enum eCompression {
		NONE,GZIP,ZIP;
	}

	/**
	 * When true, modInstalled needs each pak to match its registered length exactly; when false, a
	 * larger file is also accepted.
	 */
	public static boolean USE_STRICT_FILE_SIZES = true;

	static final String TAG = "ModInstaller";
	public static final String MOD_ATF = "atf";
	public static final String MOD_ALIENS = "aliens";
	public static final String MOD_QUAKE = "base";
	public static final String MOD_QUAKE_RT = "id0";
	public static final String MOD_QUAKE_MP1 = "mp1";
	public static final String MOD_QUAKE_MP2 = "mp2";

	public static final String MOD_QUAKE2 = "baseq2";
	public static final String MOD_BORG = "borg";
	public static final String MOD_OUM = "oum";

	public static final String MOD_H2 = "data1";
	public static final String MOD_TDK = "tdk";
	public static final String MOD_BEYOND_BELIEF = "bbelief";
	public static final String MOD_QUOTH = "quoth";
	public static final String MOD_XMEN = "xmen";
	public static final String MOD_SOF = "sof";

	/**
	 * Shared by every static method here; a module's requires array holds keys into this map, and
	 * modInstalled and installMod throw when a key is absent.
	 */
	public static HashMap<String,Module> mods = new HashMap<String,Module>();

	/**
	 * Set by installStart and nulled by installDone; the download listener and the posted
	 * runnables write progress through them.
	 */
	private static TextView mInstallMessage;
	private static ProgressBar mProgressBar;

	/**
	 * Registers, replacing any earlier entry, the MOD_QUAKE module with one pak, its expected byte
	 * length and a ".gz" download URL built from the base URL.
	 */
	public static Module initQuakeSW(String DOWNLOAD_BASE_URL){
		mods.put(MOD_QUAKE,
				new Module("base","Core Engine","base",
							new String[]{"pak0.pak"},
							new long[]{18689235},
							new String[]{DOWNLOAD_BASE_URL+"/f01_pak0.pak"+".gz"},
							new String[]{},
							null,
							null,
							null));
		return mods.get(MOD_QUAKE);
	}

	/**
	 * Registers MOD_QUAKE first because this module lists it as a requirement, and installMod
	 * would otherwise throw "Dependency base not initalized!".
	 */
	public static Module initQuakeRT(String DOWNLOAD_BASE_URL){

		initQuakeSW(DOWNLOAD_BASE_URL);
		mods.put(MOD_QUAKE_RT,
				new Module("id0","extensions","base",
						new String[]{"pak1.pak"},
						new long[]{34257856},
						new String[]{DOWNLOAD_BASE_URL+"/f01_pak1.pak"+".gz"},
						new String[]{MOD_QUAKE},
						null,
						null,
						null));

		return mods.get(MOD_QUAKE_RT);
	}

	/**
	 * Registers a standalone module with one pak and an empty requirement list.
	 */
	public static Module initBaseQ2(String DOWNLOAD_BASE_URL){
		mods.put(MOD_QUAKE2,
				new Module("baseq2","Extensions","baseq2",
						new String[]{"pak0.pak"},
						new long[]{91171659},
						new String[]{DOWNLOAD_BASE_URL+"/bq2_pak0.pak"+".gz"},
						new String[]{},
						null,
						null,
						null));

		return mods.get(MOD_QUAKE2);
	}




	/**
	 * Returns null for an unregistered name; otherwise the Module picks the map.
	 */
	public static String randomMultiPlayerMap(String modName){
		Module m = mods.get(modName);
		if(m == null){
			return null;
		}
		return m.randomDMMap();
	}

	public static String randomSinglePlayerMap(String modName){
		Module m = mods.get(modName);
		if(m == null){
			return null;
		}
		return m.randomMap();
	}

	/**
	 * Start Async mod download/install
	 * @param ROOT_FOLDER
	 * @param ctx
	 * @param modNames
	 * @param force
	 * @param listener
	 */
	public static void installGame(final String ROOT_FOLDER, final Context ctx,final String[] modNames,final boolean force,final InstallListener listener){

		// Bound to the main looper so the listener callback runs on the UI thread, not on the
		// worker thread started below.
		final  Handler handler = new Handler(ctx.getMainLooper());
		// Runs on the caller's thread, and ctx must be an Activity whose layout has tv_install and
		// pb_install; otherwise the cast fails or setText/setVisibility hit a null view.
		installStart(ctx);

		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				boolean installFailed = false;

				try {
					// Modules install in array order; the first unknown name or failure stops the
					// rest and shows its message through DialogTool.
					for(int i=0; i < modNames.length; i++){
						Module m = mods.get(modNames[i]);
						if(m == null){
							throw new Exception("Invalid mod "+modNames[i]);
						}
						installMod(ROOT_FOLDER,m,force, ctx);
					}
				} catch (Exception error) {
					installFailed = true;
					DialogTool.PostSysErrorMessageBox(ctx,"Installer Error",error.getMessage());
				} finally{
					// Runs whether or not installing failed, so the view fields are always
					// cleared, but the listener is notified only on success.
					installDone();

					if(!installFailed){
						handler.post(new Runnable() {
							@Override
							public void run() {
								//call on main thread
								listener.OnModInstalled();
							}
						});
					}
				}
			}
		});
		t.start();
	}

	/**
	 * Downloads all mod files, then downloads and unzips assets, then installs dependencies.
	 * @param INSTALL_FOLDER
	 * @param m
	 * @param force
	 * @param ctx
	 * @throws Exception
	 */
	public static void installMod(String INSTALL_FOLDER,Module m,boolean force,Context ctx) throws Exception{

		// A null module is only logged; the method returns without throwing, so the caller carries
		// on as if it had installed.
		if(m == null){
			Log.e(TAG,"Install Module: NULL mod detected! (Module initialized?)");
			return;
		}

		Log.d(TAG,"InstallMod: Installing "+m+" @ "+INSTALL_FOLDER+" Module Dir:"+m.dir+" Force:"+force);

		// A failed mkdirs is only logged here; the later FileOutputStream open then fails and
		// surfaces as an I/O error from downloadFile.
		File dir = new File(INSTALL_FOLDER+File.separator+m.dir);
		if(!dir.exists()){
			Log.d(TAG,"InstallMod: Creating dest dir: "+dir);
			if(!dir.mkdirs()){
				Log.e(TAG,"InstallMod: Unable to create "+dir);
			}
		}

		// paks, urls and pakLens are parallel arrays indexed by i; the label reads, for example,
		// "<name> [file 2/3]" for the second of three paks.
		if(m.paks != null){
			for(int i=0; i < m.paks.length; i++){
				downloadFile(ctx,
						m.name+" [file "+(i+1)+"/"+m.paks.length+"]",
						m.urls[i],
						new File(INSTALL_FOLDER+File.separator+m.dir+File.separator+m.paks[i]),
						m.compression,
						null,
						force);
			}
		}else{
			Log.w(TAG,m+" has no paks defined!");
		}

		//Process any assets if any
		if(m.assetsUrl != null){
			// The zip is saved as INSTALL_FOLDER/assets.zip and unpacked into INSTALL_FOLDER
			// itself, not into the module's dir.
			String ASSETS_FOLDER = INSTALL_FOLDER;
			Log.d(TAG,"Installing assets "+m.assetsUrl+" -> "+ASSETS_FOLDER);
			downloadFile(ctx,"assets",
					m.assetsUrl,
					new File(ASSETS_FOLDER+File.separator+"assets.zip"),
					eCompression.ZIP,
					new File(ASSETS_FOLDER+File.separator),
					force);
		}else{
			Log.d(TAG,"Assets URL is NULL for mod "+m.name);
		}

		if(m.requires != null){
			Log.d(TAG,m.name +" has "+m.requires.length+" dependencies");
			for(int i=0;i < m.requires.length; i++){
				if(!ModInstaller.mods.containsKey(m.requires[i])){
					Log.e(TAG,"Dependency "+m.requires[i]+" has not been initalized!");
					throw new Exception("Dependency "+m.requires[i]+" not initalized!");
				}
				// Requirements install after this module's own files, with force false, so files
				// already on disk are kept.
				installMod(INSTALL_FOLDER,ModInstaller.mods.get(m.requires[i]),false,ctx);
			}
		}else{
			Log.w(TAG,"Module "+m.name+" has NO dependencies.");
		}

	}

	/**
	 * Remove any temp files
	 * @param INSTALL_FOLDER
	 */
	public static void CleanUpTempFiles(String INSTALL_FOLDER){
		// Same path installMod uses for the assets zip; processZipFile deletes it after unpacking,
		// so this only finds one left by an unzip that threw.
		File f = new File(INSTALL_FOLDER+File.separator+"assets.zip");
		if(f.exists()){
			Log.d(TAG,"Clean Temp file: "+f);
			if(!f.delete()){
				Log.e(TAG,"Unable to delete temp file: "+f);
			}
		}
	}

	/**
	 * One counter shared by all downloads; it is reset after a successful doGet and after the
	 * third consecutive failure.
	 */
	private static int downloadAttempts=0;

	/**
	 * Download a file from a url, with size unpacking progress on the splash screen. Retries on download errors.
	 * @param ctx
	 * @param name
	 * @param url
	 * @param dest The file to download to. Note: If this is a .gz of zip file it is unpacked locally.
	 * @param compression Compression of the remote file. ZIP files are unpacked into folder.
	 * @param folder Destination folder for ZIP files
	 * @param force If true download is forced even if local file exists
	 */
	private static void downloadFile(final Context ctx,final String name,String url,final File dest,final eCompression compression,final File folder,final boolean force)throws Exception{

		Log.d(TAG,"WGET:"+url+" -> "+dest+" Compressed: "+compression+" folder="+folder+" force:"+force);

		final  File  destParent = dest.getParentFile();
		final  Handler handler = new Handler(ctx.getMainLooper());

		try {

			// An existing file is kept unless force is set; a ZIP is still unpacked below even
			// when its download was skipped.
			if(dest.exists() && !force){
				Log.d(TAG,"Not fetching "+dest+" already exists.");

			}else{

				if(force){
					Log.d(TAG,"Forcing download!");
				}


				Log.d(TAG,"Destination folder:"+destParent+" Dir? "+destParent.isDirectory());

				final String  msg = "Installing "+name;

				WebDownload wd = new WebDownload(url);
				wd.setListener(new WebDownload.DownloadListener() {

					@Override
					public void onDownloadSize(int size) {
						// Compressed sizes are scaled to estimate the unpacked size, for example
						// 10,000,000 bytes gives a bar maximum of 21,000,000.
						int s = size;
						if(compression == eCompression.NONE){
							s = size;
						}else{
							//EST Compressed to uncompressed ratio 2.1:1
							s = (int)(size * 2.1);
						}
						mProgressBar.setMax(s);
					}

					@Override
					public void onDownload(int downloaded, int size) {

						// For a compressed download with downloaded=2048 and size=4096 this yields
						// " - 2/8 KB (est.)", since 4096*2.1/1024 = 8.4 truncates to 8.
						String size_s = "";
						if(compression == eCompression.NONE){
							size_s = " - "+(downloaded / 1024) +"/"+ (size / 1024) +" KB";
						}else{
							//EST Compressed to uncompressed ratio 2.1:1
							size_s = " - "+(downloaded / 1024) + (size > 0 ? "/"+ (int)(size * 2.1 / 1024) + " KB (est.)" : " KB");
						}

						postProgressMessage(handler,msg+size_s);
						// A size of 0 means the total is unknown, so the bar switches to
						// indeterminate instead of showing a fraction.
						if(size == 0){
							mProgressBar.setIndeterminate(true);
						}else{
							mProgressBar.setProgress(downloaded);
						}

					}
				});

				try {
					if(!destParent.exists()){
						Log.d(TAG,"Creating dest folder "+destParent);
						destParent.mkdirs();
					}
					wd.doGet(new FileOutputStream(dest),compression==eCompression.GZIP);
					//Reset on success
					downloadAttempts=0;
				} catch (FileNotFoundException e) {
					throw e;
				}

			}

			// Unpacking needs folder to be non-null; installMod passes one only for the assets
			// zip.
			if(compression==eCompression.ZIP){
				processZipFile(handler,folder,dest);
			}

		} catch (IOException e) {
			// The partial file is removed; a host lookup failure, found by matching the exception
			// text, gets a network hint instead of the raw message.
			Log.e(TAG,"IO Error:"+e.toString()+" Removing "+dest);
			dest.delete();
			if(e.toString().contains("UnknownHostException")){
				throw new IOException("Network failure. Make sure the network is on and try again.");
			}
			throw new IOException("I/O Error: "+e.getMessage());
		} catch (WebDownload.WebDownloadException e) {
			// Removes the failed file and its parent if now empty, so a retry starts from nothing.
			Log.e(TAG,"WebDownload Error:"+e+" removing "+dest+" Download attempt "+downloadAttempts);
			if(dest.exists()){
				Log.d(TAG,"Deleting "+dest);
				dest.delete();
			}
			if(destParent.exists() && destParent.list().length == 0){
				Log.d(TAG,"Deleting "+destParent);
				destParent.delete();
			}

			// With the counter at 0, failures one and two retry after a toast and
			// GameTools.sleep(20), and failure three throws and resets it to 0.
			downloadAttempts++;
			if(downloadAttempts >= 3){
				downloadAttempts=0;
				throw new Exception("Asset download failed. Please wait a while and try again.");
			}
			DialogTool.PostToast(ctx, ctx.getString(R.string.inst_retry_message));
			GameTools.sleep(20);
			downloadFile(ctx,name,url,dest,compression,folder,force);
		}
	}

	/**
	 * Hides the progress bar before unzipping because GameTools.unzip reports no progress, then
	 * deletes the zip once it is unpacked.
	 */
	private static void processZipFile(final Handler handler, final File folder, final File dest)
			throws IOException {
		Log.d(TAG,"Zip detected for "+dest);
		if(folder == null){
			throw new IOException("Invalid destination folder for ZIP "+dest);
		}
		Log.d(TAG,"Trying to create destination folder "+folder);

		if(!folder.exists()){
			if(!folder.mkdirs()){
				Log.e(TAG,"Unable to create "+folder);
				throw new IOException("Unable to create local folder "+folder);
			}
			Log.d(TAG,"Created "+folder);
		}else{
			Log.d(TAG,folder+" already exists");
		}

		postProgressMessage(handler,"Unpacking assets. This may take a while. Please wait.");
		postHideProgress(handler);
		GameTools.unzip(new FileInputStream(dest), folder);
		//delete zip file after unpack
		dest.delete();
	}

	/**
	 * The null check covers installDone clearing the field before this runnable reaches the main
	 * thread.
	 */
	private static void postProgressMessage(Handler handler,final CharSequence message){
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(mInstallMessage != null){
					mInstallMessage.setText(message);
				}
			}
		});
	}

	/**
	 * Fills the bar to its maximum before hiding it, so it never disappears part-way.
	 */
	private static void postHideProgress(Handler handler){
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(mProgressBar != null){
					mProgressBar.setProgress(mProgressBar.getMax());
					mProgressBar.setVisibility(View.GONE);
				}
			}
		});
	}



	/**
	 * Checks paks
	 * @param m
	 */
	public static boolean modInstalled(String INSTALL_FOLDER,Module m)throws IOException{
		//if local assets or data are missing or an error occured then fail
		boolean success=true;
		// Collects every missing or wrong-sized pak so the thrown message lists them all at once.
		String msg = "";

		if(m == null){
			Log.e(TAG, "Install mod cannot be NULL!");
			success = false;
		}else{

			if(m.paks != null){

				for(int i = 0; i < m.paks.length;i++){
					File f = new File(INSTALL_FOLDER+File.separator+m.dir+File.separator+m.paks[i]);
					Log.v(TAG,"["+m.name+" f["+i+"] len:"+m.pakLens[i]+" exists @ "+f+"? "+(f.exists())+" File Size:"+f.length()+"]");
					if(!f.exists()){
						success =false;
						msg+=m.name+" file "+f+" missing\n";
					}else{
						if(USE_STRICT_FILE_SIZES){
							// A wrong-sized pak is deleted so that the next installMod downloads
							// it again, because downloadFile skips files that already exist.
							if(f.length() != m.pakLens[i]){
								Log.e(TAG,"STRICT SIZE: Corrupt file "+f+" for "+m+" deleted.");
								f.delete();
								success =false;
								msg+=m.name+". Invalid file size for "+f+"\n";
							}
						}else{
							//Support full >= base > demo
							if(f.length() < m.pakLens[i]){
								Log.e(TAG,"STRICT SIZE: Corrupt file "+f+" for "+m+" deleted.");
								f.delete();
								success =false;
								msg+=m.name+". Invalid file size for "+f+"\n";
							}else{
								// Longer files pass, so data bigger than the registered length is
								// accepted.
								Log.w(TAG,"NON-STRICT SIZE file "+f+" >= "+m.pakLens[i]+". Assuming demo/retail data.");
							}
						}
					}
				}
			}else{
				Log.w(TAG,"No pak files for "+m);
			}

			// Any failure is thrown rather than returned, so false comes back only for a null
			// module.
			if(!success){
				throw new IOException(msg);
			}else{
				// Each requirement is checked recursively, and a missing or unregistered
				// requirement turns into an IOException.
				if(m.requires != null){
					Log.d(TAG,"Checking installed dependencies for "+m);
					for(int i=0; i < m.requires.length; i++){
						Module dep = ModInstaller.mods.get(m.requires[i]);
						if(dep == null){
							throw new IOException("Dependency key "+m.requires[i]+" not found in registry.");
						}
						if(!modInstalled(INSTALL_FOLDER,dep)){
							throw new IOException(m.name+": missing dependency "+dep.name);
						}
					}
				}
			}


		}
		return success;
	}

	/**
	 * Validate the data for a mod
	 * @note Ensure assets have been unpacked before checking.
	 * @param name
	 * @return
	 */
	public static boolean modInstalled(Context ctx,String INSTALL_FOLDER,String name){
		//if local assets or data are missing or an error occured then fail
		boolean success=false;

		// Any exception from the check becomes false; an unregistered name also shows a system
		// error box.
		try {
			Module m = mods.get(name);
			if(m == null){
				Log.e(TAG,"Bug: Module "+name+" is missing!");
				DialogTool.SysErrorMessageBox(
						ctx, 
						"System Error",
						"Module "+name+" not defined. Please contact support.");
			}else{
				success = modInstalled(INSTALL_FOLDER,m);
			}
		} catch (Exception e) {
			Log.e(TAG,"modInstalled: "+e.toString());
		}

		return success;
	}

	/**
	 * Looks views up only when the fields are null, so they must be cleared by installDone before
	 * another Activity's views can be picked up.
	 */
	private static void installStart(Context ctx){

		if(mInstallMessage == null){
			mInstallMessage = (TextView)((Activity)(ctx)).findViewById(R.id.tv_install);
			mInstallMessage.setText(ctx.getString(R.string.inst3));
		}

		if(mProgressBar == null){
			mProgressBar = (ProgressBar)((Activity)(ctx)).findViewById(R.id.pb_install);
			mProgressBar.setVisibility(View.VISIBLE);
		}

	}

	static void installDone(){
		mInstallMessage=null;
		mProgressBar=null;
	}

	/**
	 * modName must be registered, since m is used without a null check; only this module's paks
	 * are summed, not its requirements.
	 */
	public static int getSize(String modName){

		Module m = mods.get(modName);
		int modSize = 0;
		if(m.pakLens != null){
			for(int i=0; i < m.pakLens.length; i++){
				modSize+=m.pakLens[i];
			}
		}else{
			Log.w(TAG, "Module "+modName+" has no pak files. Returning size is Zero!");
			return 0;
		}

		return modSize;
	}

	public static int getSizeinMB(String modName){
		// Integer division truncates, for example 18689235 bytes gives 17 MB.
		return getSize(modName)/1048576;
	}

	public static boolean hasFreeSpace(String modName,String folder){

		long modSize = getSize(modName);
		long available = GameTools.getFreeSpaceInBytes(folder);

		Log.d(TAG,"Free space @ "+folder+" Available="+available+" Game Size="+modSize+" Enough free space? "+(available > modSize));

		// Free space must strictly exceed the module's own pak total; assets and requirements are
		// not counted.
		return (available > modSize);
	}

	/**
	 * OnModInstalled is called on the main thread after a successful installGame; isLicensed is
	 * not called in this class.
	 */
	public interface InstallListener{
		void OnModInstalled();
		boolean isLicensed();
	}

}
