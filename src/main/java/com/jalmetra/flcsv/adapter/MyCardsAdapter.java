/*
 * Lists the user's saved cards, each row showing the card's name and its front picture read from a
 * local file. getView fills reused rows from a private copy of the list it was given. decodeImage,
 * also used by the card screens through showImage, reads a file twice: once for its size only,
 * then decoded at a power-of-two reduction that keeps it at least about the asked width. When
 * there is no picture, a stock background is shown instead.
 */
package com.jalmetra.flcsv.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmetra.shopperSurprises.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A row per saved card: its front picture (the file at "img1") and its "name".
 */
public class MyCardsAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * Rows keyed by "name" and "img1"; a missing key gives a null name and the stock picture.
	 */
	private ArrayList<HashMap<String, String>> data;

	public MyCardsAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
		this.activity = activity;
		// A copy: the caller refills the shared list in the background while this one is shown.
		this.data = new ArrayList<HashMap<String, String>>(data);
		inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled row is reused as is; both of its views are overwritten below, so nothing from
		// its earlier card stays.
		if (view == null) {
			view = inflater.inflate(R.layout.adapter_mycard, parent, false);
		}
		ImageView imgFrunt = (ImageView) view.findViewById(R.id.cardImgFrunt);
		TextView tvName = (TextView) view.findViewById(R.id.cardTvName);

		tvName.setText(data.get(position).get("name"));
		Bitmap bitmap = decodeImage(data.get(position).get("img1"), 300);
		if (bitmap != null) {
			imgFrunt.setImageBitmap(bitmap);
		} else {
			imgFrunt.setImageResource(R.drawable.card_bg);
		}
		return view;
	}

	/** Shows the picture at path, scaled to about width pixels wide; the view is left as it is if there is none. */
	public static void showImage(ImageView view, String path, int width) {
		Bitmap bitmap = decodeImage(path, width);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		}
	}

	/** The picture at path, scaled down by halves to about width pixels wide; null if there is none. */
	public static Bitmap decodeImage(String path, int width) {
		if (path == null || path.length() == 0 || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Bounds only: this fills outWidth without allocating pixels, so the size is known before
		// the real decode.
		options.inJustDecodeBounds = true;
		decode(path, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// Halves until one more halving would drop below width. For a 2400-pixel picture and width
		// 300, 1200, 600 and 300 all pass, so inSampleSize ends at 8 and the bitmap is 300 wide; a
		// picture already narrower than width stays at 1.
		while (options.outWidth / (options.inSampleSize * 2) >= width) {
			options.inSampleSize *= 2;
		}
		return decode(path, options);
	}

	private static Bitmap decode(String path, BitmapFactory.Options options) {
		try {
			InputStream in = new FileInputStream(path);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (IOException e) {
			e.getMessage();
			return null;
		}
	}
}
