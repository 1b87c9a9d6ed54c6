package com.jalmetra.shopperSurprises;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jalmetra.flcsv.global.Vars;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The app's start: ActivitySplash into ActivityHome. README's start command runs this class. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivitySplashTest extends AppTest {

	@Test
	public void startOpensHomeAndRegistersTheDevice() throws Exception {
		setDeviceId();

		ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();

		assertEquals("device-1", Vars.deviceId);
		assertTrue(splash.isFinishing());
		Intent next = next(splash, ActivityHome.class);
		AppTestSupport.waitFor(() -> server.log().stream().anyMatch(l -> l.contains("AddNewDevice") && l.contains("device-1")));

		ActivityHome home = Robolectric.buildActivity(ActivityHome.class, next).setup().visible().get();
		grid(home, FragmentHome.class);
		assertFalse(AppTestSupport.texts(home.getWindow().getDecorView()).isEmpty());

		System.out.println("Screen texts: " + AppTestSupport.texts(home.getWindow().getDecorView()));
		AppTestSupport.screenshot(home, new File("target/start.png"));

		home.findViewById(R.id.title_bar_left_menu).performClick();
		List<String> menu = AppTestSupport.texts(home.getResideMenu());
		assertTrue(menu.contains("Shopping Lists"));
		System.out.println("Side menu: " + menu);
		AppTestSupport.screenshot(home, new File("target/start-menu.png"));
	}
}
