/*
 * Static queries return visible radios (hidden = 0) in three orders: server ord, closeness to the
 * device, and rank in a named server list. Each query returns an empty list on SQL failure. The
 * raw queries put r.id in front of r.*, and their row mappers drop the leading columns before the
 * DAO maps the rest, then set the id from column 0 with setId. getUrls reads this radio's streams
 * from the stream table, and onClick reports an analytics event before the media service opens the
 * radio.
 */
package com.garlano.ituner.data.objects;

import android.location.Location;
import android.support.v4.app.FragmentActivity;

import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.data.database.DatabaseHelper;
import com.garlano.ituner.location.MytunerLocationManager;
import com.garlano.ituner.media.StreamWrapper;
import com.garlano.ituner.media.service.MediaService;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A radio of the catalogue, as the server's sync writes it; its streams are in the stream table.
 */
@DatabaseTable(tableName = "radio")
public class RadioObject extends Playable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(id = true, columnName = "id")
    public long mId;

    @DatabaseField(columnName = "name")
    public String mName;

    /**
     * Top lists sort on this value in ascending order, so lower values come first.
     */
    @DatabaseField(columnName = "ord")
    public int mOrd;

    @DatabaseField(columnName = "country", index = true)
    public long mCountry;

    @DatabaseField(columnName = "image_url")
    public String mImageUrl;

    @DatabaseField(columnName = "search_terms")
    public String mSearchTerms;

    @DatabaseField(columnName = "has_metadata")
    public int mHasMetadata;

    /**
     * 0 means listed. Every query in this class keeps only rows with hidden = 0.
     */
    @DatabaseField(columnName = "hidden")
    public int mHidden;

    public RadioObject() {
    }

    public static Dao<RadioObject, Long> getDao() {
        return DatabaseHelper.dao(RadioObject.class);
    }

    /**
     * The row mappers use this to restore the id from the leading column's text. Text that is not
     * a number throws NumberFormatException.
     */
    static void setId(RadioObject object, String id) {
        object.mId = Long.parseLong(id);
    }

    /**
     * The visible radios in server order, at most limit of them.
     */
    public static List<RadioObject> getTopRadios(long limit) {
        // A null country skips the country filter.
        return top(null, limit);
    }

    public static List<RadioObject> getTopRadiosForCountry(CountryObject country, long limit) {
        return top(country, limit);
    }

    private static List<RadioObject> top(CountryObject country, long limit) {
        try {
            // Order and limit are set on the builder before where(). With a limit of 10, for
            // example, the result is at most the 10 visible radios with the lowest ord.
            Where<RadioObject, Long> where = getDao().queryBuilder().orderBy("ord", true).limit(limit)
                    .where().eq("hidden", 0);
            // The match is on the radio's own country column.
            if (country != null) {
                where.and().eq("country", country.mId);
            }
            return where.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * The visible radios of the cities closest to the device's last known location, nearest
     * first; empty when no location is known.
     */
    public static List<RadioObject> getClosest(long limit) {
        try {
            Location location = MytunerLocationManager.getInstance().getBestLocation();
            // With no location there is nothing to measure from, so the result is empty.
            if (location == null) {
                return new ArrayList<>();
            }
            // The four placeholders bind in the order lat, lat, lon, lon, because each squared
            // difference uses its coordinate twice.
            String lat = "" + location.getLatitude(), lon = "" + location.getLongitude();
            // The distance is the squared difference in degrees and is used only for ordering. For
            // a device at (40, -8), a city at (41, -9) gives 1 + 1 = 2. A radio in several cities
            // keeps its nearest one through MIN with GROUP BY r.id, and the inner joins drop
            // radios that have no city. ClosestRadioRowMapper skips r.id and distance. The limit
            // is joined into the SQL text.
            return getDao().queryRaw("SELECT r.id, MIN((c.latitude - ?) * (c.latitude - ?)"
                    + " + (c.longitude - ?) * (c.longitude - ?)) AS distance, r.* FROM radio r"
                    + " JOIN radios_cities rc ON rc.radio = r.id JOIN city c ON c.id = rc.city"
                    + " WHERE r.hidden = 0 GROUP BY r.id ORDER BY distance LIMIT " + limit,
                    new ClosestRadioRowMapper(getDao()), lat, lat, lon, lon).getResults();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * The radios of the server list with this name, by rank.
     */
    public static List<RadioObject> getList(String listName) {
        try {
            // The leading r.id is the column that ListedRadioRowMapper strips and then sets as the
            // id. The list is matched by name and ordered by the detail rows' rank.
            return getDao().queryRaw("SELECT r.id, r.* FROM radio_list l"
                    + " JOIN radio_list_detail d ON d.list = l.id JOIN radio r ON r.id = d.radio"
                    + " WHERE l.name = ? AND r.hidden = 0 ORDER BY d.rank",
                    new ListedRadioRowMapper(getDao()), listName).getResults();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    @Override
    public long getId() {
        return mId;
    }

    @Override
    public int getSelectedEntityType() {
        return 0;
    }

    /**
     * A live radio can be recorded but not sought.
     */
    @Override
    public int getPlayerTypeFlags() {
        // Flag value 2 leaves bit 1 clear, so isSeekable returns false.
        return 2;
    }

    @Override
    public boolean isPausable() {
        // This overrides Playable's default of true.
        return false;
    }

    @Override
    public List<StreamWrapper> getUrls() {
        List<StreamWrapper> urls = new ArrayList<>();
        try {
            // Streams are read in ascending rank. Each wrapper carries the stream row's id and
            // URL.
            for (StreamObject stream : StreamObject.getDao().queryBuilder().orderBy("rank", true)
                    .where().eq("radio", mId).query()) {
                urls.add(new StreamWrapper(stream.mId, stream.mUrl));
            }
        } catch (SQLException e) {
            // If the query fails, the streams collected so far are returned, possibly none.
            e.printStackTrace();
        }
        return urls;
    }

    @Override
    public String getImageURL() {
        return mImageUrl != null ? mImageUrl : "";
    }

    @Override
    public String getSearchString() {
        // When mSearchTerms is null, only the name and a trailing space are searched.
        return mName + " " + (mSearchTerms != null ? mSearchTerms : "");
    }

    @Override
    public CharSequence getTitle(boolean uppercase) {
        return text(mName, uppercase);
    }

    @Override
    public CharSequence getSubTitle(boolean uppercase) {
        return "";
    }

    @Override
    public void onClick(FragmentActivity activity) {
        MediaService service = MediaService.sService;
        if (service != null) {
            // The event is reported only when the service exists, just before the radio opens.
            AnalyticsManager.getInstance().reportEvent("TRIED_TO_PLAY", "RADIO", mName, mId);
            service.open(this);
        }
    }
}
