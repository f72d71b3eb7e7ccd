package com.garlano.player.playlist.parser.smil;

import com.garlano.player.mime.MediaType;
import com.garlano.player.playlist.Playlist;
import com.garlano.player.playlist.parser.AbstractParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Set;

/**
 * Parses a SMIL playlist: the src of each media element (audio, video, ref, ...) that is a valid
 * URL becomes an entry, in document order.
 */
public class SMILPlaylistParser extends AbstractParser {

	private static final Set<MediaType> SUPPORTED_TYPES = Collections
			.singleton(MediaType.application("smil"));

	@Override
	public Set<MediaType> getSupportedTypes() {
		return SUPPORTED_TYPES;
	}

	@Override
	public void parse(String pUri, InputStream pInputStream, Playlist pPlaylist) throws IOException {
		parseXmlAttributes(pInputStream, "smil [src]", "src", pPlaylist);
	}
}
