/*
 * An episode is built in memory from its podcast and the episode's id, title and URL, and every
 * field is final. The title is the episode's own, while the subtitle and image come from the
 * podcast. Type -1 keeps it out of favorites and recents. Equality comes from Playable and
 * compares only class and id, so episodes of different podcasts that share an id are equal.
 */
package com.garlano.ituner.data.objects;

import android.support.v4.app.FragmentActivity;

import com.garlano.ituner.media.StreamWrapper;
import com.garlano.ituner.media.service.MediaService;

import java.util.ArrayList;
import java.util.List;

/**
 * One episode of a podcast, read from the podcast's feed; it is not stored.
 */
public class PodcastEpisodeRemoteObject extends Playable {

    private static final long serialVersionUID = 1L;

    /**
     * This must not be null: getImageURL and getSubTitle call it without a check.
     */
    private final PodcastObject mPodcast;
    private final long mId;
    private final String mTitle;
    private final String mUrl;

    public PodcastEpisodeRemoteObject(PodcastObject podcast, long id, String title, String url) {
        mPodcast = podcast;
        mId = id;
        mTitle = title;
        mUrl = url;
    }

    public PodcastObject getPodcast() {
        return mPodcast;
    }

    @Override
    public long getId() {
        return mId;
    }

    @Override
    public int getSelectedEntityType() {
        // -1 means the episode has no favorite or recent type.
        return -1;
    }

    @Override
    public int getPlayerTypeFlags() {
        // Flag value 1 makes isSeekable true. Bit 2 is clear, so the episode cannot be recorded.
        return 1;
    }

    @Override
    public List<StreamWrapper> getUrls() {
        List<StreamWrapper> urls = new ArrayList<>();
        // There is always exactly one stream, with id 0, even when mUrl is null.
        urls.add(new StreamWrapper(0, mUrl));
        return urls;
    }

    @Override
    public String getImageURL() {
        return mPodcast.getImageURL();
    }

    @Override
    public CharSequence getTitle(boolean uppercase) {
        return text(mTitle, uppercase);
    }

    @Override
    public CharSequence getSubTitle(boolean uppercase) {
        return mPodcast.getTitle(uppercase);
    }

    @Override
    public void onClick(FragmentActivity activity) {
        // The episode opens only while the media service is running; otherwise the click does
        // nothing.
        MediaService service = MediaService.sService;
        if (service != null) {
            service.open(this);
        }
    }
}
