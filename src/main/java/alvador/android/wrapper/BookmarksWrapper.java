/*
 * View holder for one bookmark row. Each child is looked up on the first getter call and cached,
 * so binding a reused row again skips findViewById; a lookup that returns null is not cached and
 * is tried again next time. The base must be the inflated row that holds both ids, and a wrapper
 * belongs to one row view.
 */
package alvador.android.wrapper;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import alvador.android.activity.R;

/**
 * Wrapper to hold a views from xml layout and using them later.<br>
 * TextView, ImageButton
 *
 */
public class BookmarksWrapper {

	private View base;//View supplied in constractor

	private TextView name = null;//Text view holding name of bookmark
	private ImageButton delete = null;//Button deleting bookmark

	//Constructor
	public BookmarksWrapper(View base) {
		this.base = base;
	}

	/**
	 * Returns name text view
	 * @return - name text view
	 */
	public TextView getName() {
		if (name == null)
			name = (TextView) base.findViewById(R.id.bookmarks_item_name);
		return name;
	}

	/**
	 * Returns delete button
	 * @return - delete button
	 */
	public ImageButton getDelete() {
		if (delete == null)
			delete = (ImageButton) base.findViewById(R.id.bookmarks_item_delete);
		return delete;
	}
}
