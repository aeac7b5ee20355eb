/*
 * Flattens an ordered map of header keys to child lists into one row list for a ListView. Each
 * section contributes a header row and, only while it is expanded, its child rows. The headers
 * ArrayAdapter and the sections map are filled in the same key order, so a header index names the
 * same section in both. getItem and getView walk the sections in order, subtracting each section's
 * row count until the position lands on a header or a child, then return that element or call the
 * subclass's getParentView or getChildView. Expansion changes call notifyDataSetChanged because
 * they shift every later row position.
 */
package org.tormetec.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class Tree2SimpleAdapter<T, Q> extends BaseAdapter {

	/**
	 * Both fields are public and final so subclasses can read them directly. Keys must be
	 * distinct, since each one is a map key.
	 */
	public final Map<T, Section> sections = new LinkedHashMap<T, Section>();
	public final ArrayAdapter<T> headers;
	
	/**
	 * <b>Constructor</b>
	 * 
	 * @param context - current context
	 * @param headerResource - Resource id of header layout, which should contain at least one TextView item
	 * @param contentResource - Resource id of contents layout, which should contain at least one TextView item
	 * @param data - LinkedHashMap object to wrap into data
	 */
	public Tree2SimpleAdapter(Context context, int headerResource, int contentResource, Map<T, List<Q>> data) {
		// The header list copies the keys in map iteration order, which is the same order used to
		// fill sections below.
		headers = new ArrayAdapter<T>(context, headerResource, new ArrayList<T>(data.keySet()));
		for (T section : data.keySet())
			sections.put(section, new Section(new ArrayAdapter<Q>(context, contentResource, data.get(section))));
	}

	@Override
	public final int getCount() {
		// Counts one row per header plus the children of expanded sections. All sections start
		// collapsed, so at first this equals the number of sections.
		int total = 0;
		for (Section section : sections.values())
			total += section.size();
		return total;
	}

	/**
	 * Return index of parent T element in headers list
	 * 
	 * @param parent - parent element
	 * @return index of parent element
	 */
	public int getIndexOfParent(T parent) {
		return headers.getPosition(parent);
	}

	/**
	 * Return index of parent T element of supplied child
	 * 
	 * @param child - child element
	 * @return index of parent element, or -1 if the child is absent
	 */
	public int getParentIndexOfChild(Q child) {
		// result counts the sections visited, so the first section containing the child yields its
		// zero-based index. ArrayAdapter.getPosition matches with equals.
		int result = -1;
		for (T sect : sections.keySet()) {
			result++;
			if (sections.get(sect).adapter.getPosition(child) > -1)
				return result;
		}
		return -1;
	}
	
	/**
	 * Return index of child element within its parent's list 
	 * 
	 * @param child - child element
	 * @return index of child element, or -1 if it is absent
	 */
	public int getChildIndexOfChild(Q child) {
		// Returns the position within the first section that contains the child, counting all of
		// that section's children whether or not it is expanded.
		int index;
		for (T sect : sections.keySet())
			if ((index = sections.get(sect).adapter.getPosition(child)) > -1)
				return index;		
		return -1;
	}

	/**
	 * Return parent T element of supplied child
	 * 
	 * @param child - child element
	 * @return parent element
	 */
	public T getParentOfChild(Q child) {
		for (T sect : sections.keySet())
			if (sections.get(sect).adapter.getPosition(child) > -1)
				return sect;
		return null;
	}

	/**
	 * Returns position of the parent heading in list
	 * 
	 * @param sectIndex - index of the heading in the list of headings
	 * @return its position in a full list
	 */
	public int getParentPosition(int sectIndex) {
		// Parsing through the list until we find the item.
		int result = 0;
		// Sums the row counts of earlier sections. For example, section 0 collapsed (1 row) and
		// section 1 expanded with 3 children (4 rows) put section 2 at row 5. A sectIndex equal to
		// the header count yields the total row count.
		if (sectIndex >= 0 && sectIndex <= headers.getCount()) {
			for (int i = 0; i < sectIndex; i++)
				result += sections.get(headers.getItem(i)).size();
		} else {
			result = -1;
		}
		return result;
	}

	@Override
	public final Object getItem(int position) {
		// Parsing through the list until we find the item.
		Iterator<T> it = sections.keySet().iterator();
		while (it.hasNext()) {
			T sect = it.next();
			Section section = sections.get(sect);
			int size = section.size();
			// Within a section, offset 0 is its header and offsets 1 to size-1 are children, hence
			// position-1 below. With sizes 1 and 4, position 1 is section 1's header and position
			// 3 is its second child.
			if (position == 0)
				return sect;
			if (position < size)
				// Use the wrapped adapter's getItem()
				return section.adapter.getItem(position - 1);
			position -= size;
		}
		// Positions past the last row return null.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift whenever a section expands or
		// collapses.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// sectIndex counts the sections passed, which matches the header index because both follow
		// map order.
		int sectIndex = 0;
		// Starts the same way as getItem().
		Iterator<T> it = sections.keySet().iterator();
		while (it.hasNext()) {
			T sect = it.next();
			Section section = sections.get(sect);
			int size = section.size();
			if (position == 0)
				return getParentView(sectIndex, convertView, parent);
			
			if (position < size)
				return getChildView(sectIndex, position - 1, convertView, parent);

			// Subtract the number of elements and the header.
			position -= size;
			sectIndex++;
		}
		// Positions past the last row return null instead of a view.
		return null;
	}

	/**
	 * Get parent element using its index in list
	 * @param parentIndex - index of parent
	 * @return parent item
	 */
	public T getParentItem(int parentIndex) {
		return headers.getItem(parentIndex);
	}
	
	/**
	 * Get child element using its parent index and its inner index between parent's children
	 * @param parentIndex - index of parent in parent's list
	 * @param childIndex - child index between all children
	 * @return child element
	 */
	public Q getChildItem(int parentIndex, int childIndex) {
		// childIndex indexes the section's full child list, whatever its expansion state.
		return sections.get(headers.getItem(parentIndex)).adapter.getItem(childIndex);
	}
	
	/**
	 * method is used to know if heading with apropriate position is expanded.
	 * @param parentIndex - the position of the heading
	 * @return true if heading with apropriate index is expanded, otherwise false
	 */
	public boolean isParentExpanded(int parentIndex) {
		return sections.get(headers.getItem(parentIndex)).expanded;
	}
	
	/**
	 * method is used to toggle expansion of a parent with particular index<br>
	 * If all children were expanded, then all of this were hidden. 
	 * Otherwise all hidden childs in section changed to expanded.
	 * @param parentIndex - the position of the heading
	 */
	public void toggleParentExpansion(int parentIndex) {
		sections.get(headers.getItem(parentIndex)).toggleExpansion();
		// getCount and all later positions change, so observers must be told to rebuild the list.
		notifyDataSetChanged();
	}

	/**
	 * method is used to expand all children in each parent of the tree.
	 */
	public void expandAll() {
		for (Section section : sections.values())
			section.expanded = true;
		notifyDataSetChanged();
	}

	/**
	 * method is used to collapse all children in each parent of the tree.
	 */
	public void collapseAll() {
		for (Section section : sections.values())
			section.expanded = false;
		notifyDataSetChanged();
	}

	/**
	 * Should return the parent view of the parent generate by parentRes Resources
	 * 
	 * @param parentIndex - index of part to retrieve internal object
	 * @param convertView - is the old view to recycle, if possible
	 * @param parent - class that will be the parent of the new view
	 * @return the view for this parent
	 */
	public abstract View getParentView(int parentIndex, View convertView, ViewGroup parent);

	/**
	 * Should return the child view of the child generate by childRes Resources
	 * 
	 * @param parentIndex - index of part to retrieve internal object
	 * @param position - is the position in the list
	 * @param convertView - is the old view to recycle, if possible
	 * @param parent - class that will be the parent of the new view
	 * @return the view for this child
	 */
	public abstract View getChildView(int parentIndex, int position, View convertView, ViewGroup parent);

	//**************************************** INNER CLASSES ********************************//
	
	/**
	 * Class holds the children adapter and expansion state of a particular section in a tree
	 *
	 */
	private class Section {
		private ArrayAdapter<Q> adapter;
		private boolean expanded;
		
		public Section(ArrayAdapter<Q> adapter) {
			this.adapter = adapter;
			// Sections start collapsed, showing only their header row.
			expanded = false;
		}

		public int size()  {
			// A collapsed section still takes one row for its header.
			return (expanded ? adapter.getCount() : 0) + 1;
		}
		
		public void toggleExpansion() {
			expanded = !expanded;
		}
	}

}
