/*
 * Plays a media URL through a native player that runs on the inherited GL surface's renderer
 * thread. stream joins the player's base options, any extra options and the URL into one
 * comma-separated string. It saves the inputs for resume, installs a thread-status callback and
 * starts the renderer with the split arguments. When the native thread ends, that callback records
 * the stop time, reports the last state to the listener and sets STOPED. stop relies on that
 * callback: it kills the player and then polls mState until the callback has run.
 */
package web.media.widget;

import android.content.Context;
import android.util.Log;

import core.util.GameTools;

import game.studio3d.surface.GLESSurfaceView;
import game.studio3d.surface.IGLSurfaceCallbacks;
import game.studio3d.surface.IGLThreadStatusListener;
import game.studio3d.surface.NativeAudio;

import jni.MediaJNI;

public class VideoView extends GLESSurfaceView{

    private static String TAG = "VideoView";
    public static enum PlayerState{PLAYING, PAUSED, STOPPING, STOPED, LOADING};
    public interface VideoViewStateListener{
        public void onPlaybackComplete(PlayerState oldState, long runningTimeMillis);
    }
    private VideoViewStateListener mListener;

    /* For Resume */
    private String url, player, extraArgs;

    /* Runntime Counters */
    private long startTime, stopTime;

    public void setPlaybackListener(VideoViewStateListener l){
        mListener = l;
    }

    /**
     * Video player implementation for audio/video playback.
     */
    public static enum PlayerType{
        MPLAYER, FFPLAY
    }
    private PlayerType mType = PlayerType.MPLAYER;
    /**
     * Volatile because the native thread's completion callback writes it while stop() polls it on
     * the caller's thread.
     */
    private volatile PlayerState mState = PlayerState.STOPED;

    static{
        System.loadLibrary("mp1.1");
    }

    public VideoView(Context context){
        super(context);
    }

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

    public void setPlayerType(PlayerType p){
        mType = p;
    }

    public void stream(String url, final String player, final String extraArgs){
        this.url       = url;
        this.player    = player;
        this.extraArgs = extraArgs;

        // The player name is upper-cased and must match MPLAYER or FFPLAY, or valueOf throws
        // IllegalArgumentException. The chosen type also stays set for later calls.
        if(player != null)
            mType = PlayerType.valueOf(player.toUpperCase());

        final String args = buildBasicArgs() + (extraArgs != null?","+extraArgs+",":",") + url;
        setTerminateOnExit(false);

        /* allow for notification when the media is done playing */
        setThreadStatusListener(new IGLThreadStatusListener(){
            public void onThreadComplete(){
                stopTime = System.currentTimeMillis();
                Log.d(TAG, "VideoView: Native thread ended. Run time(ms):"+getRuningTimeMillis());
                if(mListener != null)
                    mListener.onPlaybackComplete(mState, getRuningTimeMillis());

                mState = PlayerState.STOPED;
            }
        });

        setSurfCallbacksListener(new IGLSurfaceCallbacks(){
            public void OnVideoInitialized(int w, int h) { }
            public void OnMessage(String msg){}
        });
        mState   = PlayerState.PLAYING;
        startTime  = System.currentTimeMillis();
        NativeAudio.setAutoStart(false);   // manual start after init
        NativeAudio.setListener(new NativeAudio.AuListener(){
            public void OnAudioInitialized(int f, int c, int bitPerFrame, int frameSize){
                Log.d(TAG, "Audio Initialized f=" + f + " ch=" + c);
            }
        });

        startRenderer(args.split(","));
    }

    /**
     * Returns the number of ms elapsed while the media was running or
     * playing. Requires a media playback has been complete. Otherwise it
     * will return something meaningless
     *
     * @return elapsed running time in ms
     */
    public long getRuningTimeMillis(){
        return this.stopTime - this.startTime;
    }

    public void stream(String url){
        stream(url, null, null);
    }

    public boolean isPlaying(){
        return mState == PlayerState.PLAYING;
    }

    public void stop(){
        // Only a PLAYING view is stopped. Calling stop again, or after playback has already
        // finished, only logs a warning.
        if(!isPlaying()){
            Log.w(TAG, "Stop: Not playing. abort");
            return;
        }

        /* signal native thread to quit */
        mState = PlayerState.STOPPING;
        MediaJNI.KillMediaPlayer();

        /* Wait for thread death */
        for(int i = 0; mState != PlayerState.STOPED && i< 50; i++){
            Log.d(TAG, "Waiting for surface thread. Count "+i+"/50");
            GameTools.sleep(100);
        }
    }

    /**
     * Resumes a video previously stopped or paused
     */
    public void resume(){
        if(url != null){
            Log.d(TAG, "Resuming video "+url);
            // Restarts the stream from the beginning with the saved URL, player and extra options,
            // because nothing records a playback position.
            this.stream(url, player, extraArgs);
        }
    }
}
