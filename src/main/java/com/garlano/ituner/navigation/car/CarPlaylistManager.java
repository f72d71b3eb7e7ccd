/*
 * Keeps one process-wide list of playable items that the car screens step through. setPlaylist
 * filters a list of navigation items down to radio stations and podcast episodes, unwrapping
 * favorites, and announces the change by local broadcast. getNext and getPrevious then find
 * neighbours by position, and fall back to the item's own next and previous links when it is not
 * in the list.
 */
package com.garlano.ituner.navigation.car;

import android.content.Intent;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.data.objects.Playable;
import com.garlano.ituner.data.objects.PodcastEpisodeRemoteObject;
import com.garlano.ituner.data.objects.RadioObject;
import com.garlano.ituner.navigation.entities.FavoriteEntityItem;
import com.garlano.ituner.navigation.entities.NavigationEntityItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class that holds the singleton instance of the current playlist
 */
public class CarPlaylistManager {

    public static final String BROADCAST_CAR_PLAYLIST_CHANGED = "com.garlano.ituner.BROADCAST_CAR_PLAYLIST_CHANGED";

    /**
     * Created lazily on the first getInstance call and then reused by every later call.
     */
    private static CarPlaylistManager sInstance;

    public static CarPlaylistManager getInstance() {
        if (sInstance == null) {
            sInstance = new CarPlaylistManager();
        }

        return sInstance;
    }

    private final ArrayList<Playable> mCurrentPlaylist = new ArrayList<>();

    public Playable getNext(Playable current) {
        if (current != null) {
            // indexOf matches by equals. Example: with the list [A, B, C], getNext(B) gives C, and
            // getNext(C) gives null because index 2 equals size - 1; an item outside the list uses
            // its own getNextPlayable link, such as the chain CarPodcastDetailFragment builds.
            int index = mCurrentPlaylist.indexOf(current);
            if (index == -1) {
                return current.getNextPlayable();
            } else if (index < mCurrentPlaylist.size() -1 ){
                return mCurrentPlaylist.get(index + 1);
            }
        }

        return null;
    }

    public Playable getPrevious(Playable current) {
        if (current != null) {
            // Mirrors getNext: the item at index 0 has no previous and gives null.
            int index = mCurrentPlaylist.indexOf(current);
            if (index == -1) {
                return current.getPreviousPlayable();
            } else if (index > 0) {
                return mCurrentPlaylist.get(index - 1);
            }
        }

        return null;
    }

    public boolean hasNext(Playable current) {
        return getNext(current) != null;
    }

    public boolean hasPrevious(Playable current) {
        return getPrevious(current) != null;
    }

    public void setPlaylist(List<? extends NavigationEntityItem> newPlaylist) {
        if (newPlaylist != null) {
            mCurrentPlaylist.clear();

            int size = newPlaylist.size();
            for (int i = 0; i < size; i++) {
                NavigationEntityItem item = newPlaylist.get(i);
                if (item instanceof FavoriteEntityItem) {
                    item = ((FavoriteEntityItem) item).getItem();
                }

                if (item instanceof RadioObject || item instanceof PodcastEpisodeRemoteObject) {
                    mCurrentPlaylist.add((Playable) item);
                }
            }

            Intent playlistChangedIntent = new Intent(BROADCAST_CAR_PLAYLIST_CHANGED);
            MyApplication.getInstance()
                    .getLocalBroadcastManager()
                    .sendBroadcast(playlistChangedIntent);
        } else {
            // A null list clears the playlist without sending the change broadcast.
            mCurrentPlaylist.clear();
        }
    }
}
