/*
 * View holder for one book row of the contents list. The expand image and the title text are found
 * in the constructor's row view on first use and kept for later binding. If findViewById returns
 * null, the field stays null and the next call searches again. A wrapper belongs to a single row
 * view.
 */
package alvador.android.wrapper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import alvador.android.activity.R;

/**
 * Wrapper to hold a views from xml layout and using them later.<br>
 * ImageView, TextView
 *
 */
public class ContentsBookWrapper {

	private View base;//View supplied in constractor

	private ImageView expand = null;//Image view showing whether chapters are expanded
	private TextView title = null;//Text view holding title of book

	//Constructor
	public ContentsBookWrapper(View base) {
		this.base = base;
	}

	/**
	 * Returns expand image view
	 * @return - expand image view
	 */
	public ImageView getExpand() {
		if (expand == null)
			expand = (ImageView) base.findViewById(R.id.contents_book_expand);
		return expand;
	}

	/**
	 * Returns title text view
	 * @return - title text view
	 */
	public TextView getTitle() {
		if (title == null)
			title = (TextView) base.findViewById(R.id.contents_book_title);
		return title;
	}
}
