/*
 * Carries a close button's width, height and wait time through a Parcel, for example inside an ad
 * unit sent to TSCustomHtmlActivity, which scales the size by screen density and the wait by 1000.
 * The parcel constructor must read the fields in the same order writeToParcel writes them.
 */
package com.lanvaza.android.publisher;

import android.os.Parcel;
import android.os.Parcelable;

public class TSCloseButtonAttributes implements Parcelable {
	int mHeight, mWidth;
	int mWaitTime;

	/**
	 * TSCloseButtonAttributes constructor
	 */
	TSCloseButtonAttributes(int width, int height, int waitTime) {
		mWidth = width;
		mHeight = height;
		mWaitTime = waitTime;
	}

	/**
	 * TSCloseButtonAttributes constructor
	 */
	public TSCloseButtonAttributes(Parcel parcel) {
		try {
			// The read order is height, width, wait time, matching writeToParcel; reordering only
			// one side would swap width and height.
			mHeight = parcel.readInt();
			mWidth = parcel.readInt();
			mWaitTime = parcel.readInt();
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}

	/**
	 * TSCloseButtonAttributes describe contents
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * TSCloseButtonAttributes write to parcel
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		try {
			// Written in the same order the parcel constructor reads them back.
			parcel.writeInt(mHeight);
			parcel.writeInt(mWidth);
			parcel.writeInt(mWaitTime);
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}
	
	/**
	 * TSCloseButtonAttributes parcelable creator
	 */
	public static final Parcelable.Creator<TSCloseButtonAttributes> CREATOR = new Parcelable.Creator<TSCloseButtonAttributes>() {
		@Override
		public TSCloseButtonAttributes createFromParcel(Parcel in) {
			// Delegates to the parcel constructor, which reads the three ints in order.
			return new TSCloseButtonAttributes(in);
		}

		@Override
		public TSCloseButtonAttributes[] newArray(int size) {
			return new TSCloseButtonAttributes[size];
		}
	};
}
