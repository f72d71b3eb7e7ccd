package com.renvatec.beaudiencesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.renvatec.beaudiencesdk.api.ApiConfiguration;
import com.renvatec.beaudiencesdk.api.Environment;
import com.renvatec.beaudiencesdk.model.BeAnalytics;
import com.renvatec.beaudiencesdk.model.CollectorRequest;
import com.renvatec.beaudiencesdk.model.CoverageManager;
import com.renvatec.beaudiencesdk.model.PersistenceManager;
import com.renvatec.beaudiencesdk.model.config.BeAudienceConfiguration;
import com.renvatec.beaudiencesdk.model.manager.BeaLocationManager;
import com.renvatec.beaudiencesdk.model.manager.RetrofitManager;
import com.renvatec.beaudiencesdk.task.CheckGAITask;

import java.util.Map;

/**
 * The SDK's entry: a host app calls {@link #init} once at start, then
 * {@link #collectCustomEvents} for its own events. Tracking runs only where the server says that
 * the country is covered.
 */
public class BeAudienceImpl {

    private static final String TAG = "BeAudience";

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Runnable scheduledAcquisition;

    /**
     * Starts the SDK against the given environment.
     *
     * @param token the app's BeAudience token, sent with every request.
     */
    public static void init(Context context, String token, Environment environment) {
        init(context, token, environment, null, null);
    }

    /**
     * Starts the SDK: sets the environment (and the URL that overrides it, if any), sets up the
     * API with the token and the custom headers, counts the app open, then checks the coverage,
     * which starts tracking or disables it.
     */
    public static void init(Context context, String token, Environment environment, String environmentUrl,
                            Map<String, String> customHeaders) {
        Context appContext = context.getApplicationContext();
        ApiConfiguration.setEnvironment(environment);
        if (environmentUrl != null) {
            ApiConfiguration.overrideEnvironmentURL(environmentUrl);
        }
        RetrofitManager.setupRetrofit(token, customHeaders);

        new CheckGAITask(appContext, new OptOutAppOpenListener(appContext)).execute();
        new BeAnalytics().pingCoverageAfterXAppOpen(appContext);
        CoverageManager.get().checkCoverage(appContext, false, new TrackingCoverageListener(appContext));
    }

    /**
     * Checks the integration after {@link #init}: the advertising id, a forced coverage check and
     * ten test events, all reported to the debug log.
     */
    public static void runIntegrationTest(Context context) {
        Context appContext = context.getApplicationContext();
        new CheckGAITask(appContext, new IntegrationTestGaidListener(appContext)).execute();
    }

    /**
     * Collects a custom event with the current position, if any.
     */
    public static void collectCustomEvents(Context context, String eventName, String eventInfo1, String eventInfo2,
                                           String eventInfo3, String eventInfo4) {
        BeaLocationManager.requestLocation(context,
                new CustomEventLocationListener(context, eventName, eventInfo1, eventInfo2, eventInfo3, eventInfo4));
    }

    /**
     * @return the configuration that the server sent last, or the defaults.
     */
    public static BeAudienceConfiguration getBeAudienceConfiguration(Context context) {
        return PersistenceManager.getConfiguration(context);
    }

    static void startTracking(Context context, long acquisitionMills) {
        PersistenceManager.setTrackingEnabled(context, true);
        activateLocationTracking(context, acquisitionMills);
    }

    static void disableTracking(Context context) {
        log("BeAudience -> Tracking disabled");
        PersistenceManager.setTrackingEnabled(context, false);
        cancelAcquisition();
    }

    /**
     * Schedules the next acquisition, if tracking is on; it replaces one scheduled before.
     */
    public static void activateLocationTracking(Context context, long nextAcquisitionMills) {
        if (!PersistenceManager.isTrackingEnabled(context)) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        PersistenceManager.setCurrentAcquisitionMills(appContext, nextAcquisitionMills);
        cancelAcquisition();
        scheduledAcquisition = () -> new CollectorRequest(appContext).start();
        handler.postDelayed(scheduledAcquisition, nextAcquisitionMills);
    }

    private static void cancelAcquisition() {
        if (scheduledAcquisition != null) {
            handler.removeCallbacks(scheduledAcquisition);
            scheduledAcquisition = null;
        }
    }

    /**
     * Writes to the debug log, except in production.
     */
    public static void log(String message) {
        if (ApiConfiguration.workingEnvironment != Environment.PRODUCTION) {
            Log.d(TAG, message);
        }
    }
}
