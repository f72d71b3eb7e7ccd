/*
 * Holds one native ad built from a JSON string: the constructor rejects data lacking a non-empty
 * title, description, icon or url_market, then the private setters fill the display fields in a
 * fixed order and setIsLoaded decides readiness from them. Title and description get a charset
 * repair, icon and rate image are decoded from Base64 into bitmaps, and a missing rate becomes 0.
 * The object round-trips through a Parcel in the field order writeToParcel uses, and clickNativeAd
 * opens the market URL.
 */
package com.tappx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class TAPPXAdNativeObject implements Parcelable {

	/* PRIVATE FIELDS ************************************************************************ */
	private JSONObject	mJson			= null;
	/**
	 * Kept alongside mJson because only the raw string goes into a Parcel; the Parcel constructor
	 * parses it again.
	 */
	private String		mJsonString	= null;

	private String		mTitle		= null;
	private String		mDescription	= null;
	private Bitmap		mIconImage		= null;

	private Bitmap		mRateImage		= null;
	private float		mRateValue		= 0;
	private Uri			mMarketUrl		= null;

	/**
	 * True only when title and description are non-empty and the icon decoded to a bitmap.
	 */
	private boolean		mIsLoaded 		= false;

	/* CONSTRUCTORS ************************************************************************** */
	
	private TAPPXAdNativeObject( Parcel parcel ) {
		// Fields are read in the same order writeToParcel writes them; changing one side alone
		// shifts every later value.
		mJsonString			= parcel.readString();
		try {
			mJson = new JSONObject( mJsonString );
		}
		catch(JSONException e){
			// A string that no longer parses leaves mJson null, but the copied display fields
			// below are still restored.
			mJson = null;
		}
		mTitle			= parcel.readString();
		mDescription	= parcel.readString();
		mIconImage		= parcel.readParcelable( Bitmap.class.getClassLoader() );

		mRateImage		= parcel.readParcelable( Bitmap.class.getClassLoader() );		
		mRateValue		= parcel.readFloat();
		mMarketUrl		= parcel.readParcelable( Uri.class.getClassLoader() );
		
		mIsLoaded		= (parcel.readByte() == 1);
	}
	
	/**
	 * @throws JSONException
	 * @throws UnsupportedEncodingException
	 */
	public TAPPXAdNativeObject( String json_string ) throws JSONException, UnsupportedEncodingException {

		mJsonString = json_string;
		// A null or empty string skips parsing, so mJson stays null and the check below throws.
		if( mJsonString != null && !mJsonString.equals("") ) {
			mJson = new JSONObject( mJsonString );
			if( mJson != null ) {
				// All four required keys absent or null is rejected; if only some are missing,
				// getString in the next test throws JSONException instead.
				if( mJson.isNull("title") && mJson.isNull("description") && mJson.isNull("icon") && mJson.isNull("url_market") ) {
					mJson = null;
				}
				else if( mJson.getString("title").equals("") || mJson.getString("description").equals("") || mJson.getString("icon").equals("") || mJson.getString("url_market").equals("") ) {
					mJson = null;
				}
			}
		}

		// So callers only get an object whose JSON had non-empty title, description, icon and
		// url_market.
		if( mJson == null ) {
			throw new JSONException("TAPPXAdNativeObject: Invalid data for constructor");
		}

		// Title, description, icon and market URL rethrow on failure, while rate image and rate
		// fall back to defaults; setIsLoaded must run last as it reads the fields set before it.
		setTitle();
		setDescription();
		setIcon();
		setRateImage();
		setRateValue();
		setMarketURL();

		setIsLoaded();

	}

	/* SETTERS ************************************************************************ */

	private void setDescription() throws JSONException, UnsupportedEncodingException {
		try{
			// Turns the characters back into ISO-8859-1 bytes and decodes those as UTF-8, undoing
			// text decoded with the wrong charset: "Ã©" becomes "é".
			mDescription = new String( mJson.getString("description").getBytes("ISO-8859-1"), "UTF-8" );
		}
		catch( JSONException e ) {
			Log.i(":tappx_v2.2.09", "TAPPXAdNativeObject: Error retrieving Description");
			throw e;
		} catch ( UnsupportedEncodingException e ) {
			Log.i(":tappx_v2.2.09", "TAPPXAdNativeObject: Error retrieving Description (Encoding)");
			throw e;
		}
	}

	/**
	 * @throws JSONException
	 */
	private void setIcon() throws JSONException {
		try{
			// Invalid Base64 makes Base64.decode throw IllegalArgumentException, which is not
			// caught here and leaves the constructor.
			byte[] data = Base64.decode(mJson.getString("icon"),Base64.DEFAULT);
			// Bytes that are not an image give a null bitmap, which keeps IsLoaded false rather
			// than throwing.
			mIconImage = BitmapFactory.decodeByteArray(data, 0,data.length);
		}
		catch( JSONException e ) {
			Log.i(":tappx_v2.2.09", "TAPPXAdNativeObject: Error retrieving Icon");
			throw e;
		}
	}

	/**
	 * IMPORTANT: this method is invoked when the object is built
	 */
	private void setIsLoaded(){
		if( mTitle != null && mDescription != null && mIconImage != null ){
			if( !mTitle.equals("") && !mDescription.equals("") ){
				mIsLoaded = true;
			}
		}
	}

	/**
	 * @throws JSONException
	 */
	private void setMarketURL() throws JSONException {
		try{
			mMarketUrl = Uri.parse( mJson.getString("url_market") );
		}
		catch( JSONException e ) {
			Log.i(":tappx_v2.2.09", "TAPPXAdNativeObject: Error retrieving MarketURL");
			throw e;
		}
	}

	private void setRateImage() {
		mRateImage = null;
		try{
			// Bytes that are not an image leave mRateImage null.
			byte[] data = Base64.decode(mJson.getString("rate_img"),Base64.DEFAULT);
			mRateImage = BitmapFactory.decodeByteArray(data, 0,data.length);
		}
		catch( JSONException e ) {
			// A missing rate_img key gives a 1x1 placeholder, so getRateImage returns a bitmap in
			// that case.
			mRateImage = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			Log.i(":tappx_v2.2.09", "TAPPXAdNativeObject: Error retrieving RateImage :: set to 1x1 pixel transparent image");
		}
	}

	private void setRateValue() {
		try{
			// A rate of "4.5" gives 4.5f; a missing key or text like "n/a" gives 0.
			mRateValue = Float.valueOf( mJson.getString("rate") );
		}
		catch( NumberFormatException e ) {
			mRateValue = 0f;
			Log.i(":tappx_v2.2.09", "TAPPXAdNativeObject: Error retrieving Rate :: set to 0!");
		}
		catch( JSONException e ) {
			mRateValue = 0f;
			Log.i(":tappx_v2.2.09", "TAPPXAdNativeObject: Error retrieving Rate :: set to 0!");
		}
	}

	private void setTitle() throws JSONException, UnsupportedEncodingException {
		try{
			mTitle = new String(mJson.getString("title").getBytes("ISO-8859-1"), "UTF-8");
		}
		catch( JSONException e ){
			Log.i(":tappx_v2.2.09", "TAPPXAdNativeObject: Error retrieving Title");
			throw e;
		} catch( UnsupportedEncodingException e ){
			Log.i(":tappx_v2.2.09", "TAPPXAdNativeObject: Error retrieving Title (Encoding)");
			throw e;
		}
	}


	/* PUBLIC METHODS ************************************************************************ */

	public boolean IsLoaded() {
		return mIsLoaded;
	}

	public void clickNativeAd( Activity activity ) {
		Log.d(":tappx_v2.2.09", "NativeAd clicked!");
		// Can be null after restoring from a Parcel that carried no URI.
		if( mMarketUrl != null ){
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(mMarketUrl);
			activity.startActivity( intent );
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getDescription() {
		return mDescription;
	}

	public Bitmap getIcon() {
		return mIconImage;
	}

	public float getRate() {
		return mRateValue;
	}

	public Bitmap getRateImage() {
		return mRateImage;
	}

	public String getTitle() {
		return mTitle;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString( mJsonString );
		dest.writeString( mTitle );
		dest.writeString( mDescription );
		dest.writeParcelable( mIconImage, flags );

		dest.writeParcelable( mRateImage, flags );
		dest.writeFloat( mRateValue );
		dest.writeParcelable( mMarketUrl, flags );
		
		dest.writeByte( (byte)(mIsLoaded ? 1 : 0) );
	}
	
	/**
	 * Android rebuilds the object from a Parcel through the private constructor.
	 */
	public static final Parcelable.Creator<TAPPXAdNativeObject> CREATOR = new Parcelable.Creator<TAPPXAdNativeObject>() {
        public TAPPXAdNativeObject createFromParcel(Parcel in) {
             return new TAPPXAdNativeObject(in);
        }
       
        public TAPPXAdNativeObject[] newArray(int size) {
             return new TAPPXAdNativeObject[size];
        }
   };

}
