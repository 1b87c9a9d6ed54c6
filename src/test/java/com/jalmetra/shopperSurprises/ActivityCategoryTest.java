/*
 * Checks home's category popup, which lists three categories. Picking one closes the popup,
 * finishes home and opens ActivityCategory titled with that category and showing its markets.
 * filter then narrows the grid by market name.
 */
package com.jalmetra.shopperSurprises;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityCategoryTest extends AppTest {

	@Test
	public void categoryPopupOpensTheChosenCategorysMarkets() {
		ActivityHome home = startHome().get();
		PopupWindow popup = categoryPopup(home);
		assertTrue(popup.isShowing());
		ViewGroup tracks = (ViewGroup) popup.getContentView().findViewById(R.id.tracks);
		// The labels come in row order, so index 1 below is "Supermarkets".
		assertEquals(Arrays.asList("Hypermarkets", "Supermarkets", "Electronics"), AppTestSupport.texts(tracks));

		tracks.getChildAt(1).performClick();
		assertFalse(popup.isShowing());
		// Choosing a category finishes home as well as closing the popup, so going back will not
		// return to it.
		assertTrue(home.isFinishing());

		ActivityCategory category = startNext(home, ActivityCategory.class);
		assertEquals("Supermarkets", ((TextView) category.findViewById(R.id.categoryTvName)).getText().toString());
		GridView grid = (GridView) category.findViewById(R.id.gridView1);
		AppTestSupport.waitFor(() -> grid.getAdapter() != null);
		assertEquals(SUPER, names(grid));
	}

	@Test
	public void filterShowsTheMatchingMarketsOfTheCategory() {
		ActivityHome home = startHome().get();
		((ViewGroup) categoryPopup(home).getContentView().findViewById(R.id.tracks)).getChildAt(1).performClick();
		ActivityCategory category = startNext(home, ActivityCategory.class);
		GridView grid = (GridView) category.findViewById(R.id.gridView1);
		AppTestSupport.waitFor(() -> grid.getAdapter() != null);

		// The padded, upper-case query still matches "Old Town Fresh", so filter must trim its
		// input and ignore case.
		category.filter(" FRESH ");
		assertEquals(Arrays.asList("Old Town Fresh"), names(grid));
	}
}
