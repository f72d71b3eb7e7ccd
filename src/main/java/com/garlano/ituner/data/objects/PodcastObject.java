package com.garlano.ituner.data.objects;

import android.support.v4.app.FragmentActivity;

import com.garlano.ituner.data.database.DatabaseHelper;
import com.garlano.ituner.media.StreamWrapper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * A podcast, as the podcast info request returns it; its episodes come from its feed.
 */
@DatabaseTable(tableName = "podcast")
public class PodcastObject extends Playable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(id = true, columnName = "id")
    public long mId;

    @DatabaseField(columnName = "name")
    public String mName;

    @DatabaseField(columnName = "artist")
    public String mArtist;

    @DatabaseField(columnName = "image_url")
    public String mImageUrl;

    @DatabaseField(columnName = "feed_url")
    public String mFeedUrl;

    public PodcastObject() {
    }

    public static Dao<PodcastObject, Long> getDao() {
        return DatabaseHelper.dao(PodcastObject.class);
    }

    @Override
    public long getId() {
        return mId;
    }

    @Override
    public int getSelectedEntityType() {
        return 1;
    }

    @Override
    public int getPlayerTypeFlags() {
        return 1;
    }

    /**
     * A podcast is not played itself; its episodes are.
     */
    @Override
    public List<StreamWrapper> getUrls() {
        return new ArrayList<>();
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

    @Override
    public void onClick(FragmentActivity activity) {
        // the lists open the podcast's episodes instead
    }
}
