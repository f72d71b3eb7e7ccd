/*
 * A ListPreference whose dialog rows also show an image for each entry, drawn by
 * ImageListPreferenceAdapter. Entries and values go through the overridden setters, which also
 * pass them to the superclass, while images are kept only here.
 */
package com.garlano.ituner.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.garlano.itunerlib.R;

public class ImageListPreference extends ListPreference {
	private CharSequence[] mEntries;
	private CharSequence[] mEntryImages;
	private CharSequence[] mEntryValues;

	public ImageListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CharSequence[] getEntryImages() {
		return mEntryImages;
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		mEntries = getEntries();
		mEntryValues = getEntryValues();
		// Uses "0" when nothing is stored under the key.
		String selectedValue = getSharedPreferences().getString(getKey(), "0");
		// The custom adapter is set before the superclass prepares the builder. This preference is
		// passed as the DialogInterface click listener that DialogPreference provides.
		builder.setAdapter(
				new ImageListPreferenceAdapter(getContext(), R.layout.customlistpreference_item, selectedValue, mEntries,
						mEntryImages, mEntryValues), this);
		super.onPrepareDialogBuilder(builder);
	}

	@Override
	public void setEntries(CharSequence[] entries) {
		super.setEntries(entries);
		mEntries = entries;
	}

	public void setEntryImages(CharSequence[] entryImages) {
		mEntryImages = entryImages;
	}

	@Override
	public void setEntryValues(CharSequence[] entryValues) {
		super.setEntryValues(entryValues);
		mEntryValues = entryValues;
	}
}
