package org.tormetec.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Advanced version of OneViewFlipper, that supports swipes
 * 
 *
 */
public class SwipeOneViewFlipper extends OneViewFlipper {

    private OnTouchListener listener;
    private GestureDetector detector;
    
    public SwipeOneViewFlipper(Context context) {
        super(context);
        init(context);
    }

    public SwipeOneViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
		detector = new GestureDetector(context, new SwipeGestureListener());
        // This listener can be attached to other views so swipes over them also flip this one.
        listener = new OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            return detector.onTouchEvent(event);
	        }
        };
        setOnTouchListener(listener);
    }

    /**
     * Obtain custom TouchListener, that can be used for other views in layout
     */
	public OnTouchListener getOnTouchListener() {
        return listener;
    }
    
    /**
     * Hook for swipe events
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches reaching the flipper directly go to the same detector as the shared listener. The
        // down is kept, so the rest of the swipe reaches the flipper too.
        return detector.onTouchEvent(event) || event.getAction() == MotionEvent.ACTION_DOWN;
    }

    /**
     * SwipeGesture listener implementation
     * 
     *
     */
    private class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        private static final int SWIPE_MIN_DISTANCE = 100;
		private static final int SWIPE_MAX_OFF_PATH = 250;
        private static final int SWIPE_THRESHOLD_VELOCITY = 200;
        
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Flings are ignored when no page view is present.
            if (getChildCount() != 0) {
            	// Either event may be null, e.g. when the first down event was not seen.
            	if ((e1 == null) || (e2 == null)){
            		return false;
            	}
            	// Drags drifting more than 250 px vertically are not treated as horizontal swipes.
            	if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH){
            		return false;
            	}
                // A right-to-left drag over 100 px faster than 200 px/s goes forward. The mirror
                // case goes back.
                if((e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    showNext();
                } else if ((e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    showPrevious();
                }
                return super.onFling(e1, e2, velocityX, velocityY);
            }
            return false;
        }
    }
}
