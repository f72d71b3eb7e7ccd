package com.garlano.player.playlist.parser;

/**
 * Base class of the parsers of the single playlist formats.
 */
public abstract class AbstractParser implements Parser {
}
