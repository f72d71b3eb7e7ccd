package com.garlano.ituner.data.api;

/**
 * A radio-genre link; links where either id is 0 are skipped.
 */
class Genre {
    public long genreId;
    public long radioId;

    private Genre() {}
}
