/*
 * Forwards a drawer list click to the fragment's selectItem, passing the clicked position and a
 * true flag.
 */
package com.garlano.ituner.navigation.drawer;

import android.view.View;
import android.widget.AdapterView;

class NavigationDrawerItemClickListener implements AdapterView.OnItemClickListener {
    final NavigationDrawerFragment fragment;

    NavigationDrawerItemClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.selectItem(position, true);
    }
}
