package game.studio3d.surface;

/**
 * Engine callbacks of a GLESSurfaceView. They arrive on the GL thread.
 */
public interface IGLSurfaceCallbacks
{
    void OnVideoInitialized(int w, int h);

    void OnMessage(String msg);
}
