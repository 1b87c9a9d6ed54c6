package com.jalmetra.shopperSurprises;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.GridView;

import com.jalmetra.flcsv.global.Vars;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.ApiServer;

/** The app's start: ActivitySplash into ActivityHome. README's start command runs this class. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivitySplashTest {

	private static ApiServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = AppTestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void startOpensHomeAndRegistersTheDevice() throws Exception {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");

		ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();

		assertEquals("device-1", Vars.deviceId);
		assertTrue(splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(ActivityHome.class.getName(), next.getComponent().getClassName());
		AppTestSupport.waitFor(() -> server.log().stream().anyMatch(l -> l.contains("AddNewDevice") && l.contains("device-1")));

		ActivityHome home = Robolectric.buildActivity(ActivityHome.class, next).setup().visible().get();
		final GridView grid = (GridView) home.findViewById(R.id.gridView1);
		AppTestSupport.waitFor(() -> grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		assertFalse(AppTestSupport.texts(home.getWindow().getDecorView()).isEmpty());

		System.out.println("Screen texts: " + AppTestSupport.texts(home.getWindow().getDecorView()));
		AppTestSupport.screenshot(home, new File("target/start.png"));
	}
}
