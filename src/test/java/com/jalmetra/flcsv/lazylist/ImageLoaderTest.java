/*
 * Checks that ImageLoader shows a placeholder at once and later the downloaded image, writing one
 * file into the LazyList folder on external storage. A second display of the same URL must get the
 * very same bitmap without the server seeing another request.
 */
package com.jalmetra.flcsv.lazylist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.jalmetra.shopperSurprises.AppTest;
import com.jalmetra.shopperSurprises.AppTestSupport;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest extends AppTest {

	/**
	 * Reads the pixel at the middle of the bitmap the view currently shows; the view's drawable
	 * must be a BitmapDrawable or the cast throws.
	 */
	private static int centre(ImageView view) {
		Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	@Test
	public void placeholderFirstThenTheImageCachedInMemoryAndInLazyList() {
		Context context = RuntimeEnvironment.getApplication();
		// a query of its own, so no earlier load has cached this URL
		String url = "http://api.service.example/images/logo_teal.png?" + System.nanoTime();
		ImageView view = new ImageView(context);
		new ImageLoader(context).DisplayImage(url, view);
		// Checked right after DisplayImage returns, this value is the placeholder's. The wait
		// below then polls until the downloaded image's centre appears.
		assertEquals(0xFFBDBDBD, centre(view));
		AppTestSupport.waitFor(() -> centre(view) == 0xFF00796B);
		File[] cached = new File(Environment.getExternalStorageDirectory(), "LazyList").listFiles();
		assertEquals(1, cached.length);

		ImageView again = new ImageView(context);
		new ImageLoader(context).DisplayImage(url, again);
		// assertSame, not a pixel comparison, proves the second loader handed back the same bitmap
		// object.
		assertSame(((BitmapDrawable) view.getDrawable()).getBitmap(), ((BitmapDrawable) again.getDrawable()).getBitmap());
		// Counting only this path's GET lines confirms a single download served both displays.
		assertEquals(1, server.log().stream().filter(l -> l.equals("REQUEST GET /images/logo_teal.png")).count());
	}
}
