/*
 * Lists books for management, styling each row from the book's tag and enabled flag. The
 * constructor loads the two colors and the seven status strings once and reads "showDisabledBooks"
 * from the app's private preferences, defaulting to true. Tag 0 is an existing book, -1 new, -2
 * updated, -3 deleted, and each sets its own status text and background and icon drawable levels.
 * Tag -4 books, and disabled books while showDisabledBooks is false, get an empty ViewStub instead
 * of a row.
 */
package alvador.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ArrayAdapter;

import java.util.List;

import alvador.android.activity.R;
import alvador.android.model.Book;
import alvador.android.wrapper.ManageBookWrapper;

public class ManageBookAdapter extends ArrayAdapter<Book> {

	private LayoutInflater inflater = null;
	private boolean showIcons;
	private boolean showDisabledBooks = true;
	private final int COLOR_ENABLED;
	private final int COLOR_DISABLED;
	private final String STATUS_OLD;
	private final String STATUS_NEW;
	private final String STATUS_UPD;
	private final String STATUS_DEL;
	private final String STATUS_IA;
	private final String STATUS_UPD_IA;
	private final String STATUS_DEL_IA;
	private Context context;

	public ManageBookAdapter(Context context, List<Book> data, boolean showIcons) {
		super(context, R.layout.manage_item_book, data);
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.showIcons = showIcons;
		// Only the initial value comes from preferences; setShowDisabledBooks changes it in
		// memory.
		showDisabledBooks = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean(
				"showDisabledBooks", true);
		COLOR_ENABLED = context.getResources().getColor(R.color.manage_book_enabled);
		COLOR_DISABLED = context.getResources().getColor(R.color.manage_book_disabled);
		STATUS_OLD = context.getString(R.string.manage_status_old);
		STATUS_NEW = context.getString(R.string.manage_status_new);
		STATUS_UPD = context.getString(R.string.manage_status_upd);
		STATUS_DEL = context.getString(R.string.manage_status_del);
		STATUS_IA = context.getString(R.string.manage_status_ia);
		STATUS_UPD_IA = context.getString(R.string.manage_status_upd_ia);
		STATUS_DEL_IA = context.getString(R.string.manage_status_del_ia);
	}

	public void setShowDisabledBooks(boolean showDisabledBooks) {
		// Redraws only when the value actually changes.
		if (showDisabledBooks != this.showDisabledBooks) {
			this.showDisabledBooks = showDisabledBooks;
			notifyDataSetChanged();
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ManageBookWrapper wrapper;
		// instanceof is false for a null tag, so a ViewStub returned for a hidden item is never
		// reused as a book row.
		if ((row != null) && (row.getTag() instanceof ManageBookWrapper)) {
			wrapper = (ManageBookWrapper) row.getTag();
		} else {
			row = inflater.inflate(R.layout.manage_item_book, parent, false);
			wrapper = new ManageBookWrapper(row);
			row.setTag(wrapper);
		}
		Book model = getItem(position);
		wrapper.getTitle().setText(model.getName());
		wrapper.getTitle().setTextColor(model.isEnabled() ? COLOR_ENABLED : COLOR_DISABLED);
		wrapper.getStatus().setTextColor(model.isEnabled() ? COLOR_ENABLED : COLOR_DISABLED);
		wrapper.getIcon().setVisibility(showIcons ? View.VISIBLE : View.GONE);
		switch (model.getTag()) {
			case 0:
				wrapper.getStatus().setText(model.isEnabled() ? STATUS_OLD : STATUS_IA);
				// Disabled existing books use level 5 for both background and icon; enabled ones
				// use 0.
				row.getBackground().setLevel(model.isEnabled() ? 0 : 5);
				wrapper.getIcon().getDrawable().setLevel(model.isEnabled() ? 0 : 5);
				break;
			case -1:
				// The new, updated and updated-inactive statuses are format strings that take the
				// book's getKb() value.
				wrapper.getStatus().setText(String.format(STATUS_NEW, model.getKb()));
				row.getBackground().setLevel(1);
				wrapper.getIcon().getDrawable().setLevel(1);
				break;
			case -2:
				wrapper.getStatus().setText(String.format(model.isEnabled() ? STATUS_UPD : STATUS_UPD_IA,
						model.getKb()));
				row.getBackground().setLevel(2);
				wrapper.getIcon().getDrawable().setLevel(2);
				break;
			case -3:
				wrapper.getStatus().setText(model.isEnabled() ? STATUS_DEL : STATUS_DEL_IA);
				row.getBackground().setLevel(3);
				wrapper.getIcon().getDrawable().setLevel(3);
				break;
			case -4:
				// Hidden item
				return new ViewStub(context);
			default:
				break;
		}
		if (!showDisabledBooks && !model.isEnabled()) {
			// A ViewStub is invisible and zero-sized, so the disabled book takes no space in the
			// list.
			row = new ViewStub(context);
		}
		return (row);
	}
	
	@Override
	public void remove(Book object) {
		super.remove(object);
		notifyDataSetChanged();
	}

}
