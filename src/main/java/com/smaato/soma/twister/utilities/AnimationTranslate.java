/*
 * Builds horizontal slide animations inside CrashReportTemplate blocks, using the duration passed
 * to the constructor. The in animation brings the view from one screen width to the left back to
 * its place, and the out animation moves it one screen width to the right. Vertical offsets stay 0
 * in both.
 */
package com.smaato.soma.twister.utilities;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.smaato.soma.CrashReportTemplate;
import com.smaato.soma.internal.requests.settings.DeviceDataCollector;

public class AnimationTranslate extends AnimationProvider {


    public AnimationTranslate(int duration) {
        super(duration);
    }

    @Override
    public Animation getInAnimation() {
        return new CrashReportTemplate<Animation>() {
            @Override
            public Animation process() throws Exception {
                // Offsets are absolute pixels, so with a screen width of 1080 the view starts 1080
                // px left of its position and ends at delta 0.
                final Animation in = new TranslateAnimation(-DeviceDataCollector.getInstance().getScreenWidth(), 0, 0, 0);
                in.setDuration(duration);
                return in;
            }
        }.execute();
    }

    @Override
    public Animation getOutAnimation() {
        return new CrashReportTemplate<Animation>() {
            @Override
            public Animation process() throws Exception {
                final Animation out = new TranslateAnimation(0, DeviceDataCollector.getInstance().getScreenWidth(), 0, 0);
                out.setDuration(duration);
                return out;
            }
        }.execute();
    }
}
