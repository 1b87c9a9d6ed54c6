/*
 * Checks that LocationServiceErrorMessages.getErrorString maps each listed ConnectionResult code
 * to its own string resource. A code without its own message, SUCCESS here, must fall back to the
 * unknown-error string.
 */
package com.jalmetra.flcsv.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.jalmetra.shopperSurprises.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceErrorMessagesTest {

	@Test
	public void eachCodeGivesItsMessageAndOthersTheUnknownOne() {
		Context context = RuntimeEnvironment.getApplication();
		// Each row pairs a ConnectionResult code with the resource id whose text must come back.
		// Comparing against context.getString instead of literal text keeps the test independent
		// of the wording.
		int[][] cases = {
				{ConnectionResult.DEVELOPER_ERROR, R.string.connection_error_misconfigured},
				{ConnectionResult.INTERNAL_ERROR, R.string.connection_error_internal},
				{ConnectionResult.INVALID_ACCOUNT, R.string.connection_error_invalid_account},
				{ConnectionResult.LICENSE_CHECK_FAILED, R.string.connection_error_license_check_failed},
				{ConnectionResult.NETWORK_ERROR, R.string.connection_error_network},
				{ConnectionResult.RESOLUTION_REQUIRED, R.string.connection_error_needs_resolution},
				{ConnectionResult.SERVICE_DISABLED, R.string.connection_error_disabled},
				{ConnectionResult.SERVICE_INVALID, R.string.connection_error_invalid},
				{ConnectionResult.SERVICE_MISSING, R.string.connection_error_missing},
				{ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED, R.string.connection_error_outdated},
				{ConnectionResult.SIGN_IN_REQUIRED, R.string.connection_error_sign_in_required},
				{ConnectionResult.SUCCESS, R.string.connection_error_unknown},
		};
		// Every row is checked on its own, so the order of cases doesn't matter.
		for (int[] c : cases) {
			assertEquals(context.getString(c[1]), LocationServiceErrorMessages.getErrorString(context, c[0]));
		}
	}
}
