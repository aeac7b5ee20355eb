/*
 * Holds a row view and looks up its icon, title and status children only when first requested.
 * Each result is kept in a field, so later calls skip findViewById.
 */
package alvador.android.wrapper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import alvador.android.activity.R;

/**
 * Wrapper to hold a views from xml layout and using them later.<br>
 * ImageView, TextViews
 *
 */
public class ManageBookWrapper {

	private View base;//View supplied in constractor
	  
	private ImageView icon = null;//Image view child Holding icon picture
	private TextView title = null;//Text view holding title of drawered book
	private TextView status = null;//Text view holding local status of drawered book

	//Constructor 
	public ManageBookWrapper(View base) {
		this.base = base;  
	}
	
	/**
	 * Returns icon image view
	 * @return - icon image view
	 */
	public ImageView getIcon() {
		// A null lookup result is not kept, so a missing child is searched for again on every
		// call.
		if (icon == null)
			icon = (ImageView) base.findViewById(R.id.manage_book_icon);
		return icon;
	}
	
	/**
	 * Returns title text view
	 * @return - title text view
	 */
	public TextView getTitle() {
		if (title == null) 
			title = (TextView) base.findViewById(R.id.manage_book_title);
		return title;
	}
	
	/**
	 * Returns book status text view
	 * @return - book status text view
	 */
	public TextView getStatus() {
		if (status == null) 
			status = (TextView) base.findViewById(R.id.manage_book_status);
		return status;
	}
}
