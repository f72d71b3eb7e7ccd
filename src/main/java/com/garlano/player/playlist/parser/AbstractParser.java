package com.garlano.player.playlist.parser;

import com.garlano.player.playlist.Playlist;
import com.garlano.player.playlist.PlaylistEntry;
import com.garlano.player.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

/**
 * Base class of the parsers of the single playlist formats.
 */
public abstract class AbstractParser implements Parser {

	/**
	 * Adds each candidate that is a valid URL (trimmed) as an entry, numbered 1, 2, ... in order.
	 */
	protected static void addValidUrls(List<String> candidates, Playlist playlist) {
		int track = 0;
		for (String candidate : candidates) {
			String uri = candidate.trim();
			if (Utils.validateUrl(uri)) {
				PlaylistEntry entry = new PlaylistEntry();
				entry.set("uri", uri);
				entry.set("track", String.valueOf(++track));
				playlist.add(entry);
			}
		}
	}

	/**
	 * The lines of the stream, as the platform's default charset reads them.
	 */
	protected static List<String> readLines(InputStream stream) throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(stream));
		List<String> lines = new ArrayList<>();
		String line;
		while ((line = br.readLine()) != null) {
			lines.add(line);
		}
		return lines;
	}

	/**
	 * Adds the values of the "key=value" lines whose key starts with the prefix (ignoring case).
	 */
	protected static void parseKeyedLines(InputStream stream, String keyPrefix, Playlist playlist) throws IOException {
		List<String> values = new ArrayList<>();
		for (String line : readLines(stream)) {
			int equals = line.indexOf('=');
			if (equals > 0 && line.substring(0, equals).trim().toLowerCase().startsWith(keyPrefix)) {
				values.add(line.substring(equals + 1));
			}
		}
		addValidUrls(values, playlist);
	}

	/**
	 * Adds the attribute of each element of the XML document that the CSS query selects.
	 */
	protected static void parseXmlAttributes(InputStream stream, String query, String attribute, Playlist playlist)
			throws IOException {
		List<String> values = new ArrayList<>();
		for (Element elem : Jsoup.parse(stream, null, "", org.jsoup.parser.Parser.xmlParser()).select(query)) {
			values.add(elem.attr(attribute));
		}
		addValidUrls(values, playlist);
	}
}
