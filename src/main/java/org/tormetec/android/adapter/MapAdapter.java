/*
 * Flattens an ordered map of headers to item lists into one list sequence where each header row is
 * followed by its items. Two structures are kept in step: headers fixes display order, and
 * sections holds each header's items. Every position lookup walks headers in order and reads the
 * matching section. put, remove and clear change both together, and getView hands each row to
 * getParentView or getChildView, which subclasses supply.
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

/**
 * Adapter showing each header followed by its items, like {@link Tree2SimpleAdapter} with every
 * header expanded. Headers are not clickable.
 *
 * @param <K> type of headers
 * @param <V> type of items
 */
public abstract class MapAdapter<K, V> extends BaseAdapter {

	/**
	 * Insertion-ordered, so the walk in remove follows the order headers were added.
	 */
	public final Map<K, ArrayAdapter<V>> sections = new LinkedHashMap<K, ArrayAdapter<V>>();
	public final ArrayAdapter<K> headers;

	private final Context context;
	/**
	 * Kept so sections created later by put use the same item layout as those built in the
	 * constructor.
	 */
	private final int contentResource;

	/**
	 * <b>Constructor</b> of an empty adapter, filled later with {@link #put(Object, Object)}
	 * 
	 * @param context - current context
	 * @param headerResource - Resource id of header layout
	 * @param contentResource - Resource id of item layout
	 */
	public MapAdapter(Context context, int headerResource, int contentResource) {
		this(context, headerResource, contentResource, new LinkedHashMap<K, List<V>>());
	}

	/**
	 * <b>Constructor</b>
	 * 
	 * @param context - current context
	 * @param headerResource - Resource id of header layout
	 * @param contentResource - Resource id of item layout
	 * @param data - headers with their items, in display order
	 */
	public MapAdapter(Context context, int headerResource, int contentResource, Map<K, List<V>> data) {
		this.context = context;
		this.contentResource = contentResource;
		// The header list is a new list of the map's keys, so header order follows the map's
		// iteration order.
		headers = new ArrayAdapter<K>(context, headerResource, new ArrayList<K>(data.keySet()));
		for (K section : data.keySet())
			sections.put(section, new ArrayAdapter<V>(context, contentResource, data.get(section)));
	}

	/**
	 * Adds item under the header, adding the header at the end if it is new
	 */
	public void put(K header, V item) {
		ArrayAdapter<V> section = sections.get(header);
		// A new header gets an empty section before the item is added, and its header row goes
		// after all existing ones.
		if (section == null) {
			section = new ArrayAdapter<V>(context, contentResource, new ArrayList<V>());
			sections.put(header, section);
			headers.add(header);
		}
		section.add(item);
	}

	/**
	 * Removes item; a header left without items is removed too
	 */
	public void remove(V item) {
		// An explicit iterator lets the emptied section be dropped from the map during the walk.
		// Only the first section holding the item is changed, then the loop stops.
		Iterator<K> it = sections.keySet().iterator();
		while (it.hasNext()) {
			K header = it.next();
			ArrayAdapter<V> section = sections.get(header);
			if (section.getPosition(item) > -1) {
				section.remove(item);
				if (section.getCount() == 0) {
					it.remove();
					headers.remove(header);
				}
				break;
			}
		}
	}

	/**
	 * Removes all headers and items
	 */
	public void clear() {
		sections.clear();
		headers.clear();
	}

	@Override
	public int getCount() {
		// Each section adds one header row plus its items. With section A holding 2 items and B
		// holding 1, the count is 3 + 2 = 5. A header with no items still takes one row.
		int total = 0;
		for (ArrayAdapter<V> section : sections.values())
			total += 1 + section.getCount();
		return total;
	}

	@Override
	public Object getItem(int position) {
		// Position is used up section by section. With A(2) and B(1), position 4 misses A (4 > 2)
		// and drops to 1, then lands on B's item 0. Positions past the end fall through to null.
		for (int i = 0; i < headers.getCount(); i++) {
			ArrayAdapter<V> section = sections.get(headers.getItem(i));
			if (position == 0)
				return headers.getItem(i);
			if (position <= section.getCount())
				return section.getItem(position - 1);
			position -= 1 + section.getCount();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so ids shift when rows are added or removed.
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the list ask isEnabled for each row, which keeps header rows
		// unclickable.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isHeader(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Same walk as getItem, passing header rows to getParentView and item rows to getChildView
		// with the index inside that section.
		for (int i = 0; i < headers.getCount(); i++) {
			ArrayAdapter<V> section = sections.get(headers.getItem(i));
			if (position == 0)
				return getParentView(i, convertView, parent);
			if (position <= section.getCount())
				return getChildView(i, position - 1, convertView, parent);
			position -= 1 + section.getCount();
		}
		return null;
	}

	/**
	 * Get header using its index among headers
	 */
	public K getParentItem(int parentIndex) {
		return headers.getItem(parentIndex);
	}

	/**
	 * Get item using its header index and its index among the header's items
	 */
	public V getChildItem(int parentIndex, int childIndex) {
		return sections.get(headers.getItem(parentIndex)).getItem(childIndex);
	}

	/**
	 * Should return the view of the header
	 */
	public abstract View getParentView(int parentIndex, View convertView, ViewGroup parent);

	/**
	 * Should return the view of the item
	 */
	public abstract View getChildView(int parentIndex, int childIndex, View convertView, ViewGroup parent);

	private boolean isHeader(int position) {
		// The loop stops once position goes negative, which means it fell inside an earlier
		// section's items. Positions past the end also return false.
		for (int i = 0; i < headers.getCount() && position >= 0; i++) {
			if (position == 0)
				return true;
			position -= 1 + sections.get(headers.getItem(i)).getCount();
		}
		return false;
	}

}
