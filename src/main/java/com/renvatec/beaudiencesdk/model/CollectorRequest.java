package com.renvatec.beaudiencesdk.model;

import android.content.Context;

import com.renvatec.beaudiencesdk.BeAudienceImpl;
import com.renvatec.beaudiencesdk.model.config.BeAudienceConfiguration;
import com.renvatec.beaudiencesdk.model.helper.BeAudienceResource;
import com.renvatec.beaudiencesdk.model.manager.RetrofitManager;
import com.renvatec.beaudiencesdk.model.processor.ProcessorType;
import com.renvatec.beaudiencesdk.model.wrapper.Auth;
import com.renvatec.beaudiencesdk.model.wrapper.Device;
import com.renvatec.beaudiencesdk.model.wrapper.Information;
import com.renvatec.beaudiencesdk.model.wrapper.TrackRequest;
import com.renvatec.beaudiencesdk.utils.InformationList;
import com.renvatec.beaudiencesdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * One acquisition: every processor fills its part of a new information; once all have finished,
 * the echo server adds the public IP, and the information joins the batch.
 */
public class CollectorRequest {

    private final Context context;
    private final Information information = new Information();
    private final List<ProcessorOp> operations = new ArrayList<>();
    private int pending;

    public CollectorRequest(Context context) {
        this.context = context;
        for (ProcessorType type : ProcessorType.values()) {
            operations.add(new ProcessorOp(type.createProcessor(), new ProcessorCallbackHandler(this)));
        }
    }

    public void start() {
        information.setTimestamp(System.currentTimeMillis());
        pending = operations.size();
        for (ProcessorOp operation : operations) {
            operation.mProcessor.gather(context, information, operation.mListener);
        }
    }

    void onProcessorCompleted() {
        if (--pending > 0) {
            return;
        }
        TrackRequest trackRequest = new TrackRequest();
        trackRequest.setDevice(Device.build(context));
        trackRequest.setAuth(Auth.build(context));
        InformationList informationList = new InformationList();
        informationList.add(information);
        trackRequest.setInformation(informationList);

        InfoAnalysisResult result = BatchManager.analyzeRequest(PersistenceManager.retrieveRequest(context),
                trackRequest, (int) Utils.getBatteryLevel(context), BeAudienceImpl.getBeAudienceConfiguration(context));
        RetrofitManager.getEchoApi().echo(new CollectorRequestCallback(this, result));
    }

    /**
     * Stores the batch, uploads it when it is full, and schedules the next acquisition.
     */
    void collectInformation(InfoAnalysisResult result) {
        BeAudienceConfiguration configuration = BeAudienceImpl.getBeAudienceConfiguration(context);
        PersistenceManager.persistRequest(context, result.getTrackRequest());
        if (BatchManager.flush(result.getTrackRequest(), configuration)) {
            PersistenceManager.persistRequest(context, null);
            BeAudienceResource.get().track(context.getApplicationContext(), result.getTrackRequest());
        }
        BeAudienceImpl.activateLocationTracking(context, result.getNextAcquisitionMills());
    }
}
