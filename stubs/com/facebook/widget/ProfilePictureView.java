/*
 * Stand-in for the Facebook SDK's ProfilePictureView (see com.facebook.Session): profile pictures
 * can't be fetched from here, so it shows a plain placeholder shape and keeps the profile id.
 */
package com.facebook.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ProfilePictureView extends ImageView {

    private String mProfileId;
    private boolean mCropped;

    public ProfilePictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.GRAY);
    }

    public void setProfileId(String profileId) {
        mProfileId = profileId;
    }

    public String getProfileId() {
        return mProfileId;
    }

    public void setCropped(boolean cropped) {
        mCropped = cropped;
    }
}
