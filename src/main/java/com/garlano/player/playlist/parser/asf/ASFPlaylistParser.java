package com.garlano.player.playlist.parser.asf;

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

/**
 * Parses an ASF reference file ("[Reference]" with Ref1=..., Ref2=... lines); each valid URL
 * becomes an entry, numbered in the order of the file.
 */
public class ASFPlaylistParser extends AbstractParser {

	private static final Set<MediaType> SUPPORTED_TYPES = Collections
			.singleton(MediaType.video("x-ms-asf"));

	@Override
	public Set<MediaType> getSupportedTypes() {
		return SUPPORTED_TYPES;
	}

	@Override
	public void parse(String pUri, InputStream pInputStream, Playlist pPlaylist) throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(pInputStream));
		int track = 0;
		String line;
		while ((line = br.readLine()) != null) {
			int equals = line.indexOf('=');
			if (equals > 0 && line.substring(0, equals).trim().toLowerCase().startsWith("ref")) {
				String uri = line.substring(equals + 1).trim();
				if (Utils.validateUrl(uri)) {
					PlaylistEntry entry = new PlaylistEntry();
					entry.set("uri", uri);
					entry.set("track", String.valueOf(++track));
					pPlaylist.add(entry);
				}
			}
		}
	}
}
