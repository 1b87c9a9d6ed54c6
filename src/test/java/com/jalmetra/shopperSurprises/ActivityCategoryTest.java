package com.jalmetra.shopperSurprises;

import static com.jalmetra.shopperSurprises.FragmentHomeTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalmetra.flcsv.global.Vars;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityCategoryTest {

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
	public void categoryPopupOpensTheChosenCategorysMarkets() {
		ActivityHome home = FragmentHomeTest.startHome();
		AppTestSupport.waitFor(() -> Vars.arrtL_categoryList.size() == 3);
		ActivityHome.btn1.performClick();
		PopupWindow[] popup = new PopupWindow[1];
		AppTestSupport.waitFor(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
				&& ((ViewGroup) popup[0].getContentView().findViewById(R.id.tracks)).getChildCount() == 3);
		assertTrue(popup[0].isShowing());
		ViewGroup tracks = (ViewGroup) popup[0].getContentView().findViewById(R.id.tracks);
		assertEquals(Arrays.asList("Hypermarkets", "Supermarkets", "Electronics"), AppTestSupport.texts(tracks));

		tracks.getChildAt(1).performClick();
		assertFalse(popup[0].isShowing());
		assertTrue(home.isFinishing());
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(ActivityCategory.class.getName(), next.getComponent().getClassName());

		ActivityCategory category = Robolectric.buildActivity(ActivityCategory.class, next).setup().get();
		assertEquals("Supermarkets", ((TextView) category.findViewById(R.id.categoryTvName)).getText().toString());
		GridView grid = (GridView) category.findViewById(R.id.gridView1);
		AppTestSupport.waitFor(() -> grid.getAdapter() != null);
		assertEquals(Arrays.asList("Marina Supermarket", "Old Town Fresh", "Lakeside Grocers", "Family Supermarket", "Hillcrest Mini Mart"), names(grid));
	}
}
