package org.tormetec.android.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

/**
 * Action toolbar with appear/disappear animation
 *
 */
public class ActionToolbar extends LinearLayout {

	private float hotPointDistX = 0;
	private float hotPointDistY = 0;
	private boolean opened = true;
	private int duration = 200;

	/**
	 * The pivot starts at the hot point but only follows later setHotPoint calls once
	 * setOrientation is called again.
	 */
	private float pivotX = hotPointDistX;
	private float pivotY = hotPointDistY;

	/**
	 * These start at 1 so the pivot fractions in show and hide stay finite before the first size
	 * change.
	 */
	private float width = 1;
	private float height = 1;
	private boolean requestHide = false;

	private ShowAnimationListener showAnimationListener = new ShowAnimationListener();
	private HideAnimationListener hideAnimationListener = new HideAnimationListener();

	private OnAnimationEndListener onHideAnimationEndsListener;
	private OnAnimationEndListener onShowAnimationEndsListener;

	public ActionToolbar(Context context) {
		super(context);
	}

	public ActionToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Zero sizes are ignored, so the last non-zero size is kept and a pending hide waits for a
		// real size.
		if ((w > 0) && (h > 0)) {
			width = w;
			height = h;
			// A hide request is consumed by the first non-zero size change only.
			if (requestHide) {
				requestHide = false;
				hideWithoutAnimation();
			}
		}
	}

	/**
	 * Check current state of toolbar
	 * 
	 * @return True if currently opened, False otherwise
	 */
	public boolean isOpened() {
		return opened;
	}

	/**
	 * Sets a "hot-point" - a point around which the panel will be shown
	 * 
	 * @param hx
	 *            Horizontal distance from the corner given by the orientation
	 * @param hy
	 *            Vertical distance from the corner given by the orientation
	 */
	public void setHotPoint(float hx, float hy) {
		hotPointDistX = hx;
		hotPointDistY = hy;
	}

	/**
	 * Shows up the panel
	 */
	public void show() {
		if (!opened) {
			// The pivot is a fraction of the view's own size, e.g. pivotX 30 on width 300 gives
			// 0.1. Scale grows from 0 to full.
			ScaleAnimation anim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, pivotX / width, Animation.RELATIVE_TO_SELF, pivotY / height);
			anim.setAnimationListener(showAnimationListener);
			anim.setDuration(duration);
			anim.setInterpolator(new AccelerateInterpolator(1));
			startAnimation(anim);
			// The state flips when the animation starts, not when it ends, so toggle during an
			// animation reverses it.
			opened = true;
		}
	}

	/**
	 * Hides the panel
	 */
	public void hide() {
		if (opened) {
			// The view stays visible while shrinking. HideAnimationListener sets it GONE at the
			// end.
			ScaleAnimation anim = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, pivotX / width, Animation.RELATIVE_TO_SELF, pivotY / height);
			anim.setAnimationListener(hideAnimationListener);
			anim.setDuration(duration);
			anim.setInterpolator(new AccelerateInterpolator(1));
			startAnimation(anim);
			opened = false;
		}
	}

	/**
	 * Requests hiding of toolbar (without animation) at the next size change
	 */
	public void requestHide() {
		requestHide = true;
	}

	/**
	 * Shows up the panel without animation
	 */
	public void showWithoutAnimation() {
		if (!opened) {
			changeStateToShown();
			opened = true;
		}
	}

	/**
	 * Hides the panel without animation
	 */
	public void hideWithoutAnimation() {
		if (opened) {
			changeStateToHidden();
			opened = false;
		}
	}

	/**
	 * Toggles the panel's state
	 */
	public void toggle() {
		if (opened) {
			hide();
		} else {
			show();
		}
	}

	/**
	 * Sets length of show/hide animation duration
	 * 
	 * @param duration
	 *            Duration in milliseconds
	 */
	public void setAnimationDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * Sets the alignment of toolbar relative to hot point
	 * 
	 * @param orientation
	 */
	public void setOrientation(Orientation orientation) {
		// Right and bottom pivots are measured from the far edge using the current size, e.g.
		// width 300 and hx 20 give pivotX 280.
		switch (orientation) {
		case TOP_LEFT:
			pivotX = hotPointDistX;
			pivotY = hotPointDistY;
			// Background levels 0 to 3 follow this case order, so a level-list background can draw
			// a variant per corner.
			if (getBackground() != null)
				getBackground().setLevel(0);
			break;
		case TOP_RIGHT:
			pivotX = getWidth() - hotPointDistX;
			pivotY = hotPointDistY;
			if (getBackground() != null)
				getBackground().setLevel(1);
			break;
		case BOTTOM_RIGHT:
			pivotX = getWidth() - hotPointDistX;
			pivotY = getHeight() - hotPointDistY;
			if (getBackground() != null)
				getBackground().setLevel(2);
			break;
		case BOTTOM_LEFT:
			pivotX = hotPointDistX;
			pivotY = getHeight() - hotPointDistY;
			if (getBackground() != null)
				getBackground().setLevel(3);
			break;
		}
		invalidate();
	}

	/**
	 * Sets the "hidden" state of toolbar
	 */
	private void changeStateToHidden() {
		setVisibility(GONE);
	}

	/**
	 * Sets the "shown" state of toolbar
	 */
	private void changeStateToShown() {
		setVisibility(VISIBLE);
		// The toolbar is raised above its siblings so it draws on top once visible.
		bringToFront();
	}

	/**
	 * Handle the touch of the panel - do nothing, only prevent clicking through
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// Every touch is consumed, so views beneath never receive it.
		return true;
	}

	/**
	 * Handling the change of device configuration. Do auto-hiding
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// After a configuration change the toolbar is hidden at once, without animation.
		hideWithoutAnimation();
	}

	public void setOnHideAnimationEndsListener(OnAnimationEndListener l) {
		onHideAnimationEndsListener = l;
	}

	public void setOnShowAnimationEndsListener(OnAnimationEndListener l) {
		onShowAnimationEndsListener = l;
	}

	/**
	 * Panel orientation values
	 * 
	 */
	public enum Orientation {
		TOP_LEFT, TOP_RIGHT, BOTTOM_RIGHT, BOTTOM_LEFT
	}

	/**
	 * Showing animation listener
	 * 
	 */
	private class ShowAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
			// The view may be GONE, so it must become visible before scaling in.
			changeStateToShown();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (onShowAnimationEndsListener != null)
				onShowAnimationEndsListener.animationEnds();
		}
	}

	/**
	 * Hiding animation listener
	 * 
	 */
	private class HideAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// GONE is applied only after the shrink finishes, then the callback runs.
			changeStateToHidden();
			if (onHideAnimationEndsListener != null)
				onHideAnimationEndsListener.animationEnds();
		}
	}

	/**
	 * AnimationFinishedListener (onShow/onHide)
	 * 
	 */
	public interface OnAnimationEndListener {
		public void animationEnds();
	}

}
