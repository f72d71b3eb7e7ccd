/*
 * Turns a path into a Playlist. getFilesInPlaylist runs an auto-detecting parser over the stream
 * and falls back to a one-entry playlist when parsing fails, while storeFile builds that same
 * one-entry playlist directly. Both return null for a null path.
 */
package com.garlano.player.utils;

import android.util.Log;

import com.garlano.player.exception.JPlaylistParserException;
import com.garlano.player.playlist.Playlist;
import com.garlano.player.playlist.PlaylistEntry;
import com.garlano.player.playlist.parser.AutoDetectParser;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.SAXException;

public class MusicUtils {

	private static final String TAG = MusicUtils.class.getName();

	/**
	 * Parses the playlist at the given path from the stream; if parsing fails,
	 * returns a playlist holding the path as its single entry
	 */
	public static Playlist getFilesInPlaylist(String path, InputStream stream) {
		AutoDetectParser parser;
		Playlist playlist;

		// A null path returns before the try block, so in that case the stream is never closed
		// here.
		if(path == null) {
			return null;
		}

		parser = new AutoDetectParser();
		playlist = new Playlist();

		try {
			parser.parse(path, stream, playlist);
		} catch (IOException e) {
			Log.e(TAG, e.getClass().getName() + " - " + e.getMessage());
			playlist = null;
		} catch (SAXException e) {
			Log.e(TAG, e.getClass().getName() + " - " + e.getMessage());
			playlist = null;
		} catch (JPlaylistParserException e) {
			Log.e(TAG, e.getClass().getName() + " - " + e.getMessage());
			playlist = null;
		} finally {
			// This runs after success or after any of the three caught exceptions, so the stream
			// is closed whenever parsing was attempted.
			Utils.closeInputStream(stream);
			Log.e(TAG, "finnaly reached");
		}

		// final check for null values
		if(playlist == null) {
			// The playlist can only be null here because one of the catch blocks ran. The fallback
			// entry points at the path itself, marked as track 1 and playable, which is the same
			// shape storeFile builds.
			playlist = new Playlist();
			PlaylistEntry entry = new PlaylistEntry();
			entry.set("uri", path);
			entry.set("track", "1");
			entry.set("playable", "1");
			playlist.add(entry);
			Log.e(TAG, "playlist == null");
		} else {
			Log.e(TAG, "playlist != null, size = " + playlist.getPlaylistEntries().size());
		}

		return playlist;
	}


	/**
	 * Wraps a single path in a playlist without parsing it, with uri set to the path, track "1"
	 * and playable "1".
	 */
	public static Playlist storeFile(String path) {

		if(path == null) {
			return null;
		}

		Playlist songsList = new Playlist();

		PlaylistEntry entry = new PlaylistEntry();
		entry.set("uri", path);
		entry.set("track", "1");
		entry.set("playable", "1");
		songsList.add(entry);

		return songsList;
	}

}
