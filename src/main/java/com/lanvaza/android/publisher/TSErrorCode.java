/*
 * Lists the failure reasons that can be reported to ad listeners; TSCustomHtmlBanner, for example,
 * passes UNSPECIFIED to onBannerFailedToLoad. Each constant carries a readable message, and
 * toString returns that message instead of the constant's name.
 */
package com.lanvaza.android.publisher;

public enum TSErrorCode {
	EXTERNAL_AD_NETWORK_FAIL("External network error."),

	NO_FILL("No inventory."),

	NO_VALID_AD("No valid ad available"),

	SERVER_ERROR("Unable to connect to LanvaZa adserver."),

	NO_INTERNET("No internet connection"),
	
	HAS_PENDING_REQUEST("LanvaZaAds has pending request."),

	CANCELLED("Ad request was cancelled."),

	PARSING_ERROR("Parsing error."),

	CONNECTION_FAILURE("Connection failed."),

	UNSPECIFIED("Unspecified error."),

	INTERNAL_ERROR("SDK Internal error."),
	
	INVALID_CLASS("Invalid adapter class name."),
	
	AD_EXPIRED("Preloaded ad has expired."),

	INVALID_AD_UNIT_ID("Invalid ad unit id."),

	AD_LOADING_TIMEOUT("Ad loading timed out."),

	INVALID_AD_SIZE("Invalid ad size."),

	MISSING_ANDROID_SUPPORT("Android Support v4 Jar is not present or is invalid. "+
	"Please make sure it is in libs folder and up to date." );

	/**
	 * Set once per constant when the enum is initialized.
	 */
	private final String mMessage;

	private TSErrorCode(String message) {
		mMessage = message;
	}

	@Override
	public String toString() {
		// For example, NO_FILL.toString() gives "No inventory."; use name() to get the identifier.
		return mMessage;
	}
}
