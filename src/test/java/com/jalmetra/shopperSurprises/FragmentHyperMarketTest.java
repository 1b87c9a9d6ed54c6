package com.jalmetra.shopperSurprises;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.GridView;

import com.jalmetra.flcsv.global.Vars;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentHyperMarketTest extends AppTest {

	@Test
	public void headerIconListsHypermarketsAndSearchFindsOne() {
		ActivityHome home = startHome().get();
		ActivityHome.img_trolly.performClick();
		GridView grid = grid(home, FragmentHyperMarket.class);
		assertEquals("HyperMarkets", ActivityHome.tvTitle.getText().toString());
		assertEquals(HYPER, names(grid));

		((EditText) home.findViewById(R.id.ind1_et_search)).setText("Mega");
		assertEquals(Arrays.asList("Mega Value Hypermarket"), names(grid));
		row(grid, 0).findViewById(R.id.image).performClick();
		assertEquals("4", Vars.marketId);
		next(home, DetailsActivity.class);
	}
}
