package game.studio3d.surface;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;

import core.util.GameTools;

import java.util.Arrays;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLSurfaceView that runs the native main on its GL thread. startRenderer gives the args; the
 * main runs when the surface is created, or on the next frame when the renderer is already set,
 * until the engine ends. Then the thread status listener is told and, with terminate-on-exit,
 * the process ends.
 */
public class GLESSurfaceView extends GLSurfaceView
{
    private static final String TAG = "GLESSurfaceView";

    private boolean                 mTerminateOnExit = true;
    private boolean                 mRendererSet     = false;
    private IGLThreadStatusListener mThreadStatusListener;
    private IGLSurfaceCallbacks     mSurfCallbacks;
    private String[]                mArgs;

    public GLESSurfaceView(Context context)
    {
        super(context);
    }

    public void setTerminateOnExit(boolean terminate)
    {
        mTerminateOnExit = terminate;
    }

    public void setThreadStatusListener(IGLThreadStatusListener l)
    {
        mThreadStatusListener = l;
    }

    public void setSurfCallbacksListener(IGLSurfaceCallbacks l)
    {
        mSurfCallbacks = l;
    }

    public void startRenderer(String[] args)
    {
        synchronized (this)
        {
            mArgs = args;
        }
        // GLSurfaceView takes a renderer only once; a later start runs on the next frame.
        if (!mRendererSet)
        {
            mRendererSet = true;
            setRenderer(new GLESRenderer());
        }
    }

    private native int NativeMain(String[] args);

    /**
     * Runs the native main with the pending args, if any, on the calling (GL) thread.
     */
    private void runNativeMain()
    {
        String[] args;
        synchronized (this)
        {
            args = mArgs;
            mArgs = null;
        }
        if (args == null)
            return;

        Log.d(TAG, "Native main: " + Arrays.toString(args));
        int rc = NativeMain(args);
        Log.d(TAG, "Native main ended: " + rc);

        if (mThreadStatusListener != null)
            mThreadStatusListener.onThreadComplete();
        if (mTerminateOnExit)
            GameTools.hardExit(rc);
    }

    ///////////////////////////////////////////////
    // Called from the native side
    ///////////////////////////////////////////////
    private void OnInitVideo(int w, int h)
    {
        Log.d(TAG, "Video initialized " + w + "x" + h);
        if (mSurfCallbacks != null)
            mSurfCallbacks.OnVideoInitialized(w, h);
    }

    private void OnMessage(String msg)
    {
        Log.d(TAG, "Message: " + msg);
        if (mSurfCallbacks != null)
            mSurfCallbacks.OnMessage(msg);
    }

    private class GLESRenderer implements GLSurfaceView.Renderer
    {
        public void onSurfaceCreated(GL10 gl, EGLConfig config)
        {
            runNativeMain();
        }

        public void onSurfaceChanged(GL10 gl, int width, int height)
        {
            Log.d(TAG, "onSurfaceChanged w=" + width + " h=" + height);
        }

        public void onDrawFrame(GL10 gl)
        {
            runNativeMain();
        }
    }
}
