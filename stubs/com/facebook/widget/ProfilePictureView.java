/*
 * Stand-in for the Facebook SDK's ProfilePictureView (see com.facebook.Session): profile pictures
 * can't be fetched from here, so it shows a plain placeholder shape whatever the profile id.
 */
package com.facebook.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ProfilePictureView extends ImageView {

    public ProfilePictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.GRAY);
    }

    public void setProfileId(String profileId) {
    }

    public void setCropped(boolean cropped) {
    }
}
