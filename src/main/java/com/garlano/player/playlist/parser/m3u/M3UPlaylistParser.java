package com.garlano.player.playlist.parser.m3u;

import com.garlano.player.mime.MediaType;
import com.garlano.player.playlist.Playlist;
import com.garlano.player.playlist.PlaylistEntry;
import com.garlano.player.playlist.parser.AbstractParser;
import com.garlano.player.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Set;

/**
 * Parses an M3U playlist (plain or extended): every line that is a valid URL becomes an entry;
 * "#" lines are comments and directives.
 */
public class M3UPlaylistParser extends AbstractParser {

	private static final Set<MediaType> SUPPORTED_TYPES = Collections
			.singleton(MediaType.audio("x-mpegurl"));

	@Override
	public Set<MediaType> getSupportedTypes() {
		return SUPPORTED_TYPES;
	}

	@Override
	public void parse(String pUri, InputStream pInputStream, Playlist pPlaylist) throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(pInputStream));
		int track = 0;
		String line;
		while ((line = br.readLine()) != null) {
			String uri = line.trim();
			if (!uri.startsWith("#") && Utils.validateUrl(uri)) {
				PlaylistEntry entry = new PlaylistEntry();
				entry.set("uri", uri);
				entry.set("track", String.valueOf(++track));
				pPlaylist.add(entry);
			}
		}
	}
}
