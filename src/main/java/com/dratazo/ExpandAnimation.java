package com.dratazo;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Slides a row's toolbar open or shut by animating its bottom margin. A hidden toolbar is shown and
 * its margin brought to 0; a shown one is slid up by its height and then hidden.
 */
public class ExpandAnimation extends Animation {

	private final View view;
	private final ViewGroup.MarginLayoutParams params;
	private final int marginStart;
	private final int marginEnd;
	private final boolean opening;

	public ExpandAnimation(View view, int duration) {
		setDuration(duration);
		this.view = view;
		params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		opening = view.getVisibility() != View.VISIBLE;
		marginStart = params.bottomMargin;
		marginEnd = opening ? 0 : -view.getHeight();
		view.setVisibility(View.VISIBLE);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		params.bottomMargin = marginStart + (int) ((marginEnd - marginStart) * interpolatedTime);
		if (interpolatedTime >= 1 && !opening)
			view.setVisibility(View.GONE);
		view.requestLayout();
	}
}
