package com.garlano.player.playlist.parser;

import com.garlano.player.exception.JPlaylistParserException;
import com.garlano.player.mime.MediaType;
import com.garlano.player.playlist.Playlist;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Set;

import org.xml.sax.SAXException;

/**
 * Detects the playlist format from the head of the stream (PlaylistTypeDetector) and hands the
 * whole stream to the parser of that format.
 */
public class AutoDetectParser extends AbstractParser {

	/**
	 * More than the detector's sample and its reader's read-ahead take.
	 */
	private static final int MARK_LIMIT = 64 * 1024;

	@Override
	public Set<MediaType> getSupportedTypes() {
		return Collections.emptySet();
	}

	/**
	 * @throws JPlaylistParserException when the stream is in no known playlist format
	 */
	@Override
	public void parse(String uri, InputStream stream, Playlist playlist)
			throws IOException, SAXException, JPlaylistParserException {
		BufferedInputStream buffered = new BufferedInputStream(stream);
		buffered.mark(MARK_LIMIT);
		Parser parser = PlaylistTypeDetector.detect(buffered);
		if (parser == null) {
			throw new JPlaylistParserException("no playlist format detected for " + uri);
		}
		buffered.reset();
		parser.parse(uri, buffered, playlist);
	}
}
