/*
 * Opens a URI through a transport chosen by its protocol, reads a sample from the head of the
 * stream, and picks a parser by testing that sample in a fixed order: ASX, ASF reference, PLS,
 * SMIL, RSS, and finally any valid URL, which means M3U. A null parser means the URI could not be
 * read or no format matched.
 */
package com.garlano.player.playlist.parser;

import android.util.Log;

import com.garlano.player.playlist.parser.asf.ASFPlaylistParser;
import com.garlano.player.playlist.parser.asx.ASXPlaylistParser;
import com.garlano.player.playlist.parser.m3u.M3UPlaylistParser;
import com.garlano.player.playlist.parser.pls.PLSPlaylistParser;
import com.garlano.player.playlist.parser.rss.RSSPlaylistParser;
import com.garlano.player.playlist.parser.smil.SMILPlaylistParser;
import com.garlano.player.transport.AbsTransport;
import com.garlano.player.transport.TransportFactory;
import com.garlano.player.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.CharBuffer;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class PlaylistTypeDetector {

	private static final String TAG = PlaylistTypeDetector.class.getSimpleName();

	/**
	 * Serves as the reader's buffer size, the read chunk size and the sample limit.
	 */
	private static int BUFFER_SIZE = 1000;

	/**
	 * A malformed URI throws MalformedURLException, which is an IOException, so it also yields
	 * null.
	 */
	public static Parser getParser(String uri) {
		AbstractParser parser = null;

		InputStream stream = null;

		try {
			URL url = new URL(uri);

			AbsTransport transport = TransportFactory.getTransport(url.getProtocol());
			transport.setURL(url);
			transport.connect();

			stream = transport.getConnection();
			if(stream != null) {
				parser = detect(stream);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed here because detect leaves it open.
			Utils.closeInputStream(stream);
		}

		return parser;
	}

	/**
	 * The parser for the format that the head of the stream shows, or null. The reader reads
	 * ahead of the sample, and the stream is left open.
	 */
	static AbstractParser detect(InputStream stream) throws IOException {
		AbstractParser parser = null;
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream), BUFFER_SIZE);
		CharBuffer buffer = CharBuffer.allocate(BUFFER_SIZE);
		StringBuilder sb = new StringBuilder();
		// The read runs before the length check, so a chunk read once the limit is reached is
		// discarded, and the sample can exceed the limit: reads of 999 and then 1000 characters
		// give 1999.
		while((reader.read(buffer) > 0) && (sb.length() < BUFFER_SIZE)) {
			// flip exposes only the characters just read, and clear readies the buffer for the
			// next read.
			sb.append(buffer.flip());
			buffer.clear();
		}

		String content = sb.toString();
		Log.e(TAG, "content: " + content);

		// Order matters: an ASX, SMIL or RSS document holding a URL would also pass the final URL
		// test, so the tag checks come first.
		if(isASX(content)) {
			parser = new ASXPlaylistParser();
		} else if(isASF(content)) {
			parser = new ASFPlaylistParser();
		} else if(isPLS(content)) {
			parser = new PLSPlaylistParser();
		} else if(isSMIL(content)) {
			parser = new SMILPlaylistParser();
		} else if(isRSS(content)) {
			parser = new RSSPlaylistParser();
		} else if(Utils.containsValidUrl(content)) {
			parser = new M3UPlaylistParser();
		} else {
			Log.e(PlaylistTypeDetector.class.getName(), "no url found, returning null parser");
		}

		return parser;
	}

	private static boolean isASF(String content) {
		// On Android the separator is "\n"; trim removes a trailing "\r", so CRLF content still
		// matches.
		for(String line : content.split(System.getProperty("line.separator"))) {
			if(line.trim().equalsIgnoreCase("[reference]")) {
				return true;
			}
		}
		return false;
	}

	private static boolean isASX(String content) {
		// Jsoup parses leniently, so an asx tag anywhere in the sample counts, even if the sample
		// cuts it off unclosed.
		Document doc = Jsoup.parseBodyFragment(content);
		Elements e = doc.select("asx");
		return (e != null) && (e.size() > 0);
	}

	private static boolean isPLS(String content) {
		for(String line : content.split(System.getProperty("line.separator"))) {
			if(line.trim().equalsIgnoreCase("[playlist]")) {
				return true;
			}
		}
		return false;
	}

	private static boolean isRSS(String content) {
		Document doc = Jsoup.parseBodyFragment(content);
		Elements e = doc.select("rss");
		return (e != null) && (e.size() > 0);
	}

	private static boolean isSMIL(String content) {
		Document doc = Jsoup.parseBodyFragment(content);
		Elements e = doc.select("smil");
		return (e != null) && (e.size() > 0);
	}

}
