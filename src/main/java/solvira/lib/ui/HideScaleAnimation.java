/*
 * A scale animation that can set its target view to GONE when it finishes, so a shrink-to-hide
 * leaves the view out of layout instead of at zero size.
 */
package solvira.lib.ui;

import android.view.View;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

public class HideScaleAnimation extends ScaleAnimation {
	private View target;
	private boolean hideWhenDone=false;

	public HideScaleAnimation(float fromX, float toX, float fromY, float toY,
			int duration, View target, boolean hideWhenDone) {
		super(fromX, toX, fromY, toY);
		setDuration(duration);
		this.target = target;
		this.hideWhenDone=hideWhenDone;
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime,Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		// Only the final frame, where interpolatedTime reaches 1, goes on to hide the view.
		if (interpolatedTime<1.0f) return;
		if (hideWhenDone){
			this.target.setVisibility(View.GONE);
		}
	}
}
