/*
 * Builds 2D rotation animations, each created inside a CrashReportTemplate and returned by its
 * execute call. The in animation turns from -180 to 0 degrees and the out animation from 0 to 180,
 * so played in sequence they make one full turn. Both take Constant.ANIMATION_DURATION instead of
 * the duration passed to the constructor.
 */
package com.smaato.soma.twister.utilities;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.smaato.soma.CrashReportTemplate;
import com.smaato.soma.internal.requests.settings.DeviceDataCollector;

public class AnimationRotate extends AnimationProvider {

    public AnimationRotate(int duration) {
        super(duration);
    }

    @Override
    public Animation getInAnimation() {
        return new CrashReportTemplate<Animation>() {
            @Override
            public Animation process() throws Exception {
                // The pivot is in absolute pixels at half the screen width and y 0, so a screen
                // width of 1080 puts it at (540, 0).
                final RotateAnimation animation = new RotateAnimation(-180, 0, DeviceDataCollector.getInstance().getScreenWidth() / 2, 0);
                animation.setDuration(Constant.ANIMATION_DURATION);
                return animation;
            }
        }.execute();
    }

    @Override
    public Animation getOutAnimation() {
        return new CrashReportTemplate<Animation>() {
            @Override
            public Animation process() throws Exception {
                final RotateAnimation animation = new RotateAnimation(0, 180, DeviceDataCollector.getInstance().getScreenWidth() / 2, 0);
                animation.setDuration(Constant.ANIMATION_DURATION);
                return animation;
            }
        }.execute();
    }
}
