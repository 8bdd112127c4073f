package com.zoho.cm.CMViews;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.LinearLayout;

import com.zoho.cm.R;

/**
 * View Animations.
 */
public class CMAnimations {
	

	/**
	 * To reveal color animation for UI
	 * 
	 * @param x  - The X coordinate value
	 * @param y  - The Y coordinate value
	 * @param view - The view on which the animation should be applied 
	 * @param context - The particular activity context
	 * */
	public void animateRevealColorFromCoordinates(int x, int y,
			LinearLayout view, Context context) {
		// The end radius is the view's diagonal, so a circle grown from any inner point covers the
		// whole view. For example, 300x400 gives 500. Before layout both sides are 0, so the
		// radius is 0.
		Animator anim = ViewAnimationUtils.createCircularReveal(
				view, x, y, 0,
				(float) (Math.hypot(view.getWidth(), view.getHeight())));

		// The colour is set before start() so the expanding circle reveals the new background.
		view.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
		anim.setDuration(700);
		anim.start();

		// All four callbacks are empty, so the listener changes nothing.
		anim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
	}

	/**
	 * Animation for collapsing along X and Y axis for view .
	 * 
	 * @param view The {@link View} for the animation
	 * */
	public static AnimatorSet createAnimationCollapseXY(View view) {

		// Collapse in X
		ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0f)
				.setDuration(400);
		ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f)
				.setDuration(300);

		// Collapse in Y
		ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0f)
				.setDuration(400);
		ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f)
				.setDuration(300);

		// rotate the some degrees
		ObjectAnimator rotateX1 = ObjectAnimator.ofFloat(view, "rotation", 0,
				360).setDuration(400);
		ObjectAnimator rotateX2 = ObjectAnimator.ofFloat(view, "rotation", 0,
				-360).setDuration(400);

		// Only scaleX2 and scaleY2 are played, so the view grows from scale 0 to 1 in both axes
		// over 300 ms. The other animators are built but never run.
		AnimatorSet expandCollapsePhotoScale1 = new AnimatorSet();
		expandCollapsePhotoScale1
				.playTogether(scaleX2, scaleY2);
		// The set is already running when returned. Callers should not start it again expecting a
		// fresh run.
		expandCollapsePhotoScale1.start();

		return expandCollapsePhotoScale1;
	}

	/**
	 * Animation for expanding along X and Y axis for view .
	 * 
	 * @param view The {@link View} for the animation
	 * */
	public static AnimatorSet createAnimationExpandXY(View view) {
		// Collapse in X
		ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0f)
				.setDuration(400);
		ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f)
				.setDuration(300);

		// Collapse in Y
		ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0f)
				.setDuration(400);
		ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f)
				.setDuration(300);

		// rotate the some degrees
		ObjectAnimator rotateX1 = ObjectAnimator.ofFloat(view, "rotation", 0,
				360).setDuration(400);
		ObjectAnimator rotateX2 = ObjectAnimator.ofFloat(view, "rotation", 0,
				-360).setDuration(400);

		// Only scaleY1 is played, so the view flattens vertically from 1 to 0 and stays at scaleY
		// 0 afterwards.
		AnimatorSet expandCollapsePhotoScale1 = new AnimatorSet();
		expandCollapsePhotoScale1
				.playTogether(scaleY1);
		// AnimatorSet.setDuration overrides each child's duration, so the 400 ms given to scaleY1
		// becomes 300 ms.
		expandCollapsePhotoScale1.setDuration(300);
		expandCollapsePhotoScale1.start();

		return expandCollapsePhotoScale1;
	}

	/**
	 * Animation for translating along X axis for view .
	 * 
	 * @param view The {@link View} for the animation
	 * */
	public static AnimatorSet createAnimation(View view) {

		ObjectAnimator alph1 = ObjectAnimator.ofFloat(view, "alpha", 0)
				.setDuration(300);
		ObjectAnimator translateAnimator2 = ObjectAnimator.ofFloat(view,
				"translationX", -500, 0);
		translateAnimator2.setDuration(400);
		ObjectAnimator alph2 = ObjectAnimator.ofFloat(view, "alpha", 0, 1f)
				.setDuration(300);
		AnimatorSet set = new AnimatorSet();

		// Only the translation plays: the view slides in from 500 px left of its place over 400
		// ms. Alpha is left unchanged.
		set.play(translateAnimator2);

		set.start();

		return set;
	}
}
