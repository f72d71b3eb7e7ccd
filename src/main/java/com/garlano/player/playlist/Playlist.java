package com.garlano.player.playlist;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of a playlist, in the order in which they were added.
 */
public class Playlist {

	private final List<PlaylistEntry> mPlaylistEntries = new ArrayList<PlaylistEntry>();

	public void add(PlaylistEntry entry) {
		mPlaylistEntries.add(entry);
	}

	public List<PlaylistEntry> getPlaylistEntries() {
		return mPlaylistEntries;
	}
}
