package com.lanvaza.android.publisher;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Object to store information about an ad unit (creative).
 * Contains actual content to show, and various tracking information.
 */
public class TSAdUnit implements Parcelable {


	String advertiserApp; 					/* advertiser app of the ad unit if any */
	String packageName; 				/* app package name */

	/* Content Field */
	String  verticalHtml;					/* contains vertical ad content */
	String horizontalHtml;					/* contains horizontal ad content */

	/* Campaign goal */
	TSConstants.TSCampaignGoal campaignGoal;

	/* Whether the impression has been sent */
	boolean impressionSent;

	/*Fields for this video to cache*/
	String mediaFileUrl;					/* Media file URL */

	float durationInSeconds;			/* duration of video, or pre-set duration */
	TSCloseButtonAttributes closeButtonAttributes;
	/* Close button attributes */

	Map<String, List<String>> trackingEvents; /* Contains the tracking urls of the video, keyed by event */
	 /* Whether to show the CTA or not.*/
	boolean showToolBar;


	/* Text of the CTA */
	String callToActionText;
	/* Default text of the CTA */
	static String DEFAULT_CALL_TO_ACTION_BUTTON_TEXT = "Learn More";
	static String DEFAULT_CTA_TEXT_COLOR_STRING = "#009ACD"; /* Default color for the button text */
	/* Text color of the CTA */
	String ctaTextColorString;

	/**
	 * contains the number of seconds to wait before close button will show.
	 */
	static int DEFAULT_CLOSE_BUTTON_WAIT_TIME_SEC = 0;


	/* Impression & click tracking urls */
	List<String> impressionUrls;				/* contains the impression urls */
	List<String> clickTrackingUrls;

	/* Click Info */
	String clickThroughUrl; 				/* The url target when user clicks on the ad unit */

	/* LanvaZa tracking urls */
	String lanvaZaImpressionUrl;
	String lanvaZaClickUrl;
	String finalUrl;
	String fullIntentAction;
	

	/**
	 * The lists and the map start empty, so callers can add to them without null checks.
	 */
	public TSAdUnit() {
		this.impressionUrls = new ArrayList<String>();
		this.trackingEvents = new HashMap<String, List<String>>();
		this.clickTrackingUrls = new ArrayList<String>();
	}

	/**
	 * Fields are read in the same order writeToParcel writes them, with muted between
	 * durationInSeconds and callToActionText. Booleans travel as ints, and any nonzero value is
	 * read as true. An exception stops reading, so later fields keep their defaults. A list may
	 * stay null if the failure comes before it is created.
	 */
	public TSAdUnit(Parcel in) {
		try {
			verticalHtml = in.readString();
			horizontalHtml = in.readString();

			lanvaZaImpressionUrl = in.readString();
			lanvaZaClickUrl = in.readString();
			finalUrl = in.readString();
			fullIntentAction = in.readString();
			advertiserApp = in.readString();
			closeButtonAttributes = in.readParcelable(TSCloseButtonAttributes.class.getClassLoader());

			impressionUrls = new ArrayList<String>();
			in.readStringList(impressionUrls);
			clickTrackingUrls = new ArrayList<String>();
			in.readStringList(clickTrackingUrls);
			clickThroughUrl = in.readString();

			trackingEvents = new HashMap<String, List<String>>();
			// Uses a null class loader because the values are lists of strings.
			in.readMap(trackingEvents,null);

			mediaFileUrl = in.readString();

			durationInSeconds = in.readFloat();

			muted = in.readInt() == 0? false : true;

			callToActionText = in.readString();
			showToolBar = in.readInt() == 0? false : true;
			ctaTextColorString = in.readString();

			impressionSent = in.readInt() == 0? false: true;

			// valueOf throws on a null or unknown name. The exception is caught, and campaignGoal
			// and packageName are left unset.
			campaignGoal = TSConstants.TSCampaignGoal.valueOf(in.readString());
			packageName = in.readString();
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}

	/* Whether the video is muted */
	boolean muted;


	public int describeContents() {
		return 0;
	}

	/**
	 * The order must match TSAdUnit(Parcel) field for field. If campaignGoal is null, the
	 * exception is logged and packageName is not written.
	 */
	public void writeToParcel(Parcel out, int flag) {
		try {
			out.writeString(verticalHtml);
			out.writeString(horizontalHtml);
			out.writeString(lanvaZaImpressionUrl );
			out.writeString(lanvaZaClickUrl);
			out.writeString(finalUrl);
			out.writeString(fullIntentAction);
			out.writeString(advertiserApp);
			out.writeParcelable(closeButtonAttributes, flag);
			out.writeStringList(impressionUrls);
			out.writeStringList(clickTrackingUrls);
			out.writeString(clickThroughUrl);
			out.writeMap(trackingEvents);

			out.writeString(mediaFileUrl);

			out.writeFloat(durationInSeconds);
			// Booleans are written as 1 or 0 for the reader's int checks.
			out.writeInt(muted == true? 1 : 0);

			out.writeString(callToActionText);
			out.writeInt(showToolBar == true? 1 : 0);
			out.writeString(ctaTextColorString);

			out.writeInt(impressionSent ? 1 : 0);
			
			out.writeString(campaignGoal.name());
			out.writeString(packageName);
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}

	public static final Parcelable.Creator<TSAdUnit> CREATOR = new Parcelable.Creator<TSAdUnit>() {

		public TSAdUnit createFromParcel(Parcel in) {
			System.out.println(" ===== creating new TSAdUnit parcel. In createFromParcel");
			return new TSAdUnit(in);
		}

		public TSAdUnit[] newArray(int size) {
			return new TSAdUnit[size];
		}
	};



}
