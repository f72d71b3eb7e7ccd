/*
 * Builds a pair of Rotate3dXAxisAnimation objects, each created inside a CrashReportTemplate and
 * returned by execute. The out animation swaps the first two constructor arguments of the in one
 * (180, 0 becomes 0, 180), and the remaining arguments are the same. Both take
 * Constant.ANIMATION_DURATION instead of the constructor's duration and turn fill enabling off.
 */
package com.smaato.soma.twister.utilities;

import android.view.animation.Animation;

import com.smaato.soma.CrashReportTemplate;
import com.smaato.soma.twister.external.Rotate3dXAxisAnimation;

public class AnimationRotate3DXAxis extends AnimationProvider {

	public AnimationRotate3DXAxis(int duration) {
		super(duration);
	}

	@Override
	public Animation getInAnimation() {
		return new CrashReportTemplate<Animation>() {
			@Override
			public Animation process() throws Exception {
				final Rotate3dXAxisAnimation rotation = new Rotate3dXAxisAnimation(180, 0, 0, 35,
						0, false);
				rotation.setDuration(Constant.ANIMATION_DURATION);
				rotation.setFillEnabled(false);
				return rotation;
			}
		}.execute();
	}

	@Override
	public Animation getOutAnimation() {
		return new CrashReportTemplate<Animation>() {
			@Override
			public Animation process() throws Exception {
				final Rotate3dXAxisAnimation rotation = new Rotate3dXAxisAnimation(0, 180, 0, 35,
						0, false);
				rotation.setDuration(Constant.ANIMATION_DURATION);
				rotation.setFillEnabled(false);
				return rotation;
			}
		}.execute();
	}
}
