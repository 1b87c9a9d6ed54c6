/*
 * Stand-in for the TouchGallery library's UrlPagerAdapter: one page per image address, each
 * image loaded off the UI thread and shown when it arrives.
 */
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class UrlPagerAdapter extends PagerAdapter {

	protected final Context context;
	protected final List<String> resources;

	public UrlPagerAdapter(Context context, List<String> resources) {
		this.context = context;
		this.resources = resources;
	}

	@Override
	public int getCount() {
		return resources.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A plain ImageView, with no pinch zoom and no progress bar while loading, unlike the
		// library's UrlTouchImageView.
		final ImageView page = new ImageView(context);
		page.setScaleType(ImageView.ScaleType.FIT_CENTER);
		final String source = resources.get(position);
		new Thread(new Runnable() {
			public void run() {
				final Bitmap bitmap = load(source);
				page.post(new Runnable() {
					public void run() {
						page.setImageBitmap(bitmap);
					}
				});
			}
		}).start();
		container.addView(page, 0);
		return page;
	}

	/** The page's image, or null when it cannot be read. */
	protected Bitmap load(String source) {
		try {
			InputStream in = new URL(source).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
