package game.studio3d.surface1;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

import game.studio3d.ogl.Natives;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLSurfaceView implementation for use with native OpenGL rendering.
 * Buffers are swapped when the native engine asks for it.
 * <p>
 * startRenderer must be called with the startup arguments; it sets the
 * renderer, which starts the native game once the surface is created and
 * sets the game loaded flag so that frames are rendered.
 */
public class EGLSurfaceView extends GLSurfaceView implements Natives.EventListener
{
    private static final String TAG          = "EGLSurf";
    private boolean             mGameLoaded  = false;
    private EGLSurfaceViewListener mListener;
    private String[]            mArgs;

    //////////////////////////////////////////////////////
    // Events
    ///////////////////////////////////////////////////////
    public interface EGLSurfaceViewListener
    {
        public void onSysMessage(String msg);

        public void onVideoInitialized(int w, int h);
        
        public void onSysError(String msg);
    }

    ///////////////////////////////////////////////////
    // Ctor
    //////////////////////////////////////////////////
    public EGLSurfaceView(Context context, AttributeSet attrs, EGLSurfaceViewListener listener)
    {
        super(context, attrs);
        init(context);
        mListener = listener;
    }

    public EGLSurfaceView(Context context, EGLSurfaceViewListener listener)
    {
        super(context);
        init(context);
        mListener = listener;
    }

    private void init(Context context)
    {
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        Log.d(TAG, "EGLSurfView init");
        // Routes the engine's callbacks below to this view.
        Natives.setListener(this);
    }

    public void startRenderer(String[] args)
    {
        // mArgs must be set before setRenderer, because onSurfaceCreated reads it on the render
        // thread. If it is null there, the game never starts.
        mArgs = args;
        Log.d(TAG, "Setting startup args & renderer");
        // GLSurfaceView accepts a renderer only once, so calling startRenderer a second time
        // throws IllegalStateException.
        setRenderer(new EGLRenderer());
    }

    ///////////////////////////////////////////////////////////
    // Events
    ///////////////////////////////////////////////////////////
    public void OnMessage(String msg)
    {
        if (mListener != null)
            mListener.onSysMessage(msg);
    }

    /**
     * Notify the listener that the video is initialized.
     * 
     * @param w
     *            screen width
     * @param h
     *            screen height
     */
    public void OnInitVideo(int w, int h)
    {
        // The listener runs on whatever thread the engine reports from, which need not be the UI
        // thread.
        Log.d(TAG, "OnInitVideo. " + w + "x" + h);
        if (mListener != null)
            mListener.onVideoInitialized(w, h);
    }

    /**
     * Swaps the buffers of the current EGL surface on request of the native engine.
     */
    public void OnSwapBuffers()
    {
        // Uses the display and surface that are current on the calling thread, so this only has
        // effect on the thread that holds the EGL context.
        EGL10 mEgl = (EGL10) EGLContext.getEGL();
        mEgl.eglSwapBuffers(mEgl.eglGetCurrentDisplay(), mEgl.eglGetCurrentSurface(EGL10.EGL_READ));
    }

    /**
     * Stops frame rendering and notifies the listener of an engine error.
     */
    public void OnSysError(String msg)
    {
        Log.d(TAG, "Engine SysError:" + msg);
        // TODO: should we just die here?
        mGameLoaded = false;

        if (mListener != null)
            mListener.onSysError(msg);
    }

    /**
     * Start sound from native engine. NOTE: neither of the params are
     * consumed, so nothing is played.
     * 
     * @param sndName
     *            of sound to play
     * @param volume
     *            sound volume
     */
    public void OnStartSound(String sndName, int volume)
    {
       
    }

    // //////////////////////////////////
    // Renderer Class
    // /////////////////////////////////
    private class EGLRenderer implements GLSurfaceView.Renderer
    {

        public void onDrawFrame(GL10 gl)
        {
            // Nothing is drawn until onSurfaceCreated has started the game. Drawing also stops
            // after OnSysError clears the flag.
            if (mGameLoaded)
                Natives.RenderFrame();
        }

        public void onSurfaceChanged(GL10 gl, int width, int height)
        {
            Log.d(TAG, "onSurfaceChanged w=" + width + " h=" + height );
        }

        /**
         * Sets the game loaded flag and starts the native game with the
         * startup arguments, if there are any.
         */
        public void onSurfaceCreated(GL10 gl, EGLConfig config)
        {
            Log.d(TAG, "onSurfaceCreated");
            // GLSurfaceView calls this again whenever the EGL context is recreated, so GameMain is
            // started again each time with the same arguments.
            if (mArgs != null)
            {
                // Set before GameMain, so that an OnSysError raised while GameMain runs clears it
                // and is not overwritten afterwards.
                mGameLoaded = true;
                Natives.GameMain(mArgs);
            }
            else
                Log.e(TAG, "Startup Arguments ARE NULL! Game will not start!");
        }

    } // EGLRenderer

} // EGLSurfaceView
