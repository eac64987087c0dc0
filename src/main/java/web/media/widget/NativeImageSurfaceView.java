package web.media.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import game.studio3d.surface.NativeAudio;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jni.MediaJNI;

/**
 * ImageView that runs the native player on its own thread and shows each decoded frame as a
 * bitmap.
 */
public class NativeImageSurfaceView extends ImageView{

    private static final String TAG = "NativeImageSurfaceView";

    private int mNativeThreadId;
    private ImageBufferListener mListener;
    /**
     * NativeImageSurfaceView Listener used internally to route native
     * frames to the view owning the calling thread.
     *
     */
    private interface ImageBufferListener{
        /**
         * @param tid           calling native thread id
         * @param pixels        image buffer
         * @param width     video width
         * @param height    video height
         */
        public void onImageUpdate(int tid, int[] pixels, int width, int height);
        /**
         * Video video was initialized. Subsequent frame updates will
         * contain images of this dimensions.
         * @param width
         * @param height
         */
        public void onInitVideo(int tid, int width, int height);
    }

    /**
     * Listeners of the views whose native thread runs; every native callback is dispatched to each
     * of them. Native threads iterate while views add and remove, so iteration runs over a snapshot.
     */
    private static List<ImageBufferListener> callbacks;

    static{
        /* Global MPlayer Library */
        System.loadLibrary("mp1.1");
        callbacks = new CopyOnWriteArrayList<ImageBufferListener>();
    }

    public NativeImageSurfaceView(Context context){
        super(context);

        // While its stream runs, each instance has this listener in the shared list. Every native
        // callback reaches all of them, and only the view whose thread id matches reacts.
        mListener = new ImageBufferListener(){
            @Override
            public void onInitVideo(int tid, int w, int h) {
                Log.d(TAG, "onInitVideo Incoming TID:"+tid
                        +" MyTid:"+mNativeThreadId
                        +" w:"+w+" h:"+h);
                if(tid == mNativeThreadId)
                    NativeImageSurfaceView.this.OnInitVideo(w,h);
            }

            @Override
            public void onImageUpdate(int tid, int[] pixels, int w, int h){
                if(tid == mNativeThreadId)
                    NativeImageSurfaceView.this.OnImageUpdate(pixels, w, h);
            }
        };
    }

    ////////////////// Native Stuff ////////////////////////
    private Bitmap mVideoBitmap;
    native int SurfaceMain(String[] args);
    native int GetTid();

    ////////////////// Player Completion ///////

    private VideoView.PlayerType mType = VideoView.PlayerType.MPLAYER;

    /**
     * Example: MPLAYER, no extra args and url "u" gives "mplayer,-framedrop,-quiet,u".
     */
    private String buildBasicArgs(){
        String args  = "";
        switch(mType){
            case MPLAYER:
                args = "mplayer,-framedrop,-quiet";
                break;
            case FFPLAY:
                args = "ffplay,-vf,scale=512:256"; // stretch to 2:1
                break;
        }
        return args;
    }
    public void setPlayerType(VideoView.PlayerType p){
        mType = p;
    }


    public void stream(String url, final String player, final String extraArgs){
        // valueOf throws IllegalArgumentException unless the upper-cased name is MPLAYER or
        // FFPLAY.
        if(player != null)
            mType = VideoView.PlayerType.valueOf(player.toUpperCase());

        // The string is split on commas, so a comma inside the url or extraArgs becomes an
        // argument break. Example with extraArgs "-nosound":
        // "mplayer,-framedrop,-quiet,-nosound,u".
        final String args = buildBasicArgs() + (extraArgs != null?","+extraArgs+",":",") + url;
        NativeAudio.setAutoStart(false);   // manual start after init
        new Thread(new Runnable(){
            public void run(){
                // Runs on the new thread before SurfaceMain, so the id is the playback thread's
                // and is set before its callbacks arrive.
                mNativeThreadId = GetTid();
                addCallbacksListener(mListener);
                try {
                    SurfaceMain(args.split(","));
                } finally {
                    // Dropped when the stream ends, so the shared list holds no finished view.
                    callbacks.remove(mListener);
                }
            }
        }).start();

    }
    public void stop(){
        MediaJNI.KillMediaPlayer();
    }

    //////////////////// Native Callbacks ///////////////////
    private void OnInitVideo(int w, int h){
        Log.d(TAG, "[" + mNativeThreadId + "] Video Initialized " + w + "," + h);
        // Frame size is fixed here. Later updates larger than w by h make setPixels throw.
        mVideoBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
    }

    private void OnImageUpdate(int[] pixels, int width, int height){
        if(mVideoBitmap == null){
            Log.e(TAG, "OnImageUpdate: Bitmap has not been initialized!");
            return;
        }

        // Stride equals width, so pixels must hold at least width*height ints. Drawing is posted
        // to the UI thread because this runs on the native thread.
        mVideoBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        post(new Runnable(){
            public void run(){
                NativeImageSurfaceView.this.setImageBitmap(mVideoBitmap);
            }
        });
    }

    /////////// Native to VideoView Callback ////////////////
    private static void addCallbacksListener(ImageBufferListener iImageBufferListener){
        callbacks.add(iImageBufferListener);
    }

    /**
     * Static entry for native code. Forwards to every registered listener, which filter by tid.
     */
    private static void TOnInitVideo(int tid, int w, int h) {
        Log.d(TAG, "TOnInitVideo tid:"+tid+" "+w+","+h);
        for (ImageBufferListener cb : callbacks)
            cb.onInitVideo(tid, w, h);
    }

    private static void TOnImageUpdate(int tid, int[] pixels, int width, int height) {
        for (ImageBufferListener cb : callbacks)
            cb.onImageUpdate(tid, pixels, width, height);
    }

    private void postSetImage(final Bitmap b){
        Runnable r = new Runnable(){
            public void run(){
                setImageBitmap(b);
            }
        };
        post(r);
    }
}
