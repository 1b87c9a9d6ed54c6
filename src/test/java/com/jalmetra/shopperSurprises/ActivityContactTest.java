/*
 * Checks ActivityContact as reached from DetailsActivity: the branch list and its call numbers,
 * the web, mail, map and social buttons, and the notification checkbox. The checkbox subscribes
 * and unsubscribes both on the server and in the local database. Further tests cover what the
 * contact shows after an offline open, a favourites open, a hypermarket open and a recycled list
 * row. Most tests go through openContact, which waits for the details screen to settle before
 * tapping its contact button, and through clicked, which taps a view and returns the intent that
 * tap started. Subscription state is checked on the server's stored file and in the Notify rows
 * loaded into Vars.arrtL_Notify_details.
 */
package com.jalmetra.shopperSurprises;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmetra.flcsv.database.Flcsv_DBAL;
import com.jalmetra.flcsv.global.Vars;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The contact screen a market's details open: branches, calls, links and push notifications. */
@RunWith(RobolectricTestRunner.class)
public class ActivityContactTest extends AppTest {

	private static ActivityContact openContact(String marketId) {
		final DetailsActivity details = openDetails(marketId);
		// The wait ends when branches arrive or the map button is hidden, which covers markets
		// with and without branches before the contact is opened.
		AppTestSupport.waitFor(() -> Vars.arrtL_Branch_details.size() > 0 || details.findViewById(R.id.detail_img_map).getVisibility() == View.GONE);
		details.findViewById(R.id.detail_img_conatct).performClick();
		return startNext(details, ActivityContact.class);
	}

	private static Intent clicked(ActivityContact contact, View view) {
		view.performClick();
		// getNextStartedActivity consumes the intent it returns, so each call sees only what this
		// tap started, or null if it started nothing.
		return shadowOf(contact).getNextStartedActivity();
	}

	@Test
	public void contactListsTheBranchesWhoseNumbersCallAndOpensFacebookWebMailAndMap() {
		ActivityContact contact = openContact("1");
		assertEquals("Harbour Hyper", ((TextView) contact.findViewById(R.id.contactTvName)).getText().toString());
		final ListView branches = (ListView) contact.findViewById(R.id.contactLvContacts);
		AppTestSupport.waitFor(() -> branches.getAdapter() != null);
		assertEquals(2, branches.getAdapter().getCount());
		View second = row(branches, 1);
		// Address parts are joined by a comma and line break, so street, mall and town become
		// three lines.
		assertEquals("41 Ring Road,\nRing Road Mall,\nNorthport", ((TextView) second.findViewById(R.id.adtAddressTvAddress)).getText().toString());
		Intent call = clicked(contact, second.findViewById(R.id.adtAddressTvNo1));
		// The intent uses ACTION_CALL, not a dial action, with the tapped number as a tel: URI.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+000 4 001 3000", call.getData().toString());

		assertEquals("http://fb.example/market1", clicked(contact, contact.findViewById(R.id.contactImgFb)).getData().toString());
		assertEquals("http://www.market1.example", clicked(contact, contact.findViewById(R.id.contactImgBrows)).getData().toString());
		// The mail button wraps its send intent in a chooser, so the real intent is read from
		// EXTRA_INTENT.
		Intent mail = clicked(contact, contact.findViewById(R.id.contactImgMail)).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "info@market1.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(ActivityMap.class.getName(), clicked(contact, contact.findViewById(R.id.contactImgMap)).getComponent().getClassName());

		// Market 2's contact hides the notification box altogether.
		assertEquals(View.GONE, openContact("2").findViewById(R.id.contactChkNotification).getVisibility());
	}

	@Test
	public void checkingTheBoxSubscribesAndStoresTheMarketAndUncheckingUnsubscribes() {
		ActivityContact contact = openContact("4");
		CheckBox box = (CheckBox) contact.findViewById(R.id.contactChkNotification);
		assertFalse(box.isChecked());
		box.performClick();
		// The stored line ends with the device id, the market id and "s" for subscribe, separated
		// by tabs. Unsubscribing later writes "u" in the same place.
		AppTestSupport.waitFor(() -> server.log().stream().anyMatch(l -> l.contains("STORED subscriptions.txt") && l.endsWith("device-1\t4\ts")));
		AppTestSupport.waitFor(() -> dialogWith(R.id.dgMsgTv) != null);
		assertTrue(((TextView) dialogWith(R.id.dgMsgTv).findViewById(R.id.dgMsgTv)).getText().toString().startsWith("Thank you for subscribing"));
		// Exactly one Notify row, with id 4, shows the tick was also saved locally.
		Flcsv_DBAL.getNotifyDB(contact);
		assertEquals(1, Vars.arrtL_Notify_details.size());
		assertEquals("4", Vars.arrtL_Notify_details.get(0).get("id"));
		// Subscriptions are kept per market, so market 1's box stays unchecked.
		assertFalse(((CheckBox) openContact("1").findViewById(R.id.contactChkNotification)).isChecked());

		// Reopening market 4 reads the stored subscription back, so the box now starts ticked.
		contact = openContact("4");
		box = (CheckBox) contact.findViewById(R.id.contactChkNotification);
		assertTrue(box.isChecked());
		box.performClick();
		AppTestSupport.waitFor(() -> server.log().stream().anyMatch(l -> l.contains("STORED subscriptions.txt") && l.endsWith("device-1\t4\tu")));
		// The local row goes away only after the server step, so the test reloads the Notify rows
		// until the list is empty.
		AppTestSupport.waitFor(() -> {
			Flcsv_DBAL.getNotifyDB(RuntimeEnvironment.getApplication());
			return Vars.arrtL_Notify_details.isEmpty();
		});
	}

	@Test
	public void aSubscriptionTheServerDoesNotRecordIsNeitherThankedNorStored() throws Exception {
		ActivityContact contact = openContact("4");
		tickNotifyWithServerDown(contact);
	}

	@Test
	public void contactOfAMarketWhoseDetailsOpenedOfflineShowsItsOwnBranches() {
		ActivityHome home = startHome().get();
		GridView grid = grid(home, FragmentHome.class);
		tapMarket(grid, "1");
		startNext(home, DetailsActivity.class);
		AppTestSupport.waitFor(() -> Vars.arrtL_Branch_details.size() == 2);
		// Market 1's branches were loaded online. Market 4's details are then opened with no
		// active network, and the network is restored before its contact opens. The contact must
		// still show market 4's own address, not market 1's branches left in Vars.
		ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		tapMarket(grid, "4");
		DetailsActivity details = startNext(home, DetailsActivity.class);
		shadowOf(network).setActiveNetworkInfo(online);
		details.findViewById(R.id.detail_img_conatct).performClick();
		ActivityContact contact = startNext(details, ActivityContact.class);
		final ListView branches = (ListView) contact.findViewById(R.id.contactLvContacts);
		AppTestSupport.waitFor(() -> branches.getAdapter() != null);
		assertEquals("4 Old Town Street,\nOld Town,\nNorthport", ((TextView) row(branches, 0).findViewById(R.id.adtAddressTvAddress)).getText().toString());
	}

	@Test
	public void aFavouritesContactOpensThatMarketsFacebookPage() {
		// Market 4 is stored as the only favourite, so the favourites grid is awaited until it
		// holds exactly one tile.
		addFavourite("4");
		ActivityHome home = openFavourites();
		final GridView grid = (GridView) home.findViewById(R.id.gridView1);
		AppTestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		row(grid, 0).findViewById(R.id.image).performClick();
		DetailsActivity details = startNext(home, DetailsActivity.class);
		details.findViewById(R.id.detail_img_conatct).performClick();
		ActivityContact contact = startNext(details, ActivityContact.class);
		assertEquals("http://fb.example/market4", clicked(contact, contact.findViewById(R.id.contactImgFb)).getData().toString());
	}

	@Test
	public void contactFromTheHypermarketsShowsTheTappedMarket() {
		ActivityHome home = startHome().get();
		// img_trolly is a static view on ActivityHome; tapping it brings up the hypermarket
		// fragment whose grid is used next.
		ActivityHome.img_trolly.performClick();
		tapMarket(grid(home, FragmentHyperMarket.class), "10");
		DetailsActivity details = startNext(home, DetailsActivity.class);
		details.findViewById(R.id.detail_img_conatct).performClick();
		ActivityContact contact = startNext(details, ActivityContact.class);
		assertEquals("Southbay Hypermarket", ((TextView) contact.findViewById(R.id.contactTvName)).getText().toString());
	}

	@Test
	public void aRecycledBranchRowShowsTheNumberThatItsFormerRowLacked() {
		final ListView branches = (ListView) openContact("1").findViewById(R.id.contactLvContacts);
		AppTestSupport.waitFor(() -> branches.getAdapter() != null);
		// Row 1 is built fresh and has no second number, so its field is GONE. Passing that row as
		// convertView for row 0 checks that the adapter sets the field back to VISIBLE and fills
		// it, instead of keeping the recycled state.
		View recycled = branches.getAdapter().getView(1, null, branches);
		assertEquals(View.GONE, recycled.findViewById(R.id.adtAddressTvNo2).getVisibility());
		TextView no2 = (TextView) branches.getAdapter().getView(0, recycled, branches).findViewById(R.id.adtAddressTvNo2);
		assertEquals(View.VISIBLE, no2.getVisibility());
		assertEquals("+000 4 001 1001", no2.getText().toString());
	}
}
