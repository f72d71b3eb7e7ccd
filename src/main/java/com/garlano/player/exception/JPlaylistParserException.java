package com.garlano.player.exception;

/**
 * A playlist that can't be parsed.
 */
public class JPlaylistParserException extends Exception {

	public JPlaylistParserException(String message) {
		super(message);
	}
}
