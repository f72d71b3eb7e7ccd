package com.garlano.ituner.navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.garlano.ituner.navigation.entities.NavigationEntityItem;
import com.garlano.itunerlib.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a navigation list in the entity's row layout. The shown rows may be narrowed by
 * getFilter(); the full list that the filter works from is kept apart from them.
 */
public class NavigationListFragmentAdapter extends ArrayAdapter<NavigationEntityItem> {

    private final int mLayoutId;
    private final boolean mUppercase;
    private List<NavigationEntityItem> mAllItems = new ArrayList<>();
    // One filter, so that each new prefix cancels the filtering of the previous one.
    private final Filter mFilter = new ItemsFilter(this);

    public NavigationListFragmentAdapter(Context context, int itemLayoutId, boolean uppercase) {
        super(context, itemLayoutId, new ArrayList<NavigationEntityItem>());
        mLayoutId = itemLayoutId;
        mUppercase = uppercase;
    }

    static List<NavigationEntityItem> getAllItems(NavigationListFragmentAdapter adapter) {
        return adapter.mAllItems;
    }

    /**
     * Replaces both the full list and the shown rows.
     */
    public void setItems(List<? extends NavigationEntityItem> items) {
        mAllItems = new ArrayList<>(items);
        clear();
        addAll(mAllItems);
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        NavigationListFragmentAdapterHolder holder;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(mLayoutId, parent, false);
            holder = new NavigationListFragmentAdapterHolder();
            holder.mIcon = (ImageView) row.findViewById(R.id.iv_icon);
            holder.mTitle = (TextView) row.findViewById(R.id.tv_title);
            holder.mSubTitle = (TextView) row.findViewById(R.id.tv_subtitle);
            holder.mToggle = (ToggleButton) row.findViewById(R.id.tb_enabled);
            if (holder.mToggle != null) {
                holder.mToggle.setOnCheckedChangeListener(new NavigationToggleListener(this));
            }
            row.setTag(holder);
        } else {
            holder = (NavigationListFragmentAdapterHolder) row.getTag();
        }

        NavigationEntityItem item = getItem(position);
        if (holder.mTitle != null) {
            holder.mTitle.setText(item.getTitle(mUppercase));
        }
        if (holder.mSubTitle != null) {
            CharSequence subTitle = item.getSubTitle(mUppercase);
            holder.mSubTitle.setText(subTitle);
            holder.mSubTitle.setVisibility(subTitle == null || subTitle.length() == 0 ? View.GONE : View.VISIBLE);
        }
        if (holder.mToggle != null) {
            // No tag while the recycled toggle takes this item's state, so the listener ignores it.
            holder.mToggle.setTag(null);
            holder.mToggle.setChecked(item.isEnabled());
            holder.mToggle.setTag(item);
        }
        if (holder.mIcon != null) {
            String url = item.getImageURL();
            // A name such as "drawable/logo" is a bundled image; anything else is loaded as a URL.
            int resId = url == null || url.isEmpty() ? 0
                    : getContext().getResources().getIdentifier(url, null, getContext().getPackageName());
            if (resId != 0) {
                holder.mIcon.setImageResource(resId);
            } else if (url != null && !url.isEmpty()) {
                Picasso.with(getContext()).load(url).placeholder(R.drawable.placeholder_radios)
                        .error(R.drawable.placeholder_radios).into(holder.mIcon);
            } else {
                holder.mIcon.setImageResource(R.drawable.placeholder_radios);
            }
        }
        return row;
    }
}
