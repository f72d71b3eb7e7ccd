/*
 * Applies a toggle button's checked state to the navigation item stored in its tag, then notifies
 * the adapter so the rows redraw.
 */
package com.garlano.ituner.navigation;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ToggleButton;

import com.garlano.ituner.navigation.entities.NavigationEntityItem;

class NavigationToggleListener implements OnCheckedChangeListener {

    final NavigationListFragmentAdapter adapter;

    NavigationToggleListener(NavigationListFragmentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Events from other compound buttons, and from toggles with no tag, change nothing.
        if (buttonView instanceof ToggleButton) {
            NavigationEntityItem navigationItem = (NavigationEntityItem) buttonView.getTag();
            if (navigationItem != null) {
                navigationItem.setEnabled(isChecked);

                adapter.notifyDataSetChanged();
            }
        }
    }
}
