/*
 * Holds a row view and finds its section title TextView lazily, caching it so later calls skip the
 * lookup in the view tree.
 */
package alvador.android.wrapper;

import android.view.View;
import android.widget.TextView;

import alvador.android.activity.R;

/**
 * Wrapper to hold a views from xml layout and using them later.<br>
 * TextView
 *
 */
public class ManageSectionWrapper {

	private View base;//View supplied in constractor

	private TextView title = null;//Text view holding title of section

	//Constructor
	public ManageSectionWrapper(View base) {
		this.base = base;
	}

	/**
	 * Returns title text view
	 * @return - title text view
	 */
	public TextView getTitle() {
		// The title stays null until first asked for, then the found view is kept for every later
		// call.
		if (title == null)
			title = (TextView) base.findViewById(R.id.manage_section_title);
		return title;
	}
}
