/*
 * Turns a VAST XML string into a TSAdUnit by streaming through it with a pull parser. parseVast
 * remembers the name of the tag just opened and files each text event under that name. Impression,
 * click-tracking and per-event tracking URLs are appended, while duration, click-through and media
 * file keep the last value seen. A parse error ends the scan and returns whatever was filled in so
 * far.
 */
package com.lanvaza.android.publisher;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class TSVastParser {
	
	/* Private Methods */
	private static float getDurationInSeconds(String durationString) {
		try {
			// Expects HH:MM:SS, optionally with a fraction: 01:02:03.5 gives 3600 + 120 + 3.5 =
			// 3723.5. Fewer than three fields, or a field that is not a number, returns 0.
			String[] splitTime = durationString.split(":");
			float hours = Float.parseFloat(splitTime[0]);
			float minutes = Float.parseFloat(splitTime[1]);
			float seconds = Float.parseFloat(splitTime[2]);

			return ( (hours * 60 * 60) + (minutes * 60) + seconds );
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
			return 0;
		}
	}
	
	/* Package Methods */
	static TSAdUnit parseVast(String vastXmlString) {
		TSAdUnit adUnit = new TSAdUnit();
		
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xmlParser = factory.newPullParser();
			// A null input throws NullPointerException here, and the catch below turns it into an
			// empty unit.
			xmlParser.setInput(new StringReader(vastXmlString));
			
			int eventType = xmlParser.getEventType();
			String currentTagName = null;
			String trackingEventName = null;
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					currentTagName = xmlParser.getName();
					if ("Tracking".equals(currentTagName)) {
						// The event attribute is looked up by name, wherever it stands; a tag
						// without one files its URLs under no event name.
						trackingEventName = xmlParser.getAttributeValue(null, "event");
					}
				} else if (eventType == XmlPullParser.TEXT) {
					if (currentTagName != null) {
						if ("Impression".equals(currentTagName)) {
							adUnit.impressionUrls.add(xmlParser.getText().trim());
						} else if ("Duration".equals(currentTagName)) {
							adUnit.durationInSeconds = getDurationInSeconds(xmlParser.getText()); 
						} else if ("Tracking".equals(currentTagName)) {
							// A list is created on first use for each event name and then appended
							// to, so repeated Tracking tags for one event accumulate.
							List<String> listOfTrackingEventUrls = adUnit.trackingEvents.get(trackingEventName);
							if (listOfTrackingEventUrls == null) {
								listOfTrackingEventUrls = new ArrayList<String>();
							}
							listOfTrackingEventUrls.add(xmlParser.getText().trim());
							adUnit.trackingEvents.put(trackingEventName, listOfTrackingEventUrls);
						} else if ("ClickThrough".equals(currentTagName)) {
							adUnit.clickThroughUrl = xmlParser.getText().trim();
						} else if ("ClickTracking".equals(currentTagName)) {
							adUnit.clickTrackingUrls.add(xmlParser.getText().trim());
						} else if ("MediaFile".equals(currentTagName)) {
							adUnit.mediaFileUrl = xmlParser.getText().trim();
						}
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					// Cleared on every end tag, so whitespace after a closing tag is not filed
					// under that tag.
					currentTagName = null;
				}
				
				eventType = xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			return adUnit;
		} catch (IOException e) {
			return adUnit;
		} catch (NullPointerException e) {
			return adUnit;
		} catch (ArrayIndexOutOfBoundsException e) {
			return adUnit;
		}
		
		return adUnit;
	}
}
