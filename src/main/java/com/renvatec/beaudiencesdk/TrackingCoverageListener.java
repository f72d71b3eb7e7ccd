package com.renvatec.beaudiencesdk;

import android.content.Context;

import com.renvatec.beaudiencesdk.model.CoverageManager;
import com.renvatec.beaudiencesdk.model.PersistenceManager;
import com.renvatec.beaudiencesdk.model.helper.BeAudienceCustomResourcesHelper;
import com.renvatec.beaudiencesdk.utils.Utils;

final class TrackingCoverageListener implements CoverageManager.CoverageListener {
    final Context context;

    TrackingCoverageListener(Context context) {
        this.context = context;
    }

    /**
     * The country is covered: tracking starts from the stored acquisition time, then the be1
     * custom event is collected.
     */
    @Override
    public void onCountryCovered() {
        if(context == null) {
            BeAudienceImpl.log("Country covered but context is null.");
            return;
        }

        BeAudienceImpl.log("BeAudience -> Start tracking");
        BeAudienceImpl.startTracking(context, PersistenceManager.getCurrentAcquisitionMills(context));

        // When getTloo() is 1, the location setting and geo stats are recorded before the be1
        // event is sent.
        if (BeAudienceImpl.getBeAudienceConfiguration(context).getTloo() == 1) {
            PersistenceManager.setLocationON(context, Utils.isLocationEnabled(context.getApplicationContext()));
            BeAudienceCustomResourcesHelper.get().trackGeoStats(context.getApplicationContext(), true);
        }

        BeAudienceImpl.collectCustomEvents(context.getApplicationContext(), "be1", null, null, null, null);
    }

    /**
     * An uncovered country and a coverage error both disable tracking; a null context skips even
     * that.
     */
    @Override
    public void onCountryNotCovered() {
        if (context == null) {
            return;
        }
        BeAudienceImpl.disableTracking(context);
    }

    @Override
    public void onError(String errorMessage) {
        if (context == null) {
            return;
        }
        BeAudienceImpl.disableTracking(context);
    }
}
