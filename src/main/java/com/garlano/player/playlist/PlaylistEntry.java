package com.garlano.player.playlist;

import java.util.HashMap;
import java.util.Map;

/**
 * One entry of a playlist: named values such as "uri", "track" and "playable".
 */
public class PlaylistEntry {

	private final Map<String, String> mValues = new HashMap<String, String>();

	public void set(String key, String value) {
		mValues.put(key, value);
	}

	/**
	 * The value stored under the key, or null when there is none.
	 */
	public String get(String key) {
		return mValues.get(key);
	}
}
