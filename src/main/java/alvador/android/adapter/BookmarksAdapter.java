/*
 * Lists bookmarks by name, each row with a delete button. A recycled row carries two tags under
 * resource-ID keys: its BookmarksWrapper and its current position. Both rewritten on every bind.
 * The shared delete listener reads the position from the button's tag and removes that bookmark.
 * The shared row listener passes the row's position to an optional OnItemClickListener.
 */
package alvador.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import alvador.android.activity.R;
import alvador.android.model.Bookmark;
import alvador.android.wrapper.BookmarksWrapper;

public class BookmarksAdapter extends ArrayAdapter<Bookmark> {
	
	private LayoutInflater inflater = null;
	private OnItemClickListener onItemClickListener = null;
	
	public BookmarksAdapter(Context context, List<Bookmark> data) {
		super(context, R.layout.bookmarks_item, data);
		inflater = LayoutInflater.from(context);
	}
	
	public void setOnItemClickListener(OnItemClickListener l) {
		onItemClickListener = l;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		BookmarksWrapper wrapper;
		if (row == null) {
			row = inflater.inflate(R.layout.bookmarks_item, parent, false);
			wrapper = new BookmarksWrapper(row);
			// Keyed tags let one row hold both the wrapper and its position without one
			// overwriting the other.
			row.setTag(R.id.bookmarks_item_name, wrapper);
		} else {
			wrapper = (BookmarksWrapper) row.getTag(R.id.bookmarks_item_name);
		}
		Bookmark model = getItem(position);
		wrapper.getName().setText(model.getName());
		// The position is rewritten on every bind because a recycled button may have belonged to
		// another item, and removals shift later positions.
		wrapper.getDelete().setTag(position);
		wrapper.getDelete().setOnClickListener(deleteClickListener);
		row.setOnClickListener(rowClickListener);
		row.setTag(R.id.bookmarks_item_delete, position);
		// Disable ability to focus on list item
		row.setFocusable(false);
		return(row);
	}
	
	@Override
	public void add(Bookmark object) {
		super.add(object);
		notifyDataSetChanged();
	}
	
	@Override
	public void remove(Bookmark object) {
		super.remove(object);
		notifyDataSetChanged();
	}
	
	private View.OnClickListener deleteClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Looks the bookmark up by its current position and removes it through the overridden
			// remove, which redraws the list.
			BookmarksAdapter.this.remove(BookmarksAdapter.this.getItem((Integer) v.getTag()));
		}
	};
	
	private View.OnClickListener rowClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// With no listener set, row taps are ignored.
			if (onItemClickListener != null) {
				onItemClickListener.onItemClick(v, (Integer) v.getTag(R.id.bookmarks_item_delete));
			}
		}
	};
	
	/**
	 * Bookmark click interface
	 */
	public interface OnItemClickListener {
		void onItemClick(View v, int position);
	}

}
