/*
 * Shows images from web addresses in views. It looks first in an in-memory cache shared by every
 * instance, then in a file cache on external storage, and only then downloads. DisplayImage sets a
 * placeholder and hands the work to a background pool, where getBitmap fills the file cache and
 * decodes. The result is posted back to the main thread and set only if the view still wants that
 * address.
 */
package com.jalmetra.flcsv.lazylist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.jalmetra.shopperSurprises.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows an image from a URL: a placeholder at once, then the image loaded off the UI thread and
 * kept in memory and in the LazyList folder on external storage.
 */
public class ImageLoader {

	/** Shared by every loader, so a new adapter shows images already loaded. */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		// Counts bytes per entry, matching the capacity, which is an eighth of the heap limit in
		// bytes.
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/** The URL each view should show last; a recycled grid row must not get an older image. */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;

	public ImageLoader(Context context) {
		cacheDir = new File(Environment.getExternalStorageDirectory(), "LazyList");
		cacheDir.mkdirs();
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// Recorded before any early return, so a load still running for this view's previous
		// address is ignored when it ends.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(R.drawable.no_image_ads);
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = getBitmap(url);
				if (bmp == null) {
					return;
				}
				memoryCache.put(url, bmp);
				// Views may only be changed on the main thread, hence the post to its looper.
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Checked again here because the row may have been given another address
						// while the image loaded.
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bmp);
						}
					}
				});
			}
		});
	}

	/**
	 * From the file cache, else downloaded into it first; null when neither gives an image.
	 */
	private Bitmap getBitmap(String url) {
		// The file is named by the address's hash code, so the same address always maps to the
		// same file.
		File f = new File(cacheDir, String.valueOf(url.hashCode()));
		if (!f.exists()) {
			// Written under another name first, so no one decodes a half-written file.
			File tmp = new File(cacheDir, f.getName() + "." + Thread.currentThread().getId());
			// The thread id in the temporary name keeps two threads fetching the same address from
			// writing into one file. On any failure the partial file is removed and null is
			// returned.
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				InputStream is = conn.getInputStream();
				OutputStream os = new FileOutputStream(tmp);
				byte[] buffer = new byte[4096];
				for (int n; (n = is.read(buffer)) != -1; ) {
					os.write(buffer, 0, n);
				}
				os.close();
				is.close();
				conn.disconnect();
				tmp.renameTo(f);
			} catch (Exception e) {
				tmp.delete();
				return null;
			}
		}
		// A file that is not a decodable image makes decodeStream return null, so nothing is
		// cached or shown.
		try (InputStream in = new FileInputStream(f)) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		}
	}
}
