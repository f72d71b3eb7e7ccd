package com.garlano.player.playlist.parser.rss;

import com.garlano.player.mime.MediaType;
import com.garlano.player.playlist.Playlist;
import com.garlano.player.playlist.parser.AbstractParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Set;

/**
 * Parses an RSS feed (a podcast): the enclosure URL of each item becomes an entry, in feed order.
 */
public class RSSPlaylistParser extends AbstractParser {

	private static final Set<MediaType> SUPPORTED_TYPES = Collections
			.singleton(MediaType.application("rss+xml"));

	@Override
	public Set<MediaType> getSupportedTypes() {
		return SUPPORTED_TYPES;
	}

	@Override
	public void parse(String pUri, InputStream pInputStream, Playlist pPlaylist) throws IOException {
		parseXmlAttributes(pInputStream, "item enclosure[url]", "url", pPlaylist);
	}
}
