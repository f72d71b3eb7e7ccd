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
public class PodcastObject extends ArtistPlayable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(columnName = "feed_url")
    public String mFeedUrl;

    public PodcastObject() {
    }

    public static Dao<PodcastObject, Long> getDao() {
        return DatabaseHelper.dao(PodcastObject.class);
    }

    @Override
    public int getSelectedEntityType() {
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
    public void onClick(FragmentActivity activity) {
        // the lists open the podcast's episodes instead
    }
}
