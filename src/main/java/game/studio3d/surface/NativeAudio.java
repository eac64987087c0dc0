package game.studio3d.surface;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

/**
 * Audio output of the native engine. The engine reports its format through OnInitAudio, which
 * opens an AudioTrack of that format.
 */
public class NativeAudio
{
    private static final String TAG = "NativeAudio";

    public interface AuListener
    {
        void OnAudioInitialized(int freq, int channels, int bitPerFrame, int frameSize);
    }

    private static boolean mAutoStart = true;
    private static AuListener mListener;
    private static AudioTrack mTrack;

    /**
     * With auto start off, the track is opened but not played.
     */
    public static void setAutoStart(boolean autoStart)
    {
        mAutoStart = autoStart;
    }

    public static void setListener(AuListener l)
    {
        mListener = l;
    }

    /**
     * Called from the native side. bitPerFrame is the sample size, 8 or 16 bits; frameSize is
     * the size in bytes of the buffers the engine writes.
     */
    private static void OnInitAudio(int freq, int channels, int bitPerFrame, int frameSize)
    {
        Log.d(TAG, "OnInitAudio freq=" + freq + " ch=" + channels + " bits=" + bitPerFrame + " frame=" + frameSize);
        int channelConfig = channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        int encoding = bitPerFrame == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        int bufferSize = Math.max(AudioTrack.getMinBufferSize(freq, channelConfig, encoding), frameSize);

        if (mTrack != null)
            mTrack.release();
        mTrack = new AudioTrack(AudioManager.STREAM_MUSIC, freq, channelConfig, encoding, bufferSize,
                AudioTrack.MODE_STREAM);
        if (mAutoStart)
            mTrack.play();

        if (mListener != null)
            mListener.OnAudioInitialized(freq, channels, bitPerFrame, frameSize);
    }
}
