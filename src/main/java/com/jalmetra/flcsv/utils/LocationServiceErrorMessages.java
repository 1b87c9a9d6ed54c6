/*
 * Turns a Google Play services ConnectionResult error code into a readable message taken from the
 * app's string resources. It is a static-only utility; the private constructor means it is never
 * instantiated.
 */
package com.jalmetra.flcsv.utils;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.common.ConnectionResult;
import com.jalmetra.shopperSurprises.R;

public class LocationServiceErrorMessages {
	
	
	/**
	 * The private constructor blocks instances; getErrorString is the only entry point.
	 */
	private LocationServiceErrorMessages(){}
	
	/**
	 * Reads the text through the given context's Resources, so the message follows the device's
	 * current locale. The context must not be null. Each case matches a ConnectionResult constant
	 * to one string resource.
	 */
	public static String getErrorString(Context context, int errorCode) {
		
	      String errorString;
	        
	      Resources resources = context.getResources();
	        
	        // Get an appropriate error string
	        switch (errorCode) {
	        	
	            // A DEVELOPER_ERROR code is reported with the misconfiguration message.
	            case ConnectionResult.DEVELOPER_ERROR:
	                errorString =
	                        resources.getString(R.string.connection_error_misconfigured);
	                break;

	            case ConnectionResult.INTERNAL_ERROR:
	                errorString =
	                        resources.getString(R.string.connection_error_internal);
	                break;

	            case ConnectionResult.INVALID_ACCOUNT:
	                errorString =
	                        resources.getString(R.string.connection_error_invalid_account);
	                break;

	            case ConnectionResult.LICENSE_CHECK_FAILED:
	                errorString =
	                        resources.getString(R.string.connection_error_license_check_failed);
	                break;

	            case ConnectionResult.NETWORK_ERROR:
	                errorString =
	                        resources.getString(R.string.connection_error_network);
	                break;

	            case ConnectionResult.RESOLUTION_REQUIRED:
	                errorString =
	                        resources.getString(R.string.connection_error_needs_resolution);
	                break;

	            case ConnectionResult.SERVICE_DISABLED:
	                errorString =
	                        resources.getString(R.string.connection_error_disabled);
	                break;

	            case ConnectionResult.SERVICE_INVALID:
	                errorString =
	                        resources.getString(R.string.connection_error_invalid);
	                break;

	            case ConnectionResult.SERVICE_MISSING:
	                errorString =
	                        resources.getString(R.string.connection_error_missing);
	                break;

	            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
	                errorString =
	                        resources.getString(R.string.connection_error_outdated);
	                break;

	            case ConnectionResult.SIGN_IN_REQUIRED:
	                errorString =
	                        resources.getString(R.string.connection_error_sign_in_required);
	                break;

	            // Any code not listed above, including SUCCESS, gets the generic unknown-error
	            // message, so the method never returns null.
	            default:
	                errorString =
	                        resources.getString(R.string.connection_error_unknown);
	                break;
	        }
	        
	        return errorString;
	    }
	 

}
