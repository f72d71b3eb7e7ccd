/*
 * Turns four parallel arrays (labels, values, group names and image references) into the groups
 * and rows of an expandable list. The constructor walks the arrays once, keeps each distinct group
 * name in first-seen order and files a Child record under that group's position. The getters then
 * read those structures by position. A row is shown checked when its value matches the selected
 * value, and its icon comes from a packaged resource when the image string names one, otherwise
 * from Picasso.
 */
package com.garlano.ituner.preference;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlano.itunerlib.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ExpandableListPreferenceAdapter extends BaseExpandableListAdapter {

    /**
     * One row: its label, its image reference (a resource name or a location handed to Picasso)
     * and the value that is stored when the row is picked.
     */
    public static class Child {
        public CharSequence mEntry;
        public CharSequence mEntryImage;
        public CharSequence mEntryValue;
    }

    private final CharSequence[] mEntries;
    private final CharSequence[] mEntryValues;
    private final CharSequence[] mEntryGroups;
    private final CharSequence[] mEntryImages;
    private final Context mContext;
    private final CharSequence mSelectedValue;
    private final List<CharSequence> mGroups;
    /**
     * Maps a group's position in mGroups to its rows, kept in array order.
     */
    private final SparseArray<List<Child>> mGroupChildren;

    public ExpandableListPreferenceAdapter(Context context, CharSequence[] entries, CharSequence[] entriesValues,
            CharSequence[] groups, CharSequence[] images, CharSequence selectedValue) {
        mContext = context;
        mGroups = new ArrayList<>();
        mGroupChildren = new SparseArray<>();
        mEntries = entries;
        mEntryValues = entriesValues;
        mEntryGroups = groups;
        mEntryImages = images;

        // All four arrays are indexed by j, so the value, image and group arrays must be at least
        // as long as the entries array. Example: groups {"", "Rock", ""} for entries A, B, C give
        // mGroups {"", "Rock"}, with group 0 holding A and C and group 1 holding B.
        for (int j = 0; j < mEntries.length; j++) {
            Child child = new Child();
            child.mEntry = mEntries[j];
            child.mEntryValue = mEntryValues[j];
            child.mEntryImage = mEntryImages[j];
            CharSequence group = mEntryGroups[j];
            if (!mGroups.contains(group)) mGroups.add(group);

            int index = mGroups.indexOf(group);
            List<Child> children = mGroupChildren.get(index);
            children = children == null ? new ArrayList<Child>() : children;
            // Child does not override equals, so contains compares references and never finds a
            // freshly made Child. Repeated entries therefore each get their own row.
            if (!children.contains(child)) children.add(child);
            mGroupChildren.put(index, children);
        }

        mSelectedValue = selectedValue;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mGroupChildren.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        Child child = (Child) getChild(groupPosition, childPosition);
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.customlistpreference_item, parent, false);
        }

        CheckedTextView label = (CheckedTextView) view.findViewById(android.R.id.text1);
        if (child.mEntry != null && label != null) {
            label.setText(child.mEntry);
            // The row is checked when its value equals the value that was stored when the dialog
            // was built.
            label.setChecked(child.mEntryValue.equals(mSelectedValue));
        }

        ImageView iconView = (ImageView) view.findViewById(R.id.iv_icon);
        if (child.mEntryImage != null && iconView != null) {
            if (!child.mEntryImage.equals("")) {
                // The image string is first looked up as a resource name in the app package.
                // getIdentifier returns 0 when nothing matches, and then the same string goes to
                // Picasso, which shows the placeholder while loading and on error.
                int resId = mContext.getResources()
                        .getIdentifier(child.mEntryImage.toString(), null, mContext.getPackageName());

                if (resId != 0) {
                    iconView.setImageDrawable(mContext.getResources().getDrawable(resId));
                } else {
                    Picasso.with(mContext).load(child.mEntryImage.toString())
                            .placeholder(R.drawable.placeholder_radios).error(R.drawable.placeholder_radios)
                            .into(iconView);
                }
            } else {
                iconView.setImageResource(R.drawable.placeholder_radios);
            }
        }

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group position with no list of rows reports 0 children instead of failing.
        List<Child> children = mGroupChildren.get(groupPosition);
        if (children != null) return children.size();
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        CharSequence group = (CharSequence) getGroup(groupPosition);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view;

        // A null or empty group name gets a separate layout; this is the group for entries that
        // were given no group name.
        if (group == null || group.equals("")) {
            view = inflater.inflate(R.layout.expandablelistpreference_empty_group_layout, parent, false);
        } else {
            view = inflater.inflate(R.layout.expandablelistpreference_group_layout, parent, false);
        }

        TextView lblListHeader = (TextView) view.findViewById(R.id.lblListHeader);
        if (lblListHeader != null) lblListHeader.setText(group);

        return view;
    }

    @Override
    public boolean hasStableIds() { return false; }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) { return true; }

}
