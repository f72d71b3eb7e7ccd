/*
 * Stand-in for the Facebook SDK's LoginButton (see com.facebook.Session): a button that shows
 * "Facebook". Sign-in can't be reached from here, so a click opens no session.
 */
package com.facebook.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.widget.Button;

public class LoginButton extends Button {

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Facebook");
    }

    public void setFragment(Fragment fragment) {
    }

    public void setReadPermissions(String... permissions) {
    }
}
