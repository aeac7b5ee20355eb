/*
 * Shows a strip of nine equally weighted TextViews with the current page in the centre slot, which
 * is larger, bold and in its own colour. setData and setSimpleData fill the four slots on each
 * side with neighbouring values. An outer slot shows "..." when more values lie beyond the visible
 * ones, and a slot stays blank where the list runs out. setNight switches the background
 * drawable's level and the colour of the surrounding numbers, while the centre colour never
 * changes.
 */
package alvador.android.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import alvador.android.activity.R;

/**
 * This widget contains set of text fields (for page numbers) added into horizontal linear layout.<br>
 * By default there are nine views as children, which are aligned in layaout 
 * with equal weight concerning each other, and with center in a middle
 *
 */
public class PageIndex extends LinearLayout {
	
	private final int INDEX_COUNT = 9;//Total number of children
	/**
	 * 9/2 is 4, which leaves four slots on each side of the centre.
	 */
	private final int INDEX_CENTER = INDEX_COUNT/2;//Position of current page child (central)
	private final int COLOR_INDEX;//Closed page indexes color 
	private final int COLOR_INDEX_NIGHT;//Closed page indexes color in night mode 
	private final int COLOR_CURRENT_INDEX;//Current page index color
	private final float SIZE_INDEX;//Size of closed page index
	private final float SIZE_CURRENT_INDEX;//Size of current index
	
	private boolean night;//Indicates that we use night mode
	
	private TextView[] indexes;//Internal Views (wrapped into array)

	{
		// An instance initializer runs before the constructor body, so the array exists when the
		// constructor fills it.
		night = false;
		indexes = new TextView[INDEX_COUNT];
	}
	
	public PageIndex(Context context, AttributeSet attrs) {
		super(context, attrs);
		COLOR_INDEX = getResources().getColor(R.color.reader_index_plain);
		COLOR_INDEX_NIGHT = getResources().getColor(R.color.reader_index_plain_night);
		COLOR_CURRENT_INDEX = getResources().getColor(R.color.reader_index_current);
		SIZE_INDEX = getResources().getDimension(R.dimen.reader_index_plain);
		SIZE_CURRENT_INDEX = getResources().getDimension(R.dimen.reader_index_current);
		for (int i = 0; i < INDEX_COUNT; i++) {
			indexes[i] = new TextView(context);//create internal view
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);//create layout parameters
			params.weight = 1f;//set equal weight
			indexes[i].setGravity(Gravity.CENTER);//align text in view
			indexes[i].setTextColor(COLOR_INDEX);
			indexes[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, SIZE_INDEX);
			addView(indexes[i], params);//add child into layout
		}
		indexes[INDEX_CENTER].setTextColor(COLOR_CURRENT_INDEX);//set current index appearance
		indexes[INDEX_CENTER].setTextSize(TypedValue.COMPLEX_UNIT_PX, SIZE_CURRENT_INDEX);//set current index appearance
		indexes[INDEX_CENTER].setTypeface(indexes[INDEX_CENTER].getTypeface(), Typeface.BOLD);
	}

	public PageIndex(Context context) {
		this(context, null);
	}
	/**
	 * <b>Switch view between night and day modes</b><br>
	 * Also adjusts all color scheme according to mode
	 * @param night - if <code>true</code>, then view is shifted to night mode, otherwise is shited to day mode 
	 */
	public void setNight(boolean night) {
		if (this.night != night) {
			this.night = night;
			// A background must be set on this view, or this line throws NullPointerException; the
			// level picks which state the drawable shows.
			getBackground().setLevel(night ? 1:0);
			for (int i = 0; i < INDEX_COUNT; i++)
				indexes[i].setTextColor(night ? COLOR_INDEX_NIGHT : COLOR_INDEX);
			// The loop above also recoloured the centre slot, so its highlight colour is restored
			// here.
			indexes[INDEX_CENTER].setTextColor(COLOR_CURRENT_INDEX);
		}
	}

	/** 
	 * <b>Sets list of values for indexes using particular index (position) as a standard<br></b>
	 * Value for current index is taken from the list via position 
	 * @param data - list of values for indexes
	 * @param position - position of current index
	 */
	public void setData(Integer[] data, int position) {
		// position must be a valid index into data, or this throws ArrayIndexOutOfBoundsException.
		indexes[INDEX_CENTER].setText(data[position].toString());
		int i;
		// With more than four values before position, slot 0 shows "..." and slots 1 to 3 show the
		// three nearest earlier values. For example, position 10 gives ..., data[7], data[8],
		// data[9].
		if (position>INDEX_CENTER) {
			indexes[0].setText("...");
			for (i = 1; i < INDEX_CENTER; i++)
				indexes[INDEX_CENTER-i].setText(data[position-i].toString());
		} else {
			// Otherwise each left slot shows data[position-i], or a blank when that index would be
			// negative. For example, position 2 leaves slots 0 and 1 blank.
			for (i = 1; i <= INDEX_CENTER; i++)
				indexes[INDEX_CENTER-i].setText(position>=i ? data[position-i].toString() : "");
		}
		// "..." appears only when at least five values follow position. For example, with length
		// 20 and position 10, slots 5 to 7 show data[11] to data[13] and slot 8 shows "...". With
		// length 12 and position 10, slot 5 shows data[11] and the rest are blank.
		if (data.length-position>INDEX_CENTER+1) {
			indexes[INDEX_COUNT-1].setText("...");
			for (i = INDEX_CENTER+1; i < INDEX_COUNT-1; i++)
				indexes[i].setText(data[position-INDEX_CENTER+i].toString());
		} else {
			for (i = INDEX_CENTER+1; i < INDEX_COUNT; i++)
				indexes[i].setText((position-INDEX_CENTER+i)<data.length? data[position-INDEX_CENTER+i].toString():"");
		}
	}
	
	/** 
	 * <b>Sets integer values for indexes using particular index (position) as a standard<br></b>
	 * Value for current index is taken from the list via position 
	 * @param size - total number of indexes
	 * @param position - position of current index
	 */
	public void setSimpleData(int size, int position) {
		// This uses the same slot rules as setData, but each slot shows a 1-based page number
		// computed from its offset. For example, size 20 and position 0 give four blanks, then 1,
		// 2, 3, 4 and "...".
		indexes[INDEX_CENTER].setText(Integer.toString(position+1));
		int i;
		if (position>INDEX_CENTER) {
			indexes[0].setText("...");
			for (i = 1; i < INDEX_CENTER; i++)
				indexes[INDEX_CENTER-i].setText(Integer.toString(position-i+1));
		} else {
			for (i = 1; i <= INDEX_CENTER; i++)
				indexes[INDEX_CENTER-i].setText(position>=i ? Integer.toString(position-i+1) : "");
		}
		if (size-position>INDEX_CENTER+1) {
			indexes[INDEX_COUNT-1].setText("...");
			for (i = INDEX_CENTER+1; i < INDEX_COUNT-1; i++)
				indexes[i].setText(Integer.toString(position-INDEX_CENTER+i+1));
		} else {
			for (i = INDEX_CENTER+1; i < INDEX_COUNT; i++)
				indexes[i].setText((position-INDEX_CENTER+i)<size? Integer.toString(position-INDEX_CENTER+i+1):"");
		}
	}

	
}
