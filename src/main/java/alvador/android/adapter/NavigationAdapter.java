/*
 * Shows navigation history as a list of book names, one TextView per row. The Selection mode
 * disables the first row (FIRST), the last row (LAST) or none (NONE), and setSelection redraws so
 * the change shows at once.
 */
package alvador.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import alvador.android.activity.R;
import alvador.android.model.Book;

/**
 * Adapter for displaying user navigation history
 */
public class NavigationAdapter extends ArrayAdapter<Book> {

	private Selection selection = Selection.NONE;
	private LayoutInflater inflater = null;

	/**
	 * Default constructor
	 * @param context
	 * @param data History data
	 */
	public NavigationAdapter(Context context, List<Book> data) {
		super(context, R.layout.navigation_item, data);
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Sets selecting item style
	 * @param selection Selection style
	 */
	public void setSelection(Selection selection) {
		this.selection = selection;
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = null;
		if (convertView == null) {
			row = (TextView) inflater.inflate(R.layout.navigation_item, parent, false);
		} else {
			row = (TextView) convertView;
		}
		row.setText(getItem(position).getName());
		// Every row is re-enabled first because a recycled row may have been disabled for another
		// position.
		row.setEnabled(true);
		switch (selection) {
			case FIRST:
				if (position == 0) {
					row.setEnabled(false);
				}
				break;
			case LAST:
				// With a single item the first row is also the last, so FIRST and LAST both
				// disable it.
				if (position == (getCount() - 1)) {
					row.setEnabled(false);
				}
				break;
			case NONE:
			default:
				break;
		}
		return (row);
	}
	
	/**
	 * Enumerates possible selection styles
	 */
	public enum Selection { FIRST, LAST, NONE; }

}
