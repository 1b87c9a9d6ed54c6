/*
 * Exercises the Register form opened from the side menu through the helper submit. submit fills
 * the four fields, taps submit and returns the single field left marked with an error. A valid
 * form ends as a tab-separated registrations line in the server log, a thank-you toast,
 * FragmentHome back in the main container and ActivityHome.page back to 0. An invalid form marks
 * the first failing field and sends nothing. A failed request keeps the typed values, leaves page
 * at 1 and shows the no-network toast.
 */
package com.jalmetra.shopperSurprises;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The register form from the side menu: its checks and the registration the stand-in stores. */
@RunWith(RobolectricTestRunner.class)
public class FragmentRegisterTest extends AppTest {

	/**
	 * The order of these ids matches the order of the values passed to submit: name, email, phone,
	 * feedback.
	 */
	private static final int[] FIELDS = {R.id.register_et_name, R.id.register_et_email, R.id.register_et_phno, R.id.register_et_feedback};

	@Test
	public void validFormIsStoredThenHomeReturns() {
		ActivityHome home = startHome().get();
		clickMenu(home, "Register");
		assertEquals("Register", ActivityHome.tvTitle.getText().toString());
		// Page 1 marks the register screen as open. The successful path must bring it back to 0.
		assertEquals(1, ActivityHome.page);

		// The name has spaces around it, yet the stored line has the name directly followed by a
		// tab and the email, so at least the trailing space is trimmed.
		submit(home, " Ann Lee ", "ann@example.com", "0501234567", "Nice app");

		// The return to FragmentHome happens only after the request answers, so the test waits for
		// it before checking the log.
		AppTestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.main_fragment) instanceof FragmentHome);
		assertTrue(server.log().stream().anyMatch(l -> l.startsWith("STORED registrations.txt") && l.contains("Ann Lee\tann@example.com")
				&& l.contains("0501234567\tNice app")));
		assertTrue(ShadowToast.showedToast("Thanks for your kind registration ..."));
		assertEquals(0, ActivityHome.page);
	}

	@Test
	public void firstFailingFieldIsMarkedAndNothingIsSent() {
		ActivityHome home = startHome().get();
		clickMenu(home, "Register");

		// A two-letter name fails, while the three-letter name in the following calls passes.
		assertEquals(R.id.register_et_name, submit(home, "Al", "ann@example.com", "0501234567", "ok"));
		assertEquals(R.id.register_et_email, submit(home, "Ann", "", "0501234567", "ok"));
		// The email fails for lacking a dot after the @. The empty phone and feedback are not
		// reported, because only the first failing field is marked.
		assertEquals(R.id.register_et_email, submit(home, "Ann", "ann@example", "", ""));
		// A 9-digit phone and a 16-digit phone are refused. The 10-digit and 15-digit numbers
		// pass, so the accepted length is 10 to 15 digits.
		assertEquals(R.id.register_et_phno, submit(home, "Ann", "ann@example.com", "123456789", "ok"));
		assertEquals(R.id.register_et_phno, submit(home, "Ann", "ann@example.com", "1234567890123456", "ok"));
		// With a 15-digit phone accepted, the empty feedback is the first failure.
		assertEquals(R.id.register_et_feedback, submit(home, "Ann", "ann@example.com", "123456789012345", ""));
		// None of the six refused submits reached the registeruser endpoint.
		assertFalse(server.log().stream().anyMatch(l -> l.contains("registeruser")));
	}

	@Test
	public void aFailedRegistrationKeepsTheFormAndDoesNotThank() throws Exception {
		ActivityHome home = startHome().get();
		clickMenu(home, "Register");
		// The submit and the wait for its toast both run inside withServerDown, so the request
		// fails before the server is back.
		withServerDown(() -> {
			submit(home, "Ann Lee", "ann@example.com", "0501234567", "Nice app");
			AppTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
		});
		assertFalse(ShadowToast.showedToast("Thanks for your kind registration ..."));
		assertTrue(ShadowToast.showedToast("No network connection. Please connect to the internet and try again."));
		// The typed email is still in its field, which shows the form was not reset after the
		// failure.
		assertEquals("ann@example.com", ((EditText) home.findViewById(R.id.register_et_email)).getText().toString());
		assertEquals(1, ActivityHome.page);
	}

	/** Fills the form, taps submit and gives the one field marked with an error, or 0. */
	private static int submit(ActivityHome home, String... values) {
		for (int i = 0; i < FIELDS.length; i++) {
			EditText field = (EditText) home.findViewById(FIELDS[i]);
			// Errors from a previous submit are cleared first so they are not counted as marks
			// from this one.
			field.setError(null);
			field.setText(values[i]);
		}
		home.findViewById(R.id.register_tr_submit).performClick();
		int marked = 0;
		for (int id : FIELDS) {
			if (((EditText) home.findViewById(id)).getError() != null) {
				// Asserting that nothing was marked yet fails the test if a second field also
				// carries an error. When no field is marked, submit returns 0.
				assertEquals(0, marked);
				marked = id;
			}
		}
		return marked;
	}
}
