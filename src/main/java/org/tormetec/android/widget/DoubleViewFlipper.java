/*
 * Flipper that picks its in and out animations before every switch. Forward moves use the next
 * pair, backward moves and showFirst use the previous pair, and the no-animation moves clear both.
 * Each method sets both animations first, so a pair left by one call never carries over to the
 * next.
 */
package org.tormetec.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ViewFlipper;

/**
 * ViewFlipper with separate animations for going forward and back: on next the "new" view plays
 * the next-new animation while the "old" one plays next-old, and the same for previous.
 *
 */
public class DoubleViewFlipper extends ViewFlipper {

	private Animation nextNew;
	private Animation nextOld;
	private Animation prevNew;
	private Animation prevOld;

	public DoubleViewFlipper(Context context) {
		super(context);
	}

	public DoubleViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNextNewAnimation(Animation animation) {
		nextNew = animation;
	}

	public void setNextOldAnimation(Animation animation) {
		nextOld = animation;
	}

	public void setPrevNewAnimation(Animation animation) {
		prevNew = animation;
	}

	public void setPrevOldAnimation(Animation animation) {
		prevOld = animation;
	}

	/**
	 * Changes displayed view to next with animation
	 */
	@Override
	public void showNext() {
		setAnimations(nextNew, nextOld);
		super.showNext();
	}

	/**
	 * Changes displayed view to previous with animation
	 */
	@Override
	public void showPrevious() {
		setAnimations(prevNew, prevOld);
		super.showPrevious();
	}

	/**
	 * Switches to next view specific number of times with animation
	 */
	public void showNext(int count) {
		setAnimations(nextNew, nextOld);
		// Wraps past the last child. With 3 children, showing child 2, a count of 2 gives (2 + 2)
		// % 3 = 1. At least one child is needed for the modulo.
		setDisplayedChild((getDisplayedChild() + count) % getChildCount());
	}

	/**
	 * Switches to previous view specific number of times with animation
	 */
	public void showPrevious(int count) {
		setAnimations(prevNew, prevOld);
		// Java's % keeps the sign of the left side, so the child count is added back. With 3
		// children, showing child 0, a count of 4 gives (-4 % 3 + 3) % 3 = (-1 + 3) % 3 = 2.
		setDisplayedChild(((getDisplayedChild() - count) % getChildCount() + getChildCount()) % getChildCount());
	}

	/**
	 * Displays first view with animation
	 */
	public void showFirst() {
		setAnimations(prevNew, prevOld);
		setDisplayedChild(0);
	}

	/**
	 * Switches to next view without animation
	 */
	public void showNextWithoutAnimation() {
		// Null animations make the switch instant, and they stay cleared until an animated move
		// sets its own pair.
		setAnimations(null, null);
		super.showNext();
	}

	/**
	 * Switches to previous view without animation
	 */
	public void showPreviousWithoutAnimation() {
		setAnimations(null, null);
		super.showPrevious();
	}

	private void setAnimations(Animation in, Animation out) {
		setInAnimation(in);
		setOutAnimation(out);
	}

}
