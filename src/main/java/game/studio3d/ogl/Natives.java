package game.studio3d.ogl;

import android.util.Log;

/**
 * Java side of the native game engine: its entry points, and the callbacks that the engine makes,
 * each handed to the one listener.
 */
public class Natives
{
    private static final String TAG = "Natives";

    private static EventListener mListener;

    static
    {
        System.loadLibrary("mp1.1");
    }

    /**
     * Engine events. They arrive on the thread that runs the engine.
     */
    public interface EventListener
    {
        void OnMessage(String msg);

        void OnInitVideo(int w, int h);

        void OnSwapBuffers();

        void OnSysError(String msg);

        void OnStartSound(String sndName, int volume);
    }

    /**
     * There is a single listener; a new one replaces the earlier.
     */
    public static void setListener(EventListener l)
    {
        mListener = l;
    }

    /**
     * Starts the game with its command line.
     */
    public static native int GameMain(String[] args);

    /**
     * Runs one frame of the game.
     */
    public static native void RenderFrame();

    ////////////////////////////////////////////////
    // Called from the native side
    ////////////////////////////////////////////////
    private static void OnMessage(String msg)
    {
        Log.d(TAG, "Engine message:" + msg);
        if (mListener != null)
            mListener.OnMessage(msg);
    }

    private static void OnInitVideo(int w, int h)
    {
        if (mListener != null)
            mListener.OnInitVideo(w, h);
    }

    private static void OnSwapBuffers()
    {
        if (mListener != null)
            mListener.OnSwapBuffers();
    }

    private static void OnSysError(String msg)
    {
        if (mListener != null)
            mListener.OnSysError(msg);
    }

    private static void OnStartSound(String sndName, int volume)
    {
        if (mListener != null)
            mListener.OnStartSound(sndName, volume);
    }
}
