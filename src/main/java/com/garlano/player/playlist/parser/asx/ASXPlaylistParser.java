/*
 * Reads the whole ASX stream into one string and closes the stream. It then uses Jsoup to select
 * every ref element inside an entry, and adds a playlist entry for each one with a valid URL,
 * numbering the tracks from 1.
 */
package com.garlano.player.playlist.parser.asx;

import com.garlano.player.exception.JPlaylistParserException;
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

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ASXPlaylistParser extends AbstractParser {

	private static final Set<MediaType> SUPPORTED_TYPES = Collections
			.singleton(MediaType.video("x-ms-asf"));
	/**
	 * The track number of the playlist being parsed; each playlist counts from 1.
	 */
	private int mNumberOfFiles = 0;

	public Set<MediaType> getSupportedTypes() {
		return SUPPORTED_TYPES;
	}

	private void parsePlaylist(InputStream pInputStream, Playlist pPlaylist)
			throws IOException, JPlaylistParserException {
		StringBuffer sbFullPlaylist = new StringBuffer();
		String line;
		BufferedReader br = new BufferedReader(new InputStreamReader(
				pInputStream));
		while ((line = br.readLine()) != null) {
			// readLine drops the line breaks, so the lines are joined with nothing between them,
			// and a URL split across lines becomes one string.
			sbFullPlaylist.append(line);
		}
		// The caller's stream is closed here, before parsing.
		pInputStream.close();
		parseXML(sbFullPlaylist.toString(), pPlaylist);
	}

	private void parseXML(String pXMLString, Playlist pPlaylist) throws JPlaylistParserException {
		Document doc = null;
		doc = Jsoup.parseBodyFragment(pXMLString);
		Elements entries = null;
		// A descendant selector, so a ref nested at any depth under an entry matches; Jsoup
		// lowercases tag names, so Entry and Ref also match.
		entries = doc.select("entry ref");
		PlaylistEntry entry = null;
		mNumberOfFiles = 0;

		for (Element elem : entries) {
			// attr returns an empty string when href is absent, which sends the code to the
			// element's text instead.
			String uriString = elem.attr("href");
			if (uriString.isEmpty()) {
				uriString = elem.text();
			}
			entry = new PlaylistEntry();

            // Invalid URLs are skipped without using up a track number, so refs that are valid,
            // invalid and valid become tracks 1 and 2.
            if (Utils.validateUrl(uriString.trim()))
			{
				entry.set("uri", uriString.trim());
				mNumberOfFiles++;
				entry.set("track",
						String.valueOf(mNumberOfFiles));
				pPlaylist.add(entry);
			}
		}
		return;
	}

	@Override
	public void parse(String pUri, InputStream pInputStream,
			Playlist pPlaylist) throws IOException, JPlaylistParserException {
		parsePlaylist(pInputStream, pPlaylist);
	}

}
