package com.garlano.ituner.data.objects;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.garlano.ituner.data.database.DatabaseHelper;
import com.garlano.ituner.media.StreamWrapper;
import com.garlano.ituner.media.service.MediaService;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A recording of a radio saved to a file, with the song that was playing when it knows one.
 */
@DatabaseTable(tableName = "record")
public class RecordObject extends Playable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true, columnName = "id")
    public long mId;

    @DatabaseField(columnName = "path")
    public String mPath;

    @DatabaseField(columnName = "radio_name")
    public String mRadioName;

    @DatabaseField(columnName = "date")
    public long mDate;

    @DatabaseField(columnName = "music", foreign = true, foreignAutoRefresh = true)
    public MusicObject mMusic;

    public RecordObject() {
    }

    public static Dao<RecordObject, Long> getDao() {
        return DatabaseHelper.dao(RecordObject.class);
    }

    /**
     * Sorted by date, descending; on a database error the exception is printed and an empty list
     * is returned, so callers get a list rather than an exception.
     */
    public static List<RecordObject> getAllWithMusic() {
        try {
            return getDao().queryBuilder().orderBy("date", false).where().isNotNull("music").query();
        } catch (SQLException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    public static List<RecordObject> getAllWithoutMusic() {
        try {
            return getDao().queryBuilder().orderBy("date", false).where().isNull("music").query();
        } catch (SQLException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    /**
     * The first recording whose music column holds this id, or null when there is none or the
     * query fails; visible only within the package.
     */
    static RecordObject getForMusic(long musicId) {
        try {
            return getDao().queryBuilder().where().eq("music", musicId).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Stores the recording and its song in one transaction; listeners hear recordsUpdated.
     */
    public boolean save(Context context) {
        return inTransaction(new RecordObjectSaveCallable(this, context));
    }

    /**
     * Removes the recording, its song and its file; listeners hear recordsUpdated.
     */
    public boolean delete(Context context) {
        // The file is removed only after the transaction committed, so a failed database delete
        // leaves both the rows and the file in place; the result of File.delete is not checked, so
        // true reports only that the rows went.
        if (inTransaction(new RecordObjectDeleteCallable(this, context))) {
            new File(mPath).delete();
            return true;
        }
        return false;
    }

    /**
     * Runs the callable in one transaction on the helper's connection source; an SQLException
     * rolls it back, is printed and yields false.
     */
    private static boolean inTransaction(java.util.concurrent.Callable<Void> callable) {
        try {
            TransactionManager.callInTransaction(DatabaseHelper.getInstance().getConnectionSource(), callable);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public MusicObject getMusic() {
        return mMusic;
    }

    @Override
    public long getId() {
        return mId;
    }

    @Override
    public int getSelectedEntityType() {
        // -1 gives a recording no type among favorites and recents, so
        // UserSelectedEntitiesObject.update returns early for it.
        return -1;
    }

    @Override
    public int getPlayerTypeFlags() {
        // Bit 2, which MediaService reads as recordable, is clear (1 & 2 = 0), so a recording that
        // is playing cannot itself be recorded.
        return 1;
    }

    @Override
    public List<StreamWrapper> getUrls() {
        List<StreamWrapper> urls = new ArrayList<>();
        urls.add(new StreamWrapper(0, "file://" + mPath));
        return urls;
    }

    @Override
    public String getImageURL() {
        // An empty string, not null, when no song is attached.
        return mMusic != null ? mMusic.getImageURL() : "";
    }

    @Override
    public CharSequence getTitle(boolean uppercase) {
        // Without a song, the radio name is passed through the inherited text helper with the same
        // uppercase flag.
        return mMusic != null ? mMusic.getTitle(uppercase) : text(mRadioName, uppercase);
    }

    @Override
    public CharSequence getSubTitle(boolean uppercase) {
        // mDate is epoch milliseconds, formatted in the default date-time style; with a song the
        // subtitle reads "<song subtitle> - <date>".
        String date = DateFormat.getDateTimeInstance().format(new Date(mDate));
        return mMusic != null ? mMusic.getSubTitle(uppercase) + " - " + date : date;
    }

    @Override
    public void onClick(FragmentActivity activity) {
        // Opens only when the static service instance exists; otherwise the click does nothing.
        MediaService service = MediaService.sService;
        if (service != null) {
            service.open(this);
        }
    }
}
