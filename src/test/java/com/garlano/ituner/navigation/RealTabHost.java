package com.garlano.ituner.navigation;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost and its tab specs run their own code: Robolectric's shadow looks the tab strip up
 * in the activity, so it finds none while a fragment builds its view (robolectric.properties names
 * both shadows).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
