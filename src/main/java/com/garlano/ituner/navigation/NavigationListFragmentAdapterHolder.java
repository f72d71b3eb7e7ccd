/*
 * Groups the views of one navigation list row: an image, three text views and a toggle button,
 * with no behavior.
 */
package com.garlano.ituner.navigation;

import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

class NavigationListFragmentAdapterHolder {

    public ImageView mIcon;
    public TextView mTitle;
    public TextView mSubTitle;
    public ToggleButton mToggle;
    public TextView mIconText;
}
