/*
 * Binds podcast episodes to car list rows that show the title, with backgrounds alternating by
 * position and the row of the episode MediaService is currently playing marked selected.
 * CarPodcastDetailFragment fills the adapter and calls notifyDataSetChanged on play-state changes,
 * so the selection follows playback.
 */
package com.garlano.ituner.navigation.car;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garlano.ituner.data.objects.Playable;
import com.garlano.ituner.data.objects.PodcastEpisodeRemoteObject;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.itunerlib.R;

public class CarPodcastDetailsAdapter extends ArrayAdapter<PodcastEpisodeRemoteObject> {

    private static class Holder {
        TextView mTvEpisodeTitle;
    }

    private final int mResource;

    public CarPodcastDetailsAdapter(Context context, int resource) {
        super(context, resource);
        mResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row reuses the Holder stored in its tag, so the title view is looked up only
        // when a row is inflated.
        Holder holder = new Holder();
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(mResource, parent, false);

            holder.mTvEpisodeTitle = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        PodcastEpisodeRemoteObject episode = getItem(position);
        if (holder.mTvEpisodeTitle != null) {
            holder.mTvEpisodeTitle.setText((episode != null)? episode.getTitle(true) : "");

            int episodeEvenColor = getContext().getResources().getColor(R.color.car_podcast_row_even);
            int episodeOddColor = getContext().getResources().getColor(R.color.car_podcast_row_odd);
            // Even positions take car_podcast_row_even and odd ones take car_podcast_row_odd;
            // position 3, for example, gets the odd color.
            holder.mTvEpisodeTitle.setBackgroundColor(position % 2 == 0? episodeEvenColor : episodeOddColor);

            MediaService service = MediaService.sService;
            Playable currentPlayable = null;
            if (service != null) {
                currentPlayable = service.getCurrentPlayable();
            }

            // Selected only when the service exists, is not stopped and its current playable
            // equals this episode; with no service, no row is highlighted.
            holder.mTvEpisodeTitle.setSelected(
                    service != null
                    && !service.isStoped()
                    && currentPlayable != null
                    && currentPlayable.equals(episode));
        }

        return convertView;
    }
}
