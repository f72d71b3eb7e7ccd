/*
 * Applies one batch of server catalogue data to SQLite, writing through prepared statements held
 * in API's static fields. Enabled radios are inserted and disabled ones are deleted along with
 * their relations. City, genre and stream rows for the ids in radioIds are then cleared and
 * reinserted, global ops are updated, and radio lists and list details are fully replaced. Last,
 * the server timestamp is saved. A thrown exception leaves call at that step, and the steps after
 * it do not run.
 */
package com.garlano.ituner.data.api;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.data.objects.SettingObject;
import com.garlano.ituner.utils.Utils;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;

final class ApiDatabaseUpdateCallable implements Callable<Void> {
    final List<API.Radio> radiosToAdd;
    final SQLiteDatabase db;
    /**
     * Its text is spliced unchanged into three IN clauses, so it must already be a comma-separated
     * SQL id list such as 12,15,40.
     */
    final StringBuilder radioIds;
    final List<API.City> citiesToAdd;
    final List<API.Genre> genresToAdd;
    final List<API.Stream> streamsToAdd;
    final List<API.GlobalOP> globalOpsToAdd;
    final List<API.RadioList> radioListsToAdd;
    final List<API.RadioListDetail> radioListDetailsToAdd;
    /**
     * Zero means no timestamp is stored and no duration event is reported.
     */
    final int newTimestamp;
    /**
     * Used only to compute the reported duration.
     */
    final long startTime;

    ApiDatabaseUpdateCallable(List<API.Radio> radiosToAdd, SQLiteDatabase db, StringBuilder radioIds, List<API.City> citiesToAdd, List<API.Genre> genresToAdd, List<API.Stream> streamsToAdd, List<API.GlobalOP> globalOpsToAdd, List<API.RadioList> radioListsToAdd, List<API.RadioListDetail> radioListDetailsToAdd, int newTimestamp, long startTime) {
        this.radiosToAdd = radiosToAdd;
        this.db = db;
        this.radioIds = radioIds;
        this.citiesToAdd = citiesToAdd;
        this.genresToAdd = genresToAdd;
        this.streamsToAdd = streamsToAdd;
        this.globalOpsToAdd = globalOpsToAdd;
        this.radioListsToAdd = radioListsToAdd;
        this.radioListDetailsToAdd = radioListDetailsToAdd;
        this.newTimestamp = newTimestamp;
        this.startTime = startTime;
    }

    @Override
    public Void call() throws Exception {
        for (API.Radio r : radiosToAdd) {
            // Each radio becomes either an insert or a delete, depending only on its enabled flag.
            // Every value is bound as text.
            if (r.enabled) {
                API.sInsertRadioStatement.bindAllArgsAsStrings(new String[] { "" + r.radioId, r.radioName, "" + r.radioOrd, "" + r.radioCountryId, r.radioImageUrl, r.radioSearchTerms, "" + r.radioHasMetadata, "" + r.radioHidden });
                API.sInsertRadioStatement.execute();
            } else {
                API.sDeleteRadioStatement.bindString(1, "" + r.radioId);
                API.sDeleteRadioStatement.execute();
                API.sDeleteRadioRelationsStatement.bindString(1, "" + r.radioId);
                API.sDeleteRadioRelationsStatement.execute();
            }
        }

        // Rows are cleared for every id in radioIds, not only for ids with new data, so a listed
        // radio with no cities in this batch ends up with none.
        db.execSQL("DELETE FROM radios_cities WHERE radio IN (" + radioIds.toString() + ")");
        for (API.City c : citiesToAdd) {
            API.sInsertRadioCityStatement.bindAllArgsAsStrings(new String[] { "" + c.radioId, "" + c.cityId, c.cityFrequency });
            API.sInsertRadioCityStatement.execute();
        }

        db.execSQL("DELETE FROM radios_genres WHERE radio IN (" + radioIds.toString() + ")");
        for (API.Genre g : genresToAdd) {
            // Genre rows with a zero radio or genre id are skipped silently rather than rejected.
            if ((g.radioId != 0) && (g.genreId != 0)) {
                API.sInsertRadioGenreStatement.bindAllArgsAsStrings(new String[] { "" + g.radioId, "" + g.genreId });
                API.sInsertRadioGenreStatement.execute();
            }
        }

        db.execSQL("DELETE FROM stream WHERE radio IN (" + radioIds.toString() + ")");
        for (API.Stream s : streamsToAdd) {
            // A stream needs non-zero ids and a non-null, non-empty URL. Other streams are
            // skipped.
            if ((s.streamId != 0) && (s.radioId != 0) && ((s.streamUrl != null) && (!s.streamUrl.isEmpty()))) {
                API.sInsertStreamStatement.bindAllArgsAsStrings(new String[] { "" + s.streamId, "" + s.radioId, s.streamQuality, s.streamUrl, s.streamRank });
                API.sInsertStreamStatement.execute();
            }
        }

        for (API.GlobalOP op : globalOpsToAdd) {
            // Unlike the other lists, a zero op id aborts the whole call with JSONException.
            // Writes already executed above are not undone here, and the lists and timestamp are
            // not touched.
            if (op.opId != 0) {
                API.sUpdateGlobalOpStatement.bindAllArgsAsStrings(new String[] { "" + op.opHidden, "" + op.opOrd, "" + op.opId });
                API.sUpdateGlobalOpStatement.execute();
            } else {
                throw new JSONException("Malformed radio object");
            }
        }

        // The table is wiped entirely, so any list missing from this batch disappears.
        db.execSQL("DELETE FROM radio_list");
        for (API.RadioList radioList : radioListsToAdd) {
            // Lists with a zero id or an empty name are skipped.
            if (radioList.mId != 0 && !radioList.mName.isEmpty()) {
                API.sInsertRadioListStatement.bindAllArgsAsStrings(new String[]{"" + radioList.mId, "" + radioList.mName, "" + radioList.mRank});
                API.sInsertRadioListStatement.execute();
            }
        }

        // Details are also replaced wholesale, and rows with a zero list or radio id are skipped.
        db.execSQL("DELETE FROM radio_list_detail");
        for (API.RadioListDetail radioListDetail : radioListDetailsToAdd) {
            if (radioListDetail.mListId != 0 && radioListDetail.mRadioId != 0) {
                API.sInsertRadioListDetailStatement.bindAllArgsAsStrings(new String[]{"" + radioListDetail.mListId, "" + radioListDetail.mRadioId, "" + radioListDetail.mRank});
                API.sInsertRadioListDetailStatement.execute();
            }
        }

        // The timestamp is written only after every earlier step succeeded, since any exception
        // leaves call before this point.
        if (newTimestamp != 0) {
            SettingObject.setSetting("setting_key.server_timestamp", "" + newTimestamp);
            Log.e(API.class.getName(), "Successfully changed timestamp to " + newTimestamp); //$NON-NLS-1$
            // startTime is in seconds; a start of 1000 and a finish at 1004 reports 4000 ms.
            AnalyticsManager.getInstance().reportTimedEvent("DATABASE_UPDATE", "SUCCESS", "", 1000L * (Utils.getCurrentTimeInSeconds() - startTime));
        }
        // Logged whether or not a timestamp was stored.
        Log.e(API.class.getName(), "Transaction finished!");

        return null;
    }
}
