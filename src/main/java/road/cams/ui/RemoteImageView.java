/*
 * An ImageView that polls an image URL on a Timer and shows each download as a bitmap. stream
 * records the URL and period, so resume can restart after stop. Each run downloads on the timer
 * thread and posts the decoded bitmap to the view's UI thread. On a failed fetch it shows the
 * offline drawable and cancels its own timer.
 */
package road.cams.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import core.util.WebDownload;

import java.io.ByteArrayOutputStream;
import java.util.Timer;
import java.util.TimerTask;

import road.cams.R;
import road.cams.tools.Tools;

public class RemoteImageView extends ImageView {

    private static final String TAG="RemoteImage";

    private Timer mTimer;

    private String url;

    private long refreshRate;

    public RemoteImageView(Context context) {
        super(context);
    }

    public void stream(String url,long refreshRate){
        this.url=url;
        this.refreshRate=refreshRate;
        startCamTask(url,refreshRate);
    }

    /**
     * Any running timer is cancelled first, so at most one task polls for this view.
     */
    private void startCamTask(String url,long refreshRateMillis){
        if(mTimer!=null){
            Log.w(TAG,"Stream: refresh task already runing. Will cancel.");
            stopCamTask();
        }
        Log.d(TAG,"Stream: Starting remote img task. period (ms)="+refreshRateMillis);
        mTimer=new Timer();
        // A delay of 0 fetches at once; Timer.schedule rejects a period of zero or less with
        // IllegalArgumentException.
        mTimer.schedule(new RemoteImageView.RefreshTask(url),0,refreshRateMillis);
    }

    private void stopCamTask(){
        if(mTimer!=null) {
            Log.d(TAG,"Canceling remote img task."+(getTag()!=null ? " Tag:"+getTag().toString():""));
            mTimer.cancel();
            mTimer=null;
        }
    }

    public void stop(){
        stopCamTask();
    }

    public void resume(){
        if(url!=null) startCamTask(url,refreshRate);
    }

    class RefreshTask extends TimerTask{

        private String url;
        // The timer that runs this task; a newer stream's timer is not this task's to cancel.
        private Timer timer = mTimer;

        public RefreshTask(String url){
            this.url= Tools.URLEscape(url);
        }

        @Override
        public void run() {
            byte img[];
            try {
                img=fetchImage();
                // A null or bad download throws here and ends in the catch, which shows the
                // offline image.
                Bitmap b= BitmapFactory.decodeByteArray(img,0,img.length);
                postSetImage(b);
            } catch(Exception e){
                Log.e(TAG,"RefreshTask: Failed to fectch img: "+e.toString());
                postSetImage(BitmapFactory.decodeResource(getResources(), R.drawable.offline));
                // mTimer was set before this task was made, so timer is the timer that runs it; a
                // newer stream's timer is left alone.
                if(timer==mTimer) stopCamTask();
            }
        }

        void postSetImage(final Bitmap bitmap){
            Runnable r=new Runnable(){
                public void run() {
                    setImageBitmap(bitmap);
                }
            };
            // Runs setImageBitmap on the UI thread, since view changes made from the timer thread
            // are not allowed.
            post(r);
        }

        private byte[] fetchImage() throws Exception{
            ByteArrayOutputStream out=new ByteArrayOutputStream();
            WebDownload wd=new WebDownload(url);
            wd.doGet(out);
            return out.toByteArray();
        }
    }
}
