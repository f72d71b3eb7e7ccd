/*
 * Draws one row per entry for ImageListPreference, made of a checkable title and an icon. Each row
 * is read by position from three parallel arrays passed to the constructor, and the row whose
 * value equals the selected value is shown checked. Inflated rows carry a Holder in their tag, so
 * a reused view skips the findViewById lookups.
 */
package com.garlano.ituner.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.garlano.itunerlib.R;
import com.squareup.picasso.Picasso;

public class ImageListPreferenceAdapter extends ArrayAdapter<CharSequence> {

    public static class Item {
        public String mCategory;
        public String mImageUrl;
        public String mTitle;
    }

    private static class Holder {
        public ImageView mIcon;
        public CheckedTextView mTitle;
    }

    /**
     * Set on every getView call to the holder of the row being bound at that moment; it carries no
     * state from one call to the next.
     */
    private Holder mHolder;
    private final int mResource;
    private CharSequence[] mEntries;
    private CharSequence[] mEntryImages;
    private CharSequence[] mEntryValues;
    private CharSequence mSelectedValue;

    /**
     * entries, entryImages and entryValues are read at the same index, so the image and value
     * arrays must be at least as long as entries, which ArrayAdapter also uses to set the row
     * count.
     */
    public ImageListPreferenceAdapter(Context context, int textViewResourceId, CharSequence selectedValue,
            CharSequence[] objects, CharSequence[] entryImages,
            CharSequence[] entryValues) {
        super(context, textViewResourceId, objects);
        mResource = textViewResourceId;
        mEntries = objects;
        mEntryImages = entryImages;
        mEntryValues = entryValues;
        mSelectedValue = selectedValue;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(mResource, parent, false);

            mHolder = new Holder();
            mHolder.mTitle = (CheckedTextView) view.findViewById(android.R.id.text1);
            mHolder.mIcon = (ImageView) view.findViewById(R.id.iv_icon);
            view.setTag(mHolder);
        } else {
            view = convertView;
            mHolder = (Holder) convertView.getTag();
        }

        CharSequence itemValue = mEntryValues[position];
        CharSequence itemTitle = mEntries[position];
        if (itemTitle != null && mHolder.mTitle != null) {
            mHolder.mTitle.setText(itemTitle);
            // The row is checked only when the stored value equals this row's value.
            boolean checked = mSelectedValue.equals(itemValue);
            mHolder.mTitle.setChecked(checked);
        }

        CharSequence itemUrl = mEntryImages[position];
        if (itemUrl != null && mHolder.mIcon != null) {
            if (!itemUrl.equals("")) {
                // A nonzero id means the string names a packaged resource. Otherwise the string is
                // treated as an image location for Picasso, with the placeholder shown while
                // loading and on failure.
                int resId = getContext().getResources()
                        .getIdentifier(itemUrl.toString(), null, getContext().getPackageName());

                if (resId != 0) {
                    Drawable drawable = getContext().getResources().getDrawable(resId);
                    mHolder.mIcon.setImageDrawable(drawable);
                } else {
                    Picasso.with(getContext()).load(itemUrl.toString()).placeholder(R.drawable.placeholder_radios)
                            .error(R.drawable.placeholder_radios).into(mHolder.mIcon);
                }
            } else {
                // An empty image string still sets the placeholder, so a recycled row does not
                // keep the previous row's icon.
                mHolder.mIcon.setImageResource(R.drawable.placeholder_radios);
            }
        }

        return view;
    }
}
