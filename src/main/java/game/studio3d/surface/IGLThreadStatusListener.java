package game.studio3d.surface;

/**
 * Told when the native main of a GLESSurfaceView has returned.
 */
public interface IGLThreadStatusListener
{
    void onThreadComplete();
}
