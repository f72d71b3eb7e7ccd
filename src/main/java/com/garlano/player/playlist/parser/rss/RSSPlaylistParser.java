package com.garlano.player.playlist.parser.rss;

import com.garlano.player.mime.MediaType;
import com.garlano.player.playlist.Playlist;
import com.garlano.player.playlist.PlaylistEntry;
import com.garlano.player.playlist.parser.AbstractParser;
import com.garlano.player.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Set;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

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
		int track = 0;
		for (Element elem : Jsoup.parse(pInputStream, null, "", Parser.xmlParser()).select("item enclosure[url]")) {
			String uri = elem.attr("url").trim();
			if (Utils.validateUrl(uri)) {
				PlaylistEntry entry = new PlaylistEntry();
				entry.set("uri", uri);
				entry.set("track", String.valueOf(++track));
				pPlaylist.add(entry);
			}
		}
	}
}
