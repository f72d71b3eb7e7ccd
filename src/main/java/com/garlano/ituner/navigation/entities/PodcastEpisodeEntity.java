/*
 * Lists the episodes of the podcast that an earlier level put in the filters. It fetches and
 * parses that podcast's feed URL as XML and keeps only the items that have an enclosure url. The
 * title comes from the podcast itself, and the list can be refreshed to fetch the feed again.
 */
package com.garlano.ituner.navigation.entities;

import android.content.Context;
import android.os.Bundle;

import com.garlano.ituner.data.objects.PodcastEpisodeRemoteObject;
import com.garlano.ituner.data.objects.PodcastObject;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The episodes of the filtered podcast, read from its feed: one per feed item with an enclosure.
 */
public class PodcastEpisodeEntity extends ListNavigationEntity<PodcastEpisodeRemoteObject> {
    private static final long serialVersionUID = -5218049734107388871L;

    public PodcastEpisodeEntity(Context context, int containerResourceId) {
        // Title resource 0 is never read, because getTitle below is overridden.
        super(context, containerResourceId, 0);
    }

    @Override
    public List<PodcastEpisodeRemoteObject> getEntityItems(Bundle extras) {
        List<PodcastEpisodeRemoteObject> items = new ArrayList<>();
        // Without a podcast filter, or without a feed URL, an empty list is returned and no
        // request is made.
        PodcastObject podcast = (PodcastObject) mFilters.get(PodcastObject.class);
        if (podcast == null || podcast.mFeedUrl == null || podcast.mFeedUrl.isEmpty()) {
            return items;
        }
        try {
            // Ids count only the kept items, in feed order. For three items where the second has
            // no enclosure, the first gets 0 and the third gets 1.
            long id = 0;
            // A blocking network fetch and parse, so it cannot run on Android's main thread.
            for (Element item : Jsoup.connect(podcast.mFeedUrl).parser(Parser.xmlParser()).get().select("item")) {
                // An empty string when the item has no enclosure or no url attribute; the check
                // below skips those items.
                String url = item.select("enclosure").attr("url");
                if (!url.isEmpty()) {
                    items.add(new PodcastEpisodeRemoteObject(podcast, id++, item.select("title").text(), url));
                }
            }
        } catch (IOException e) {
            // The fetch and parse both happen before the loop, so an error here leaves the list
            // empty.
            e.printStackTrace();
        }
        return items;
    }

    @Override
    public boolean isRefreshable() {
        // Refresh fetches the feed again.
        return true;
    }

    @Override
    public String getTitle() {
        PodcastObject podcast = (PodcastObject) mFilters.get(PodcastObject.class);
        return podcast == null ? "" : podcast.getTitle(false).toString();
    }
}
