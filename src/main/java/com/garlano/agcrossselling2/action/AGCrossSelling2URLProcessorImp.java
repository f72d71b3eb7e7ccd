/*
 * Opens a button's URL in whatever app handles it, starting the view intent from the context the
 * SDK last got from start.
 */
package com.garlano.agcrossselling2.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.garlano.agcrossselling2.context.AGCrossSelling2ContextManager;
import com.garlano.agcrossselling2.utils.AGCrossSelling2Logger;

/**
 * Opens a URL with a view intent from the current context, on the main thread.
 */
public class AGCrossSelling2URLProcessorImp implements AGCrossSelling2URLProcessor {

    @Override
    public void openURL(String url) {
        final Context context = AGCrossSelling2ContextManager.getSingletonObject().getCurrentContext();
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an activity needs the new-task flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A URL that no app can handle makes startActivity throw; it is logged here on the
                // main thread.
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    AGCrossSelling2Logger.logException(e);
                }
            }
        });
    }
}
