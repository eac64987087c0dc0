package core.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

/**
 * HTTP GET of one url. The body goes to an OutputStream, which is closed when the body is done,
 * or comes back as text.
 */
public class WebDownload {

	static final String TAG = "WebDownload";

	private String mUrl;
	private DownloadListener mListener;

	public interface DownloadListener {
		/** The body's length as the server gives it, 0 when it gives none. */
		void onDownloadSize(int size);

		/** Bytes written to the output so far, and the length given to onDownloadSize. */
		void onDownload(int downloaded, int size);
	}

	/**
	 * A reply that is not a success. Not an IOException, so callers can retry it apart from I/O
	 * failures.
	 */
	public static class WebDownloadException extends Exception {
		private static final long serialVersionUID = 1L;

		public WebDownloadException(String message) {
			super(message);
		}
	}

	public WebDownload(String url) {
		mUrl = url;
	}

	public void setListener(DownloadListener listener) {
		mListener = listener;
	}

	public void doGet(OutputStream out) throws IOException, WebDownloadException {
		doGet(out, false);
	}

	/**
	 * @param gunzip the body is a gzip stream: its unpacked content is written to out.
	 * out is closed in every case.
	 */
	public void doGet(OutputStream out, boolean gunzip) throws IOException, WebDownloadException {
		HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
		try {
			int status = conn.getResponseCode();
			if (status < 200 || status > 299) {
				throw new WebDownloadException("HTTP " + status + " " + conn.getResponseMessage() + " for " + mUrl);
			}
			int size = Math.max(conn.getContentLength(), 0);
			Log.d(TAG, "GET " + mUrl + " size:" + size + " gunzip:" + gunzip);
			if (mListener != null) {
				mListener.onDownloadSize(size);
			}

			InputStream in = gunzip ? new GZIPInputStream(conn.getInputStream()) : conn.getInputStream();
			byte[] buf = new byte[8192];
			int downloaded = 0;
			int count;
			try {
				while ((count = in.read(buf)) != -1) {
					out.write(buf, 0, count);
					downloaded += count;
					if (mListener != null) {
						mListener.onDownload(downloaded, size);
					}
				}
			} finally {
				in.close();
			}
		} finally {
			out.close();
			conn.disconnect();
		}
	}

	/** The body as text. */
	public String doGet() throws IOException, WebDownloadException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		doGet(out);
		return out.toString("UTF-8");
	}
}
