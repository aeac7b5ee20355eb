/*
 * Limits which touches reach a SlidingDrawer by checking each event's raw screen coordinates
 * against hit zones. The zones are computed from the display size and the height of the handle
 * drawable, once in the constructor and again on every configuration change. When the drawer is
 * open, the drawer handles everything right of the handle strip plus the handle itself. When it is
 * closed, it handles only the fixed icon area in the bottom-right corner. Every other touch is
 * intercepted by returning true, so child views never see it.
 */
package alvador.android.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.SlidingDrawer;

import alvador.android.activity.R;

/**
 * 
 * Class extends {@link SlidingDrawer} with a fixed handle icon.<br>
 * In case when drawer opened, only the drawer area right of the handle and the handle itself are handled by the drawer<br>
 * If drawer is closed then only fixed icon in right bottom corner is handled by the drawer<br>
 * All other touch events are intercepted.<br> 
 *
 */
public class ContentsDrawer extends SlidingDrawer {

	private int openLeft;//left edge of drawer in open state
	private int openRight;//right edge of drawer in open state
	private int closeLeft;//left edge of drawer in closed state
	private int closeRight;//right edge of drawer in closed state
	/**
	 * The icon's vertical band is the same in the open and closed states; only the horizontal
	 * edges differ.
	 */
	private int iconTop;
	private int iconBottom;
	private final int BOTTOM_MARGIN = 4;//Space between bottom of SlidingDrawer and fixed Icon

	private Context context;
	
	//Constructor
	public ContentsDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		calculateHandleMargins();
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Display width and height change on rotation, so the zones must be rebuilt or they would
		// point at the old corner.
		calculateHandleMargins();
	}
	
	/**
	 * <b>Calculates margin size for closed and open states of SlidingDrawer due to:</b><br>
	 * <ul>
	 * <li> actual size of screen </li>
	 * <li> size of icon, which is used as handle</li>
	 * </ul>
	 */
	private void calculateHandleMargins() {
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// The handle extent is the icon's minimum height plus 2 px, so a 48 px icon gives 50.
		int handleSize = context.getResources().getDrawable(R.drawable.contents_handle_icon).getMinimumHeight()+2;
		openLeft = 0;//Margin when drawer is opened (left edge is on left side of screen)
		openRight = handleSize+2;
		// With a 480 px wide screen and a handleSize of 50, the closed zone spans x 429 to 480,
		// and both bounds are exclusive in the checks below.
		closeLeft = display.getWidth()-handleSize-1;
		closeRight = display.getWidth();//Margin when drawer is closed (left edge is fixed on right side of screen)
		// With an 800 px tall display and a handleSize of 50, the icon band is y 745 to 796:
		// 800-50-4-1 at the top and 800-4 at the bottom, both exclusive.
		iconTop = display.getHeight()-handleSize-BOTTOM_MARGIN-1;
		iconBottom = display.getHeight()-BOTTOM_MARGIN;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (isOpened()) {
			// Any touch right of the handle strip, at any height, goes to the drawer as usual.
			if (event.getRawX()>openRight) {//If drawer is already opened, touch event handles by SlidingDrawer
				return super.onInterceptTouchEvent(event);
			} else if (event.getRawX()>openLeft && event.getRawX()<openRight && event.getRawY() > iconTop && event.getRawY() < iconBottom) {//If finger pressed on SlidingDrawer handler 
				return super.onInterceptTouchEvent(event);
			} else {//If finger is pressed out of SlidingDrawer, intercept the event
				return true;
			}
		} else {//If Drawer is closed, fixed icon is pressed then SlidingDrawer handles touch event
			if (event.getRawX()>closeLeft && event.getRawX()<closeRight && event.getRawY() > iconTop && event.getRawY() < iconBottom) { 
				return super.onInterceptTouchEvent(event);
			} else {//If finger is pressed any other area of closed drawer, intercept the event
				return true;
			}
		}
	}
	
	
}
