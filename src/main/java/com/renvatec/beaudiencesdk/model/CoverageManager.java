package com.renvatec.beaudiencesdk.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renvatec.beaudiencesdk.BeAudienceImpl;
import com.renvatec.beaudiencesdk.model.manager.RetrofitManager;
import com.renvatec.beaudiencesdk.model.wrapper.GeoLocationStats;
import com.renvatec.beaudiencesdk.task.CheckGAITask;

/**
 * Asks the server whether the device's country is covered. A covered country is CHECKED and is
 * not asked again unless forced; an uncovered one stays PENDING until its recheck time.
 */
public class CoverageManager {

    /**
     * Told the outcome of a coverage check.
     */
    public interface CoverageListener extends com.renvatec.beaudiencesdk.model.CoverageListener {
    }

    public enum CoverageStatus {
        PENDING,
        CHECKED
    }

    private static CoverageManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable scheduledCheck;
    private CoverageListener lastListener;

    public static synchronized CoverageManager get() {
        if (instance == null) {
            instance = new CoverageManager();
        }
        return instance;
    }

    /**
     * Checks the coverage, with the advertising id where there is one. Unless forced, a CHECKED
     * country is covered at once, and a PENDING one before its recheck time is not covered.
     */
    public void checkCoverage(Context context, boolean force, CoverageListener listener) {
        if (!force) {
            if (getCoverageStatus(context) == CoverageStatus.CHECKED) {
                listener.onCountryCovered();
                return;
            }
            if (System.currentTimeMillis() < PersistenceManager.getNextCoverageCheck(context)) {
                BeAudienceImpl.log("Coverage -> pending until " + PersistenceManager.getNextCoverageCheck(context));
                listener.onCountryNotCovered();
                return;
            }
        }
        new CheckGAITask(context, new CoverageManagerGaidListener(this, context, listener)).execute();
    }

    /**
     * Sends the check; without stats the body is an empty JSON object.
     */
    void checkCoverage(Context context, GeoLocationStats stats, CoverageListener listener) {
        lastListener = listener;
        String body = stats == null ? "{}" : stats.toString();
        RetrofitManager.get().checkCoverage(RetrofitManager.createRawBodyFromJson(body),
                new CoverageManagerCheckCallback(this, context, listener));
    }

    public CoverageStatus getCoverageStatus(Context context) {
        return PersistenceManager.getCoverageStatus(context);
    }

    void setCoverageStatus(Context context, CoverageStatus status) {
        PersistenceManager.setCoverageStatus(context, status);
    }

    /**
     * Stores the recheck time and, while the process lives, runs the check again then, for the
     * listener of the check that asked for it.
     */
    void scheduleCheckCoverage(final Context context, long delayMillis) {
        PersistenceManager.setNextCoverageCheck(context, System.currentTimeMillis() + delayMillis);
        final CoverageListener listener = lastListener;
        if (scheduledCheck != null) {
            handler.removeCallbacks(scheduledCheck);
        }
        scheduledCheck = () -> checkCoverage(context, true, listener);
        handler.postDelayed(scheduledCheck, delayMillis);
    }
}
