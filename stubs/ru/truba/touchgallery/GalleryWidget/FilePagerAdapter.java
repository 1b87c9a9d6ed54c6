/*
 * Stand-in for the TouchGallery library's FilePagerAdapter: one page per saved image file.
 */
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.List;

public class FilePagerAdapter extends UrlPagerAdapter {

	public FilePagerAdapter(Context context, List<String> resources) {
		super(context, resources);
	}

	@Override
	protected Bitmap load(String source) {
		return BitmapFactory.decodeFile(source);
	}
}
