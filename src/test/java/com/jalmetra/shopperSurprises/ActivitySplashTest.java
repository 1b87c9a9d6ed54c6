/*
 * Runs the app's start path end to end. A fixed device id and a last-known GPS location are
 * planted before ActivitySplash is built. The test then checks the globals the splash fills and
 * waits for the registration request to reach the server log. It builds ActivityHome from the
 * intent the splash started and opens the side menu. Two screenshots are written under target for
 * a person to look at.
 */
package com.jalmetra.shopperSurprises;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.jalmetra.flcsv.database.Flcsv_DBAL;
import com.jalmetra.flcsv.global.Vars;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The app's start: ActivitySplash into ActivityHome. README's start command runs this class. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivitySplashTest extends AppTest {

	@Test
	public void startOpensHomeAndRegistersTheDevice() throws Exception {
		setDeviceId();
		// The location is set as the GPS provider's last known one before the splash exists, so
		// whatever the splash reads at creation already sees 25.2 and 55.27.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(25.2);
		fix.setLongitude(55.27);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();

		assertEquals("device-1", Vars.deviceId);
		assertEquals("55.27", Vars.lon);
		// Clearing lat and then calling getAddress means the assert can only pass if the latitude
		// comes back through Flcsv_DBAL, not from a value the splash left in the global.
		Vars.lat = "";
		Flcsv_DBAL.getAddress(splash);
		assertEquals("25.2", Vars.lat);
		assertTrue(splash.isFinishing());
		Intent next = next(splash, ActivityHome.class);
		// Registration runs in the background. waitFor pumps the main looper until the server log
		// has an AddNewDevice line naming device-1, or fails after 15 seconds.
		AppTestSupport.waitFor(() -> server.log().stream().anyMatch(l -> l.contains("AddNewDevice") && l.contains("device-1")));

		ActivityHome home = Robolectric.buildActivity(ActivityHome.class, next).setup().visible().get();
		grid(home, FragmentHome.class);
		assertFalse(AppTestSupport.texts(home.getWindow().getDecorView()).isEmpty());

		System.out.println("Screen texts: " + AppTestSupport.texts(home.getWindow().getDecorView()));
		AppTestSupport.screenshot(home, new File("target/start.png"));

		home.findViewById(R.id.title_bar_left_menu).performClick();
		// Idling the main looper after the click lets the menu's opening work run before its texts
		// are collected.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> menu = AppTestSupport.texts(home.getResideMenu());
		assertTrue(menu.contains("Shopping Lists"));
		System.out.println("Side menu: " + menu);
		AppTestSupport.screenshot(home, new File("target/start-menu.png"));
	}
}
