/*
 * A track shipped with the app, built from one entry of the assets file music.json and played from
 * a file descriptor rather than stream URLs. get(long) reads the JSON array and returns the first
 * entry with a matching id. getFileDescriptor resolves the audio from the APK expansion zip or the
 * music/ asset folder, and stores descriptor, offset and length in public fields. The offset and
 * length getters only read those fields, so call getFileDescriptor first. In the free version,
 * tracks not marked free show a lock in their title, and testReachedLimit starts an in-app
 * purchase once playback reaches TIME_LIMIT.
 */
package com.garlano.ituner.data.objects;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.widget.Toast;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.garlano.ituner.MyApplication;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.billing.BillingManager;
import com.garlano.ituner.media.StreamWrapper;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.ituner.utils.Utils;
import com.garlano.ituner.version.VersionManager;
import com.garlano.itunerlib.R;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BundledMusic extends Playable implements Comparable<BundledMusic> {
	
	private static final long serialVersionUID = -331205634000861360L;
	
	public long mId;
	public String mTitle, mArtist, mImageUrl, mFileName, mWikiUrl;

	public FileDescriptor mFileDescriptor;
	public long mFileDescriptorOffset, mFileDescriptorLength;
		
	public boolean mFreeVersion;
	
	/**
	 * Returns null when no entry has the id or when reading or parsing fails. An entry without an
	 * id counts as id 0, so get(0) matches the first such entry.
	 */
	public static BundledMusic get(long id) {
		try {
			InputStream is =  MyApplication.getInstance().getAssets().open("music.json");
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			is.close();

			JSONArray tops = new JSONArray(new String(buffer, "UTF-8"));

		    for (int i = 0; i < tops.length(); i++) {
		    	JSONObject obj = tops.optJSONObject(i);
		    	// Elements that are not JSON objects are skipped.
		    	if(obj != null) {
		    		long thisId = obj.optLong("id", 0);

		    		if(thisId == id) {
			    		return fromJSON(obj);
		    		}
		    	}
			}
		    
		} catch (IOException | JSONException e) {
	    	e.printStackTrace();
	    }
    	
		return null;
	}

	/**
	 * One entry of music.json as a track. Missing fields default as in get(long).
	 */
	public static BundledMusic fromJSON(JSONObject obj) {
		final BundledMusic t = new BundledMusic();
		t.mId = obj.optLong("id", 0);
		t.mTitle = obj.optString("title", "");
		t.mArtist = obj.optString("author", "");
		t.mImageUrl = obj.optString("image", "");
		t.mFileName = obj.optString("filename", "");
		t.mWikiUrl = obj.optString("wikipedia", "");
		t.mFreeVersion = obj.optBoolean("free", false);
		return t;
	}
	
	/**
	 * When neither source yields a descriptor, the three fields keep their previous values, which
	 * are null and 0 on a fresh track.
	 */
	private void getFileInfo() {
    	AssetFileDescriptor assetFd = null;
		
    	try {
    		// With no file name there is nothing to open. A failed open is only logged, which
    		// leaves assetFd null.
    		if(mFileName != null && !mFileName.isEmpty()) {
        		assetFd = MyApplication.getInstance().getAssets().openFd("music/"+mFileName);
        	}
			
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The expansion file, when present and holding the track, takes the place of the bundled asset
    	AssetFileDescriptor fd = assetFd;
		try {
			final ZipResourceFile expansionFile = APKExpansionSupport.getAPKExpansionZipFile(MyApplication.getInstance().getApplicationContext(), VersionManager.getInstance().getExpansionVersion(), 0);
			if(expansionFile != null && mFileName != null && !mFileName.isEmpty()) {
				// The zip is searched by the bare file name, without the music/ prefix the asset
				// lookup uses.
				fd = expansionFile.getAssetFileDescriptor(mFileName);
				if(fd == null) {
					fd = assetFd;
				}
			}
        	
        	
        } catch (IOException e) {
            e.printStackTrace();
        }
		
		// Offset and length are needed because both an asset descriptor and a zip entry are slices
		// of a larger file.
		if(fd != null) {
			mFileDescriptor = fd.getFileDescriptor();
			mFileDescriptorOffset = fd.getStartOffset();
			mFileDescriptorLength = fd.getLength();
		}		
	}

	@Override
	public int compareTo(BundledMusic another) {
		// Sorts by artist, then title. For example, artist A with title Z sorts before artist B
		// with title A.
		if(mArtist.equals(another.mArtist))
			return mTitle.compareTo(another.mTitle);
		return mArtist.compareTo(another.mArtist);
	}

    /**
     * Resolves the file again on every call.
     */
    public FileDescriptor getFileDescriptor() {
		getFileInfo();
		return mFileDescriptor;
	}

	public long getFileDescriptorOffset() {
		return mFileDescriptorOffset;
	}

	public long getFileDescriptorLength() {
		return mFileDescriptorLength;
	}

	public long getId() {
		return mId;
	}

	@Override
	public int getPlayerTypeFlags() {
		return 1;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public String getImageURL() {
		String ret = "";
		if(mImageUrl != null && !mImageUrl.isEmpty()) {
			// Drops the extension and lowercases the name to form a drawable path. For example,
			// "Cover.PNG" gives "drawable/cover".
			ret = "drawable/"+mImageUrl.substring(0, mImageUrl.lastIndexOf('.')).toLowerCase();
		}
		return ret;
	}

	@Override
	public CharSequence getTitle(boolean unlockVersion) {
		if(mTitle == null)
			return "";
		
		SpannableStringBuilder fullString = new SpannableStringBuilder();
		// The lock shows only when the caller has not unlocked the track, the track is not free,
		// and the app is the free version.
		if(!unlockVersion && !mFreeVersion && VersionManager.getInstance().isFree()) {
			// Two spaces: the image span covers the first, and the second separates the lock from
			// the title.
			fullString.append("  ");
		
			
			Drawable d = MyApplication.getInstance().getApplicationContext().getResources().getDrawable(R.drawable.m_locker);
        	
        	// 18dp converted to pixels for the screen density. For example, it is 36 px at density
        	// 2.0.
        	float sizeInPixels = 18f;  
        	sizeInPixels = TypedValue.applyDimension(
        	        TypedValue.COMPLEX_UNIT_DIP, 
        	        sizeInPixels, 
        	        MyApplication.getInstance().getResources().getDisplayMetrics()
        	);  
        	
        	d.setBounds(0, 0, (int)(sizeInPixels), (int)(sizeInPixels));
			 
			fullString.setSpan(new ImageSpan(d), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		fullString.append(mTitle);
		
		return fullString;
	}

	@Override
	public CharSequence getSubTitle(boolean unlockVersion) {
		return mArtist != null ? mArtist : "";
	}

	public int getSelectedEntityType() {
		return 3;
	}

	public boolean isPausable() {
		return false;
	}
	
	private static final long TIME_LIMIT = 30000;
	
	public boolean testReachedLimit(long time) {
		Context ctx = MyApplication.getInstance().getApplicationContext();
		
		// The limit applies only to a non-free track in the free version, and time is inclusive:
		// 30000 reaches it, 29999 does not. Reaching it starts the purchase, shows the price in a
		// toast, and returns true. Every other case returns false.
		if(!mFreeVersion && VersionManager.getInstance().isFree() && time >= TIME_LIMIT) {
			BillingManager mgr = BillingManager.getInstance();
			mgr.purchaseInapp();
			Utils.showToast(ctx, ctx.getString(R.string.trans_bundled_music_inapp, mgr.getInappPrice()), Toast.LENGTH_LONG);
			return true;
		}
		
		return false;
	}
	
	/**
	 * A bundled track has no stream URLs, because playback goes through getFileDescriptor.
	 */
	public List<StreamWrapper> getUrls() {
		return null;
	}
	
	@Override
	public void onClick(FragmentActivity activity) {
		// Does nothing while no media service is running. Otherwise the event is reported before
		// the service opens this track.
		MediaService service = MediaService.sService;
    	if(service != null) {

    		AnalyticsManager.getInstance().reportEvent("TRIED_TO_PLAY", "APP_MUSIC", "", 0L);
    		service.open(this);
    	}
	}

	public MusicObject getMusic() {
		return null;
	}

	@Override
	public String getSearchString() {
		return mTitle+" "+mArtist;
	}
	
}
