package com.lanvaza.android.publisher;

/**
 * Constants shared by the SDK.
 */
class TSConstants {

	/**
	 * Campaign goal of an ad unit, sent by the server as campaign_goal. Unknown names fall back to
	 * STANDARD.
	 */
	enum TSCampaignGoal {
		STANDARD
	}
}
