package com.garlano.player.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

/**
 * URL checks and quiet closing for the playlist parsers.
 */
public class Utils {

	private static final String URL = "(?i)(https?|mms[hut]?|rtsp|rtmp|ftp)://[^\\s\"'<>]+";

	private static final Pattern URL_PATTERN = Pattern.compile(URL);

	/**
	 * True when the text holds a URL of a streaming protocol anywhere.
	 */
	public static boolean containsValidUrl(String content) {
		return content != null && URL_PATTERN.matcher(content).find();
	}

	/**
	 * True when the whole string is a URL of a streaming protocol.
	 */
	public static boolean validateUrl(String url) {
		return url != null && URL_PATTERN.matcher(url).matches();
	}

	public static void closeInputStream(InputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
	}

	public static void closeBufferedReader(BufferedReader reader) {
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException e) {
			}
		}
	}
}
