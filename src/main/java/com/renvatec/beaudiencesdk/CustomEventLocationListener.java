/*
 * Holds a custom event's name and four info strings until a location callback arrives, then passes
 * them with the location to CustomEventManager for gathering. Tracking is skipped only when the
 * configuration's getTlowo value is 0 and no location was delivered.
 */
package com.renvatec.beaudiencesdk;

import android.content.Context;
import android.location.Location;

import com.renvatec.beaudiencesdk.model.manager.BeaLocationManager;
import com.renvatec.beaudiencesdk.model.manager.CustomEventManager;

final class CustomEventLocationListener implements BeaLocationManager.OnLocationListener {
    final Context context;
    final String eventInfo1;
    final String eventInfo2;
    final String eventInfo3;
    final String eventInfo4;
    final String eventName;

    CustomEventLocationListener(Context context, String eventName, String eventInfo1, String eventInfo2, String eventInfo3,
            String eventInfo4) {
        this.context = context;
        this.eventName = eventName;
        this.eventInfo1 = eventInfo1;
        this.eventInfo2 = eventInfo2;
        this.eventInfo3 = eventInfo3;
        this.eventInfo4 = eventInfo4;
    }

    @Override
    public void onLocation(Location location) {
        // Any nonzero getTlowo lets the event through even with a null location, which is then
        // passed on as null.
        if (BeAudienceImpl.getBeAudienceConfiguration(context).getTlowo() == 0
                && location == null) {
            BeAudienceImpl.log("BeAudience -> Location not available. Skip tracking.");
            return;
        }

        CustomEventManager.gatherCustomEvent(context, location, eventName, eventInfo1, eventInfo2, eventInfo3, eventInfo4);
    }
}
