/*
 * A stored song is titled, subtitled and pictured through ArtistPlayable from its name, artist and
 * image_url. getUrls gives at most one stream, the preview. onClick builds a dialog whose buttons
 * depend on two lookups: whether a recording of this song exists and whether a preview URL is
 * present. Nothing happens when no MediaService is running.
 */
package com.garlano.ituner.data.objects;

import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.garlano.ituner.data.database.DatabaseHelper;
import com.garlano.ituner.media.StreamWrapper;
import com.garlano.ituner.media.service.MediaService;
import com.garlano.itunerlib.R;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A song, as the song info request returns it: kept for favorites and recordings, and played as a
 * preview.
 */
@DatabaseTable(tableName = "music")
public class MusicObject extends ArtistPlayable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(columnName = "preview_url")
    public String mPreviewUrl;

    public MusicObject() {
    }

    public static Dao<MusicObject, Long> getDao() {
        return DatabaseHelper.dao(MusicObject.class);
    }

    /**
     * Deletes this song's row through the DAO, matched by its id. The SQLException is passed on to
     * the caller.
     */
    public void delete() throws SQLException {
        getDao().delete(this);
    }

    @Override
    public int getSelectedEntityType() {
        // Type 2 files the song as music among favorites and recents.
        return 2;
    }

    @Override
    public List<StreamWrapper> getUrls() {
        List<StreamWrapper> urls = new ArrayList<>();
        // A null or empty preview URL gives an empty list, and that also removes the preview
        // button in onClick.
        if (mPreviewUrl != null && !mPreviewUrl.isEmpty()) {
            // The stream id is 0 here, unlike radios, which pass the id of their stream row.
            urls.add(new StreamWrapper(0, mPreviewUrl));
        }
        return urls;
    }

    /**
     * Asks whether to open the recording of this song (when there is one) or to play its preview.
     */
    @Override
    public void onClick(FragmentActivity activity) {
        MediaService service = MediaService.sService;
        // Without a running service there is nothing to play, so no dialog is shown.
        if (service == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(getTitle(false))
                .setMessage(getSubTitle(false))
                .setNegativeButton(android.R.string.cancel, null);
        // A null result means no recording is stored for this song id, so the dialog has no open
        // button.
        RecordObject record = RecordObject.getForMusic(mId);
        if (record != null) {
            builder.setNeutralButton(R.string.trans_music_open_record, new MusicObjectOpenListener(this, service, record));
        }
        // getUrls builds a fresh list on each call, so this only tests for a preview URL.
        if (!getUrls().isEmpty()) {
            builder.setPositiveButton(R.string.trans_music_preview, new MusicObjectPreviewListener(this, service, activity));
        }
        builder.show();
    }
}
