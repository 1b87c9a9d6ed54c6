/*
 * Static helpers the app tests share. They start an ApiServer on port 80 from a temporary copy of
 * stubs/server/data, pump the main looper until a condition holds, collect visible texts, and draw
 * a window to a PNG. Because the server works on a copy, whatever a test changes is gone at the
 * next start.
 */
package com.jalmetra.shopperSurprises;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import server.ApiServer;

/** Starts the web API stand-in for a test class and waits for the app's background work. */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	/** The stand-in on port 80, answering from a fresh copy of its data. */
	public static ApiServer startServer() throws IOException {
		// The path is relative to the working directory, so tests must run from the directory that
		// holds stubs. Files.walk yields a directory before its contents, so each directory exists
		// before files are copied into it.
		Path source = new File("stubs/server/data").toPath();
		Path copy = Files.createTempDirectory("api-data");
		try (Stream<Path> files = Files.walk(source)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path target = copy.resolve(source.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					Files.copy(p, target);
				}
			}
		}
		return ApiServer.start(80, copy.toFile());
	}

	/** Runs the main looper until the condition holds; fails after 15 seconds. */
	public static void waitFor(BooleanSupplier condition) {
		// Each pass idles the main looper so posted results of background work get handled, then
		// checks the condition, then sleeps 20 ms to let other threads progress. The deadline is
		// tested only after the condition, so a condition met on the last pass still succeeds.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The texts of the visible text views under a view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// A view that is not visible hides its whole subtree, so nothing under it is collected.
		// Empty texts are skipped.
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	/** Draws the activity's window into a PNG file. */
	public static void screenshot(Activity activity, File file) throws IOException {
		View root = activity.getWindow().getDecorView();
		// Both sizes are clamped to at least 1 because createBitmap rejects a zero size, which a
		// window that has not been laid out would give.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
