/*
 * Shows a book's contents as a two-level tree, with books as parent rows and their chapters as
 * child rows, from a map of book to chapter list. Parent rows show an expand indicator and toggle
 * their book's expansion when tapped. Rows of both kinds take their text size from
 * options.fc_contents_size, so options must be non-null before any row is bound. A recycled view
 * is reused only if its tag is exactly that row kind's wrapper class, because the tree can hand a
 * view of either kind to either method.
 */
package alvador.android.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

import alvador.android.activity.Options;
import alvador.android.activity.R;
import alvador.android.model.Book;
import alvador.android.model.Chapter;
import alvador.android.wrapper.ContentsBookWrapper;
import alvador.android.wrapper.ContentsChapterWrapper;

import org.tormetec.android.adapter.Tree2SimpleAdapter;

/**
 * Adapter for displaying book contents
 */
public class ContentsAdapter extends Tree2SimpleAdapter<Book, Chapter> {

	private LayoutInflater inflater = null;
	private Options options;

	/**
	 * Default constructor
	 * @param context
	 * @param data Tree data for displaying
	 */
	public ContentsAdapter(Context context, Map<Book, List<Chapter>> data, Options options) {
		super(context, R.layout.contents_book, R.layout.contents_chapter, data);
		inflater = LayoutInflater.from(context);
		this.options = options;
	}

	/**
	 * Sets UI options for text color and size
	 * @param options UI options
	 */
	public void setOptions(Options options) {
		this.options = options;
		// Redraws every row so a new contents text size takes effect at once.
		notifyDataSetChanged();
	}
	
	@Override
	public View getParentView(final int parentIndex, View convertView, ViewGroup parent) {
		View row = convertView;
		ContentsBookWrapper wrapper = null;
		// Recycled rows are expected to carry a tag; a view of the other row kind fails the exact
		// class match and a fresh row is inflated.
		if ((row != null) && row.getTag().getClass().equals(ContentsBookWrapper.class)) {
			wrapper = (ContentsBookWrapper) row.getTag();
		} else {
			row = inflater.inflate(R.layout.contents_book, parent, false);
			wrapper = new ContentsBookWrapper(row);
			row.setTag(wrapper);
		}
		// The indicator drawable switches state by level: 1 for an expanded book, 0 for a
		// collapsed one.
		wrapper.getExpand().getDrawable().setLevel(isParentExpanded(parentIndex) ? 1 : 0);
		// Size is in scaled pixels, so it also follows the system font scale.
		wrapper.getTitle().setTextSize(TypedValue.COMPLEX_UNIT_SP, options.fc_contents_size);
		wrapper.getTitle().setText(getParentItem(parentIndex).getName());
		// A new listener on every bind captures this call's parentIndex, so a recycled row toggles
		// the book it now shows.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleParentExpansion(parentIndex);
			}
		});
		// Disable ability to focus on list item
		row.setFocusable(false);
		return row;
	}

	@Override
	public View getChildView(int parentIndex, int childIndex, View convertView, ViewGroup parent) {
		View row = convertView;
		ContentsChapterWrapper wrapper = null;
		if ((row != null) && row.getTag().getClass().equals(ContentsChapterWrapper.class)) {
			wrapper = (ContentsChapterWrapper) row.getTag();
		} else {
			row = inflater.inflate(R.layout.contents_chapter, parent, false);
			wrapper = new ContentsChapterWrapper(row);
			row.setTag(wrapper);
		}
		wrapper.getTitle().setText(getChildItem(parentIndex, childIndex).getName());
		wrapper.getTitle().setTextSize(TypedValue.COMPLEX_UNIT_SP, options.fc_contents_size);
		return row;
	}

}
