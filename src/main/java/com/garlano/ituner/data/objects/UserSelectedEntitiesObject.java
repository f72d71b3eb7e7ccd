/*
 * Keeps the user's favorites and recents in one table, one row per pair of entity id and type.
 * Every change goes through mark, which loads the row or creates it, sets or clears one flag,
 * stamps the date when setting, and deletes the row once neither flag remains. The public update
 * path first stores the song or podcast itself so that getDBObject can load it later, then
 * notifies the screens and, for favorites, uploads them. Reads go through getAll, newest first,
 * and getDBObject, which resolves a row back to its playable by type.
 */
package com.garlano.ituner.data.objects;

import android.content.Context;

import com.garlano.ituner.data.api.API;
import com.garlano.ituner.data.database.DatabaseHelper;
import com.garlano.ituner.navigation.entities.FavoriteEntity;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A playable that the user marked as favorite or played lately, by id and type (0 radio,
 * 1 podcast, 2 music, 3 bundled music). One row holds both marks.
 */
@DatabaseTable(tableName = "user_selected_entities")
public class UserSelectedEntitiesObject {

    /**
     * Indexed by type number.
     */
    private static final String[] TYPE_NAMES = {"radio", "podcast", "music", "app_music"};

    @DatabaseField(generatedId = true, columnName = "id")
    public long mId;

    /**
     * uniqueCombo together with mType: at most one row for each entity id and type.
     */
    @DatabaseField(columnName = "entity_id", uniqueCombo = true)
    public long mEntityId;

    @DatabaseField(columnName = "type", uniqueCombo = true)
    public int mType;

    @DatabaseField(columnName = "favorite")
    public boolean mFavorite;

    @DatabaseField(columnName = "recent")
    public boolean mRecent;

    /** When it was last marked, in milliseconds; lists show the latest first. */
    @DatabaseField(columnName = "date")
    public long mDate;

    public static Dao<UserSelectedEntitiesObject, Long> getDao() {
        return DatabaseHelper.dao(UserSelectedEntitiesObject.class);
    }

    /**
     * The key of the type in the favorites that the server keeps.
     */
    public static String translateTypeIntToString(int type) {
        // E.g. 2 gives "music", while 4 or -1 give "".
        return type >= 0 && type < TYPE_NAMES.length ? TYPE_NAMES[type] : "";
    }

    /**
     * Returns the stored row or, when there is none, a new unsaved one with mId 0 and both flags
     * false; mark tells the two apart by mId.
     */
    private static UserSelectedEntitiesObject find(long id, int type) throws SQLException {
        UserSelectedEntitiesObject entity = getDao().queryBuilder().where().eq("entity_id", id)
                .and().eq("type", type).queryForFirst();
        if (entity == null) {
            entity = new UserSelectedEntitiesObject();
            entity.mEntityId = id;
            entity.mType = type;
        }
        return entity;
    }

    private static void mark(long id, int type, boolean favorite, boolean set) throws SQLException {
        UserSelectedEntitiesObject entity = find(id, type);
        if (favorite) entity.mFavorite = set; else entity.mRecent = set;
        // Only setting refreshes the date, so clearing one flag keeps the row's place in the other
        // list.
        if (set) entity.mDate = System.currentTimeMillis();
        // A row that is both favorite and recent and loses the favorite stays as a recent; a row
        // that loses both is deleted, and a row never stored (mId 0) is simply not written.
        if (entity.mFavorite || entity.mRecent) {
            getDao().createOrUpdate(entity);
        } else if (entity.mId != 0) {
            getDao().delete(entity);
        }
    }

    /**
     * Marks the entity as favorite without telling anyone (the caller notifies).
     */
    public static void createFavoriteRaw(long id, int type) throws SQLException {
        // Stores no song or podcast and sends no notification or upload.
        mark(id, type, true, true);
    }

    public static void deleteAllFavorites() {
        try {
            // Each favorite flag is cleared through mark, so rows that are also recent survive and
            // the rest are deleted; an error ends the loop with earlier rows already cleared, and
            // no notification is sent.
            for (UserSelectedEntitiesObject entity : getDao().queryForEq("favorite", true)) {
                mark(entity.mEntityId, entity.mType, true, false);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static boolean isFavorite(Playable playable) {
        try {
            // A null playable reads as false; find always returns a row, so an unknown entity
            // reads as not favorite.
            return playable != null && find(playable.getId(), playable.getSelectedEntityType()).mFavorite;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Marks the playable as favorite (storing its song or podcast), notifies favoritesUpdated and
     * sends the new favorites to the server.
     */
    public static void createFavorite(Context context, Playable playable) {
        update(context, playable, true, true);
    }

    public static void deleteFavorite(Context context, Playable playable) {
        update(context, playable, true, false);
    }

    /**
     * Marks the playable as played lately and notifies recentsUpdated.
     */
    public static void createRecent(Context context, Playable playable) {
        update(context, playable, false, true);
    }

    public static void deleteRecent(Context context, Playable playable) {
        update(context, playable, false, false);
    }

    private static void update(Context context, Playable playable, boolean favorite, boolean set) {
        // A negative type, such as a recording's -1, is skipped without any notice.
        if (playable == null || playable.getSelectedEntityType() < 0) {
            return;
        }
        try {
            // Only when setting: a song or podcast is stored so that getDBObject can find it by id
            // later; clearing leaves the object itself stored.
            if (set && playable instanceof MusicObject) {
                MusicObject.getDao().createOrUpdate((MusicObject) playable);
            } else if (set && playable instanceof PodcastObject) {
                PodcastObject.getDao().createOrUpdate((PodcastObject) playable);
            }
            mark(playable.getId(), playable.getSelectedEntityType(), favorite, set);
        } catch (SQLException e) {
            e.printStackTrace();
            // After a database error nothing is broadcast or uploaded.
            return;
        }
        // Favorites notify and upload; recents only notify.
        if (favorite) {
            FavoriteEntity.notifyChange(context, FavoriteEntity.NOTIFICATION_FAVORITES_UPDATED);
            API.uploadFavorites(context);
        } else {
            FavoriteEntity.notifyChange(context, FavoriteEntity.NOTIFICATION_RECENTS_UPDATED);
        }
    }

    /**
     * The favorites (kind 0) or recents (kind 1) of the given types, latest first.
     */
    public static List<UserSelectedEntitiesObject> getAll(int kind, int[] selectionTypes) {
        // A null selectionTypes leaves the type list empty.
        List<Integer> types = new ArrayList<>();
        if (selectionTypes != null) {
            for (int type : selectionTypes) types.add(type);
        }
        try {
            // kind 0 reads the favorite flag and any other value reads the recent flag; on a
            // database error the result is null, not an empty list.
            return getDao().queryBuilder().orderBy("date", false).where()
                    .eq(kind == 0 ? "favorite" : "recent", true).and().in("type", types).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The stored playable this row points at, or null when it is gone.
     */
    public Playable getDBObject() {
        try {
            // Types outside 0 to 3, and rows whose object is no longer stored, yield null; type 3
            // is looked up through BundledMusic rather than the database.
            switch (mType) {
                case 0:
                    return RadioObject.getDao().queryForId(mEntityId);
                case 1:
                    return PodcastObject.getDao().queryForId(mEntityId);
                case 2:
                    return MusicObject.getDao().queryForId(mEntityId);
                case 3:
                    return BundledMusic.get(mEntityId);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isFavorite() {
        return mFavorite;
    }

    public boolean isRecent() {
        return mRecent;
    }
}
