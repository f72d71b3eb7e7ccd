package com.lanvaza.android.publisher;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Object to store information about an ad (instance).
 * Contains information about the ad's attributes, and the list of ad units.
 * 
 */
public class TSAdInstance implements Parcelable {
	
	
	int height;					/* ad height */
	int width;					/* ad width */
	String fallBackUrl; 		/* fallback url */
	
	int refreshInterval; 		/* ad refresh interval */
	int loadingTimeOut; 		/* ad loading time out */
	long expireTime; 			/* time stamp of ad expire time */
	
	/**
	 * For ad adapters to pass any global ad adapter specific information.
	 */
	Map<String, Object> adapterInfo;
	
	/**
	 * For ad adapters to pass the class name to instantiate. 
	 */
	String adapterClassName;
	
	
	List<TSAdUnit> adUnits;		/* list of ad units that this instance contains */
	
	
	public TSAdInstance() {
		adUnits = new ArrayList<TSAdUnit>();
		adapterInfo = new HashMap<String, Object>();
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them, so a change on one side must be
	 * made on the other. An exception stops reading partway and leaves the remaining fields at
	 * their defaults.
	 */
	public TSAdInstance(Parcel in) {
		try {
			adUnits = new ArrayList<TSAdUnit>();
			in.readList(adUnits, TSAdUnit.class.getClassLoader());
			adapterClassName = in.readString();
			adapterInfo = new HashMap<String, Object>();
			//read with the default class loader
			in.readMap(adapterInfo,null);
			fallBackUrl = in.readString();
			expireTime = in.readLong();
			refreshInterval = in.readInt();
			loadingTimeOut = in.readInt();
			width = in.readInt();
			height = in.readInt();
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}
	
	/**
	 * Returns the first ad unit, or null when the list is empty.
	 */
	public TSAdUnit getSingleAdUnit() {
		if (adUnits.size() > 0) {
			return adUnits.get(0);
		} else {
			return null;
		}
	}
	
	/**
	 * Any exception raised while checking counts as invalid.
	 */
	public boolean isValid() {
		try {
			
			//an adapter class name is required; default adapters also need at least one ad unit
			if(adapterClassName == null || adapterClassName.length() == 0){
				return false;
			}
			if(!TSUtils.DEFAULT_ADAPTER_CLASS_NAMES.contains(adapterClassName)){
				return true;
			}
			
			
			if (adUnits.size() <= 0) {
				return false;
			}
			
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
			return false;
		}
		return true;		
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * The write order is the read order of TSAdInstance(Parcel), so the two must stay in step. An
	 * exception is logged and leaves the parcel partly written.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		try {
			dest.writeList(adUnits);
			dest.writeString(adapterClassName);
			dest.writeMap(adapterInfo);
			dest.writeString(fallBackUrl);
			dest.writeLong(expireTime);
			dest.writeInt(refreshInterval);
			dest.writeInt(loadingTimeOut);
			dest.writeInt(width);
			dest.writeInt(height);
		} catch (Exception e) {
			TSUtils.printDebugLog("Exception : " + e.toString());
		}
	}
	
	public static final Parcelable.Creator<TSAdInstance> CREATOR = new Parcelable.Creator<TSAdInstance>(){

		public TSAdInstance createFromParcel(Parcel source) {
			return new TSAdInstance(source);
		}

		public TSAdInstance[] newArray(int size) {
			return new TSAdInstance[size];
		}
		
	};
	
	
}
