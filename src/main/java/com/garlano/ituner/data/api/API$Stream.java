package com.garlano.ituner.data.api;

/**
 * A stream row; it is kept only with nonzero ids and a non-empty URL.
 */
class Stream {
    public long streamId;
    public long radioId;
    public String streamQuality;
    public String streamUrl;
    public String streamRank;

    private Stream() {}
}
