/*
 * Lists ignored books grouped under section names, with the String keys of the map as parent rows
 * and books as child rows. Parent rows show only the section name. Every child row is styled the
 * same way: disabled color, the ignored status text, no icon and background level 4. Rows are
 * recycled only when their tag is the matching wrapper type.
 */
package alvador.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import alvador.android.activity.R;
import alvador.android.model.Book;
import alvador.android.wrapper.ManageBookWrapper;
import alvador.android.wrapper.ManageSectionWrapper;

import org.tormetec.android.adapter.MapAdapter;

public class ManageIgnoredAdapter extends MapAdapter<String, Book> {

	private LayoutInflater inflater = null;
	private final int COLOR_DISABLED;
	private final String STATUS_IGN;

	public ManageIgnoredAdapter(Context context) {
		super(context, R.layout.manage_item_section, R.layout.manage_item_book);
		inflater = LayoutInflater.from(context);
		COLOR_DISABLED = context.getResources().getColor(R.color.manage_book_disabled);
		STATUS_IGN = context.getString(R.string.manage_status_ign);
	}

	@Override
	public View getParentView(int parentIndex, View convertView, ViewGroup parent) {
		View row = convertView;
		ManageSectionWrapper wrapper;
		if ((row != null) && (row.getTag() instanceof ManageSectionWrapper)) {
			wrapper = (ManageSectionWrapper) row.getTag();
		} else {
			row = inflater.inflate(R.layout.manage_item_section, parent, false);
			wrapper = new ManageSectionWrapper(row);
			row.setTag(wrapper);
		}
		// The parent item is the section name string itself, shown as-is.
		wrapper.getTitle().setText(getParentItem(parentIndex));
		return (row);
	}

	@Override
	public View getChildView(int parentIndex, int childIndex, View convertView, ViewGroup parent) {
		View row = convertView;
		ManageBookWrapper wrapper;
		if ((row != null) && (row.getTag() instanceof ManageBookWrapper)) {
			wrapper = (ManageBookWrapper) row.getTag();
		} else {
			row = inflater.inflate(R.layout.manage_item_book, parent, false);
			wrapper = new ManageBookWrapper(row);
			row.setTag(wrapper);
		}
		Book model = getChildItem(parentIndex, childIndex);
		wrapper.getTitle().setText(model.getName());
		wrapper.getTitle().setTextColor(COLOR_DISABLED);
		wrapper.getStatus().setTextColor(COLOR_DISABLED);
		wrapper.getStatus().setText(STATUS_IGN);
		wrapper.getIcon().setVisibility(View.GONE);
		// Level 4 is not used by ManageBookAdapter's levels 0–3 and 5, so ignored books get a
		// background of their own on the shared manage_item_book layout.
		row.getBackground().setLevel(4);
		return (row);
	}

}
