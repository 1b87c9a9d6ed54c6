package com.jalmetra.shopperSurprises;

import static com.jalmetra.shopperSurprises.FragmentHomeTest.names;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.GridView;

import com.jalmetra.flcsv.global.Vars;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class FragmentHyperMarketTest {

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
	public void headerIconListsHypermarketsAndSearchFindsOne() {
		ActivityHome home = FragmentHomeTest.startHome();
		ActivityHome.img_trolly.performClick();
		GridView grid = FragmentHomeTest.grid(home, FragmentHyperMarket.class);
		assertEquals("HyperMarkets", ActivityHome.tvTitle.getText().toString());
		assertEquals(FragmentHomeTest.HYPER, names(grid));

		((EditText) home.findViewById(R.id.ind1_et_search)).setText("Mega");
		assertEquals(Arrays.asList("Mega Value Hypermarket"), names(grid));
		FragmentHomeTest.row(grid, 0).findViewById(R.id.image).performClick();
		assertEquals("4", Vars.marketId);
		assertEquals(DetailsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
