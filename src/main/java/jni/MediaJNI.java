/*
 * Static Java front for a native media player. The public wrappers call the native methods and
 * catch UnsatisfiedLinkError, logging it instead of letting it reach the caller when the native
 * code is not loaded. KillMediaPlayer and PauseMediaPlayer are exposed bare and get no such guard.
 * One listener, held in a static field shared by all callers, receives movie info through
 * OnMovieInfo.
 */
package jni;

import android.util.Log;

/**
 * helper class to make sure C++ is loaded and provide listener for file info
 * 
 */
public class MediaJNI
{
    private static final String TAG = "MediaJNI";

    public interface MediaJNIListener
    {
        void OnMovieInfo(String filename);
    }

    /**
     * Only one listener at a time; setListener replaces the previous one, and null turns
     * notifications off.
     */
    private static MediaJNIListener mListener;

    public static void setListener(MediaJNIListener l)
    {
        mListener = l;
    }

    public static void sendCommand(String command)
    {
        try
        {
            SendCommand(command);
        } catch (UnsatisfiedLinkError ex)
        {
            Log.e(TAG, ex.toString());
        }
    }

    public static void init()
    {
        try
        {
            InitMediaPlayer();
        } catch (UnsatisfiedLinkError ex)
        {
            Log.e(TAG, ex.toString());
        }
    }

    public static void setFullScreen(int fullScreen)
    {
        try
        {
            SetFullScreen(fullScreen);
        } catch (UnsatisfiedLinkError ex)
        {
            Log.e(TAG, ex.toString());
        }
    }

    /**
     * Returns 0 when the native method can't be linked.
     */
    public static int getCacheFill()
    {
        int result = 0;
        try
        {
            result = GetCacheFill();
        } catch (UnsatisfiedLinkError ex)
        {
            Log.e(TAG, ex.toString());
        }
        return result;
    }

    /**
     * Package-private; does nothing while no listener is set.
     */
    static void OnMovieInfo(String name)
    {
        if (mListener != null)
            mListener.OnMovieInfo(name);
    }

    private static native int GetCacheFill();

    public static native void KillMediaPlayer();

    public static native void PauseMediaPlayer();

    public static native void InitMediaPlayer();

    private static native void SendCommand(String command);

    private static native void SetFullScreen(int fullScreen);
}
