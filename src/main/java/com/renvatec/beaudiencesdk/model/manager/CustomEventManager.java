/*
 * Records a named custom event with four info strings as a one-entry TrackRequest. BatchManager
 * merges it with the pending request that PersistenceManager stored, and the merged batch is
 * uploaded when BatchManager decides to flush. The pending request is saved before the flush check
 * and cleared only when the upload is started, so events that are not flushed remain stored for
 * later calls. Location tracking is then rescheduled from the analysis result. Any Throwable is
 * caught and printed, so callers never see a failure.
 */
package com.renvatec.beaudiencesdk.model.manager;

import android.content.Context;
import android.location.Location;

import com.renvatec.beaudiencesdk.BeAudienceImpl;
import com.renvatec.beaudiencesdk.model.BatchManager;
import com.renvatec.beaudiencesdk.model.InfoAnalysisResult;
import com.renvatec.beaudiencesdk.model.PersistenceManager;
import com.renvatec.beaudiencesdk.model.config.BeAudienceConfiguration;
import com.renvatec.beaudiencesdk.model.helper.BeAudienceResource;
import com.renvatec.beaudiencesdk.model.wrapper.Auth;
import com.renvatec.beaudiencesdk.model.wrapper.Device;
import com.renvatec.beaudiencesdk.model.wrapper.Event;
import com.renvatec.beaudiencesdk.model.wrapper.Geo;
import com.renvatec.beaudiencesdk.model.wrapper.Information;
import com.renvatec.beaudiencesdk.model.wrapper.TrackRequest;
import com.renvatec.beaudiencesdk.utils.InformationList;
import com.renvatec.beaudiencesdk.utils.Utils;

public class CustomEventManager {

    // Builds a track request carrying a custom event and sends it when the batch is flushed
    public static void gatherCustomEvent(Context context, Location location, String name,
                                         String eInfo1, String eInfo2, String eInfo3, String eInfo4) {
        try {
            Event event = new Event();
            event.setName(name);
            event.seteInfo1(eInfo1);
            event.seteInfo2(eInfo2);
            event.seteInfo3(eInfo3);
            event.seteInfo4(eInfo4);

            TrackRequest trackRequest = new TrackRequest();
            trackRequest.setDevice(Device.build(context));
            trackRequest.setAuth(Auth.build(context));

            Information information = new Information();
            // Without a location the entry carries no Geo data.
            if (location != null)
                information.setGeo(Geo.build(location));

            information.setEvent(event);
            information.setBatteryLevel(Utils.getBatteryLevel(context));
            information.setTimestamp(System.currentTimeMillis());

            information.setIpAddressV4(Utils.getIPAddressV4());
            information.setIpAddressV6(Utils.getIPAddressV6());

            InformationList informationList = new InformationList();
            informationList.add(information);
            trackRequest.setInformation(informationList);

            BeAudienceConfiguration conf = BeAudienceImpl.getBeAudienceConfiguration(context);
            // The battery level is cast to int for the analysis, so any fractional part is
            // dropped.
            InfoAnalysisResult analysisResult = BatchManager.analyzeRequest(PersistenceManager.retrieveRequest(context), trackRequest, (int) Utils.getBatteryLevel(context), conf);

            // A null merged request sends nothing and leaves the stored request as it was.
            if (analysisResult.getTrackRequest() != null) {
                // Saving before the flush check keeps the merged batch stored if flush returns
                // false or throws.
                PersistenceManager.persistRequest(context, analysisResult.getTrackRequest());
                if (BatchManager.flush(analysisResult.getTrackRequest(), conf)) {
                    // The stored request is cleared before track is called, so it is not kept for
                    // the next batch.
                    PersistenceManager.persistRequest(context, null);
                    BeAudienceResource.get().track(context.getApplicationContext(), analysisResult.getTrackRequest());
                }
            }

            // This runs whether or not anything was sent.
            BeAudienceImpl.activateLocationTracking(context, analysisResult.getNextAcquisitionMills());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
