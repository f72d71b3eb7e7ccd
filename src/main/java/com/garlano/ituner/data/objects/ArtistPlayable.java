package com.garlano.ituner.data.objects;

import com.j256.ormlite.field.DatabaseField;

/**
 * A stored playable as an info request returns it (a song or a podcast): titled by its name,
 * subtitled by its artist, shown with its image.
 */
public abstract class ArtistPlayable extends Playable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(id = true, columnName = "id")
    public long mId;

    @DatabaseField(columnName = "name")
    public String mName;

    @DatabaseField(columnName = "artist")
    public String mArtist;

    @DatabaseField(columnName = "image_url")
    public String mImageUrl;

    @Override
    public long getId() {
        return mId;
    }

    @Override
    public int getPlayerTypeFlags() {
        return 1;
    }

    @Override
    public String getImageURL() {
        return mImageUrl != null ? mImageUrl : "";
    }

    @Override
    public CharSequence getTitle(boolean uppercase) {
        return text(mName, uppercase);
    }

    @Override
    public CharSequence getSubTitle(boolean uppercase) {
        return text(mArtist, uppercase);
    }
}
