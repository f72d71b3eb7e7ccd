/*
 * Keeps a MIME type as one "type/subtype" string built by the audio, application and video
 * factories, and compares and hashes by that string, so equal types work as set or map keys.
 */
package com.garlano.player.mime;

/**
 * A MIME type, such as video/x-ms-asf.
 */
public final class MediaType {

	private final String mType;

	private MediaType(String type, String subtype) {
		mType = type + "/" + subtype;
	}

	public static MediaType audio(String subtype) {
		return new MediaType("audio", subtype);
	}

	public static MediaType application(String subtype) {
		return new MediaType("application", subtype);
	}

	public static MediaType video(String subtype) {
		return new MediaType("video", subtype);
	}

	@Override
	public boolean equals(Object o) {
		// Case matters here: video("X-MS-ASF") differs from video("x-ms-asf").
		return (o instanceof MediaType) && mType.equals(((MediaType) o).mType);
	}

	@Override
	public int hashCode() {
		return mType.hashCode();
	}

	@Override
	public String toString() {
		return mType;
	}
}
