package com.garlano.ituner.media;

import java.io.Serializable;

/**
 * One candidate stream of a playable: its URL (a direct stream or a playlist) and the id of the
 * stream row it came from (0 when it has none). The player tries a playable's streams in order.
 */
public class StreamWrapper implements Serializable {

    private final long mStreamId;
    private final String mUrl;

    public StreamWrapper(long streamId, String url) {
        mStreamId = streamId;
        mUrl = url;
    }

    public long getStreamId() {
        return mStreamId;
    }

    public String getUrl() {
        return mUrl;
    }
}
