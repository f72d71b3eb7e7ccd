package com.bosch.myspin.serversdk.service.client;

import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;

/**
 * {@link android.view.View.OnClickListener} that moves the focus from a {@link SearchView} to its
 * encapsulated {@link EditText}.
 */
class SearchViewClickListener implements View.OnClickListener {
    final View searchView;
    final EditText editText;
    final KeyboardHandler keyboardHandler;

    SearchViewClickListener(KeyboardHandler keyboardHandler, View searchView, EditText editText) {
        this.keyboardHandler = keyboardHandler;
        this.searchView = searchView;
        this.editText = editText;
    }

    /**
     * Focus leaves the SearchView first, then goes to its EditText. The cast throws
     * ClassCastException if searchView is not a SearchView.
     */
    @Override public void onClick(View v) {
        ((SearchView) searchView).clearFocus();
        editText.requestFocus();
    }
}
