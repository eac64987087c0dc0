package start;

import android.opengl.GLSurfaceView;

import java.lang.reflect.Field;

/**
 * The GL thread's part. GLSurfaceView has no EGL under Robolectric, so its own thread never calls
 * the renderer: the caller does, on a thread of its own, as the GL thread would.
 */
public final class GLThread {

    private GLThread() {
    }

    /** The renderer that the view was given with setRenderer. */
    public static GLSurfaceView.Renderer rendererOf(GLSurfaceView view) throws ReflectiveOperationException {
        Field f = GLSurfaceView.class.getDeclaredField("mRenderer");
        f.setAccessible(true);
        return (GLSurfaceView.Renderer) f.get(view);
    }

    /** Runs the renderer calls on a new thread and returns it. */
    public static Thread start(Runnable rendererCalls) {
        Thread t = new Thread(rendererCalls, "GLThread");
        t.start();
        return t;
    }
}
