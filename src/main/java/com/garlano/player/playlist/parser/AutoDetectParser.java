package com.garlano.player.playlist.parser;

import com.garlano.player.exception.JPlaylistParserException;
import com.garlano.player.mime.MediaType;
import com.garlano.player.playlist.Playlist;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Set;

import org.xml.sax.SAXException;

/**
 * Detects the playlist format from what the URI serves (PlaylistTypeDetector) and hands the stream
 * to the parser of that format.
 */
public class AutoDetectParser extends AbstractParser {

	@Override
	public Set<MediaType> getSupportedTypes() {
		return Collections.emptySet();
	}

	/**
	 * @throws JPlaylistParserException when the URI serves no known playlist format
	 */
	@Override
	public void parse(String uri, InputStream stream, Playlist playlist)
			throws IOException, SAXException, JPlaylistParserException {
		Parser parser = PlaylistTypeDetector.getParser(uri);
		if (parser == null) {
			throw new JPlaylistParserException("no playlist format detected for " + uri);
		}
		parser.parse(uri, stream, playlist);
	}
}
