package com.garlano.player.playlist.parser.pls;

import com.garlano.player.mime.MediaType;
import com.garlano.player.playlist.Playlist;
import com.garlano.player.playlist.parser.AbstractParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Set;

/**
 * Parses a PLS playlist ("[playlist]" with File1=..., File2=... lines); each valid URL becomes an
 * entry, numbered in the order of the file.
 */
public class PLSPlaylistParser extends AbstractParser {

	private static final Set<MediaType> SUPPORTED_TYPES = Collections
			.singleton(MediaType.audio("x-scpls"));

	@Override
	public Set<MediaType> getSupportedTypes() {
		return SUPPORTED_TYPES;
	}

	@Override
	public void parse(String pUri, InputStream pInputStream, Playlist pPlaylist) throws IOException {
		parseKeyedLines(pInputStream, "file", pPlaylist);
	}
}
