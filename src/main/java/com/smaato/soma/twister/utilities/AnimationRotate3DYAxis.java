/*
 * Builds a pair of Rotate3dYAxisAnimation objects, each created inside a CrashReportTemplate and
 * returned by execute. The in and out versions swap their first two arguments (90, 0 against 0,
 * 90), both pass half the screen width as the third, and they differ only in the final boolean.
 * Each is reset, given Constant.ANIMATION_DURATION and an accelerate interpolator, and set to keep
 * its end state.
 */
package com.smaato.soma.twister.utilities;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;

import com.smaato.soma.CrashReportTemplate;
import com.smaato.soma.internal.requests.settings.DeviceDataCollector;
import com.smaato.soma.twister.external.Rotate3dYAxisAnimation;

public class AnimationRotate3DYAxis extends AnimationProvider {

    public AnimationRotate3DYAxis(int duration) {
        super(duration);
    }

    @Override
    public Animation getInAnimation() {
        return new CrashReportTemplate<Animation>() {
            @Override
            public Animation process() throws Exception {
                final Rotate3dYAxisAnimation rotation = new Rotate3dYAxisAnimation(90, 0, DeviceDataCollector.getInstance().getScreenWidth() / 2, 90, 180, false);

                rotation.reset();
                rotation.setDuration(Constant.ANIMATION_DURATION);
                // Fill-after keeps the final transform once the animation ends, so the view holds
                // its end state instead of jumping back.
                rotation.setFillAfter(true);
                rotation.setInterpolator(new AccelerateInterpolator());
                return rotation;
            }
        }.execute();
    }

    @Override
    public Animation getOutAnimation() {
        return new CrashReportTemplate<Animation>() {
            @Override
            public Animation process() throws Exception {
                final Rotate3dYAxisAnimation rotation = new Rotate3dYAxisAnimation(0, 90, DeviceDataCollector.getInstance().getScreenWidth() / 2, 90, 180, true);


                rotation.reset();
                rotation.setDuration(Constant.ANIMATION_DURATION);
                rotation.setFillAfter(true);
                rotation.setInterpolator(new AccelerateInterpolator());
                return rotation;
            }
        }.execute();
    }
}
