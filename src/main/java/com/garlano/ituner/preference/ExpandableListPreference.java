/*
 * Shows a preference dialog that splits its choices into groups in an expandable list and saves
 * the chosen value as a string. The caller fills four parallel arrays through the setters. Each
 * time the dialog is built, onPrepareDialogBuilder reads the stored value, builds an
 * ExpandableListPreferenceAdapter from those arrays and installs the child-click listener. Tapping
 * a child saves its value and closes the dialog, so the choice is saved on the click and not by a
 * dialog button.
 */
package com.garlano.ituner.preference;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;

import com.garlano.ituner.preference.ExpandableListPreferenceAdapter.Child;
import com.garlano.itunerlib.R;

public class ExpandableListPreference extends DialogPreference {
	private CharSequence[] mEntries;
	private CharSequence[] mEntryGroups;
	private CharSequence[] mEntryImages;
	private CharSequence[] mEntryValues;

	private ExpandableListView mExpandableListView;
	private ExpandableListPreferenceAdapter mAdapter;
	/**
	 * Returns false when no dialog is showing or no adapter has been built yet, which leaves the
	 * click to the list's default handling. Otherwise it consumes the click.
	 */
	private OnChildClickListener mOnChildClickListener = new OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
				int childPosition, long id) {
			Dialog dialog = getDialog();
			if (dialog != null && mAdapter != null) {
				Child child = (Child) mAdapter.getChild(groupPosition, childPosition);
				persistString(child.mEntryValue.toString());
				dialog.dismiss();
				return true;
			}
			return false;
		}
	};

	public ExpandableListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CharSequence[] getEntries() {
		return mEntries;
	}

	public CharSequence[] getEntryGroups() {
		return mEntryGroups;
	}

	public CharSequence[] getEntryImages() {
		return mEntryImages;
	}

	public CharSequence[] getEntryValues() {
		return mEntryValues;
	}

	public CharSequence getValue() {
		// Falls back to "0" when the key has no stored value, the same default that is used to
		// mark the checked row in the dialog.
		return getSharedPreferences().getString(getKey(), "0");
	}

	@SuppressLint("InflateParams")
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);

		String selectedValue = getSharedPreferences().getString(getKey(), "0");

		View view = LayoutInflater.from(getContext()).inflate(R.layout.expandablelistpreference_layout, null);
		mExpandableListView = (ExpandableListView) view.findViewById(R.id.lvExp);

		mAdapter = new ExpandableListPreferenceAdapter(getContext(), mEntries, mEntryValues, mEntryGroups, mEntryImages, selectedValue);
		mExpandableListView.setAdapter(mAdapter);
		mExpandableListView.setOnChildClickListener(mOnChildClickListener);

		int groupsCount = mAdapter.getGroupCount();
		for (int i = 0; i < groupsCount; ++i) {
			// Entries with an empty group name form a group that starts expanded, so they show
			// without a tap. A group whose name does not equal "" starts collapsed.
			if (mAdapter.getGroup(i).equals("")) mExpandableListView.expandGroup(i);
			else mExpandableListView.collapseGroup(i);
		}

		builder.setView(view);
		// Replaces the positive button with one that has an empty label and no listener, so
		// picking a child is how a value gets saved.
		builder.setPositiveButton("", null);
	}

	public void setEntries(CharSequence[] entries) {
		mEntries = entries;
	}

	public void setEntryGroups(CharSequence[] groups) {
		mEntryGroups = groups;
	}

	public void setEntryImages(CharSequence[] images) {
		mEntryImages = images;
	}

	public void setEntryValues(CharSequence[] entryValues) {
		mEntryValues = entryValues;
	}
}
