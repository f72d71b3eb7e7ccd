package com.garlano.ituner.data.objects;

import com.garlano.ituner.media.StreamWrapper;
import com.garlano.ituner.navigation.entities.NavigationEntityItem;

import java.util.List;

/**
 * Anything the player can open: a radio, a podcast episode, a song preview, a recording or a
 * bundled track. Playables can be chained into a playlist with next/previous links.
 */
public abstract class Playable extends NavigationEntityItem {

    private static final long serialVersionUID = 1L;

    private transient Playable mNextPlayable;
    private transient Playable mPreviousPlayable;

    /**
     * Bit 1: the player shows the seek and pause controls; bit 2: it can be recorded.
     */
    public abstract int getPlayerTypeFlags();

    public abstract long getId();

    /**
     * The type under which it is kept as a favorite or recent: 0 radio, 1 podcast, 2 music,
     * 3 bundled music (-1 for none).
     */
    public abstract int getSelectedEntityType();

    /**
     * The streams to try, in order.
     */
    public abstract List<StreamWrapper> getUrls();

    public boolean isSeekable() {
        return (getPlayerTypeFlags() & 1) == 1;
    }

    public boolean isPausable() {
        return true;
    }

    /**
     * Whether playing it for this many milliseconds stops it; only bundled music has a limit.
     */
    public boolean testReachedLimit(long time) {
        return false;
    }

    public MusicObject getMusic() {
        return null;
    }

    @Override
    public String getSearchString() {
        return getTitle(false) + " " + getSubTitle(false);
    }

    public Playable getNextPlayable() {
        return mNextPlayable;
    }

    public void setNextPlayable(Playable next) {
        mNextPlayable = next;
    }

    public Playable getPreviousPlayable() {
        return mPreviousPlayable;
    }

    public void setPreviousPlayable(Playable previous) {
        mPreviousPlayable = previous;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((Playable) o).getId() == getId();
    }

    @Override
    public int hashCode() {
        return (int) (getId() ^ (getId() >>> 32));
    }

    static String text(String s, boolean uppercase) {
        if (s == null) return "";
        return uppercase ? s.toUpperCase() : s;
    }
}
