package com.garlano.player.playlist.parser.m3u;

import com.garlano.player.mime.MediaType;
import com.garlano.player.playlist.Playlist;
import com.garlano.player.playlist.parser.AbstractParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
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
		List<String> uris = new ArrayList<>();
		for (String line : readLines(pInputStream)) {
			if (!line.trim().startsWith("#")) {
				uris.add(line);
			}
		}
		addValidUrls(uris, pPlaylist);
	}
}
