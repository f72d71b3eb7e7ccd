/*
 * Binds radio search results to list rows on the car search screen, reusing each row's cached
 * title and icon views through a Holder kept in the row's tag. Rows alternate background colours.
 * A title is marked selected when it matches what the media service is playing, and the station
 * image is loaded asynchronously with Picasso.
 */
package com.garlano.ituner.navigation.car;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlano.ituner.data.objects.Playable;
import com.garlano.ituner.data.objects.RadioObject;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.itunerlib.R;
import com.squareup.picasso.Picasso;

/**
 * {@link CarSearchFragment}'s list view adapter
 */
public class CarSearchAdapter extends ArrayAdapter<RadioObject> {
    /**
     * Layout inflated for every new row; the same id is also handed to ArrayAdapter.
     */
    private final int mResource;

    public CarSearchAdapter(Context context, int resourceId) {
        super(context, resourceId);
        this.mResource = resourceId;
    }

    @Override
    public View getView(int position, View row, final ViewGroup parent) {
        Holder holder;

        // Only a fresh row is inflated and looked up; a recycled row already carries its Holder in
        // its tag, so findViewById is skipped.
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(this.mResource, parent, false);

            holder = new Holder();
            holder.mTvTitle = (TextView) row.findViewById(R.id.tv_title);
            holder.mIvIcon = (ImageView) row.findViewById(R.id.iv_icon);

            row.setTag(holder);
        } else {
            holder = (Holder) row.getTag();
        }

        int evenColor = getContext().getResources().getColor(R.color.car_podcast_row_even);
        int oddColor = getContext().getResources().getColor(R.color.car_podcast_row_odd);
        // Colour is set on every call, not only on inflation, because a recycled row may last have
        // shown a position of the other parity; position 0 gets the even colour and 1 the odd.
        row.setBackgroundColor((position % 2 == 0) ? evenColor : oddColor);

        RadioObject radio = getItem(position);

        if (holder.mTvTitle != null) {
            holder.mTvTitle.setText(radio.getTitle(true));

            final MediaService mediaService = MediaService.sService;
            Playable radioPlaying = (null != mediaService) ? mediaService.getCurrentPlayable() : null;

            // Selected only if a service instance exists, it is not stopped and its current
            // playable equals this radio; otherwise a recycled row loses any earlier selection.
            boolean selected = (null != mediaService
                    && !mediaService.isStoped()
                    && null != radioPlaying
                    && radioPlaying.equals(radio));
            holder.mTvTitle.setSelected(selected);

            String imageUrl = radio.getImageURL();
            if (holder.mIvIcon != null && null != imageUrl && !imageUrl.isEmpty()) {
                // Every "/radios/" segment is rewritten, so ".../radios/a.png" loads as
                // ".../tvos_radios/a.png"; tagging with the context lets Picasso pause or cancel
                // these requests as a group.
                imageUrl = imageUrl.replace("/radios/", "/tvos_radios/");
                Picasso.with(getContext())
                        .load(imageUrl)
                        .tag(getContext())
                        .placeholder(R.drawable.placeholder_radios)
                        .error(R.drawable.placeholder_radios)
                        .into(holder.mIvIcon);
            }
        }
        return row;
    }

    /**
     * Cached views holder
     */
    private static class Holder {
        TextView mTvTitle;
        ImageView mIvIcon;
    }
}
