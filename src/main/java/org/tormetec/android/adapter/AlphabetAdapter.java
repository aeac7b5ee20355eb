/*
 * A sectioned, alphabetically indexed list adapter. ArrayMapper sorts the items by their
 * case-insensitive string form and groups them under their upper-cased first character, optionally
 * putting all digits under one "0-9" group, and the resulting map is passed to MapAdapter.
 * SectionIndexer is implemented by walking the sections in map order and counting one header row
 * plus every item of each section. Subclasses supply the header and item views, and item views
 * receive the item's index in the whole data list rather than its index within its section.
 */
package org.tormetec.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;

import java.util.Iterator;
import java.util.List;

/**
 * 
 * This class is a {@link MapAdapter} descendant, which indexes items in
 * alphabet order with fixed headers.
 *
 * @param <Q> type of data to display
 */
public abstract class AlphabetAdapter<Q> extends MapAdapter<String, Q> implements SectionIndexer {

	//**************************************** FIELDS ********************************//

	private List<Q> data; //Array of data items
	private Object[] indexSections; //Array of section names

	//**************************************** CONSTRUCTORS ********************************//

	/**
	 * Constructor 
	 * @param context - current context
	 * @param headerResource - Resource ID of layout for headers. Should be one TextView
	 * @param contentResource - Resource ID of layout for index items. Should contain one TextView
	 * @param data Array object to wrap into data
	 * @param numberGroup - if <code>true</code>, items starting with a digit are grouped under one header
	 */
	public AlphabetAdapter(Context context, int headerResource, int contentResource, List<Q> data, boolean numberGroup) {
		super(context, headerResource, contentResource, new ArrayMapper<Q>().generateInput(data, numberGroup));
		// generateInput has already sorted this same list in place, so indices into data follow
		// display order.
		this.data = data;
		// The section keys, in map order, become the labels returned by getSections.
		indexSections = sections.keySet().toArray(); //Indentify sections
	}
	
	/**
	 * Constructor with numbers grouping  
	 * @param context - current context
	 * @param headerResource - Resource ID of layout for headers. Should contain one TextView
	 * @param contentResource - Resource ID of layout for index items. Should contain one TextView
	 * @param data Array object to wrap into data
	 */
	public AlphabetAdapter(Context context, int headerResource, int contentResource, List<Q> data) {
		this(context, headerResource, contentResource, data, true);
	}

	//**************************************** PUBLIC METHODS ********************************//

	/**
	 * Returns data item corresponding to supplied position
	 * 
	 * @param position - index of data item in a list
	 * @return data item
	 */
	public Q get(int position) {
	 	return data.get(position);
	}
	
	/**
	 * Returns position of supplied item in the data list
	 * @param item the item from the data array
	 * @return position of the item, or -1 if it is absent
	 */
	public int getPosition(Q item) {
		return data.indexOf(item);
	}

	/**
	 * Returns size of data array
	 * @return size of data array
	 */
	public int getSize() {
		return data.size();
	}
	
	//**************************************** ABSTRACT METHODS ********************************//
	
	/**
	 * Should return the index view of the index generate by headerRes Resources
	 * 
	 * @param header the current header
	 * @param convertView is the old view to recycle, if possible
	 * @param parent class that will be the parent of the new view
	 * @return the view for this index
	 */
	public abstract View getIndexView(String header, View convertView, ViewGroup parent);

	/**
	 * Should return the index view of the index generate by childRes Resources
	 * 
	 * @param position is the position in the list
	 * @param convertView is the old view to recycle, if possible
	 * @param parent class that will be the parent of the new view
	 * @return the view for this data item
	 */
	public abstract View getItemView(int position, View convertView, ViewGroup parent);

	//**************************************** MEAT GRINDER ********************************//
	
	@Override
	public final View getParentView(int parentIndex, View convertView, ViewGroup parent) {
		String header = headers.getItem(parentIndex);
		return getIndexView(header, convertView, parent);
	}
	
	@Override
	public final View getChildView(int parentIndex, int childIndex, View convertView, ViewGroup parent) {
		Q item = getChildItem(parentIndex, childIndex);
		// indexOf matches with equals, so equal duplicate items all resolve to the position of the
		// first one.
		int position = getPosition(item);
		return getItemView(position, convertView, parent);
	}

	@Override
	public int getPositionForSection(int section) {
		// Each earlier section adds one header row plus all its items. For example, sections
		// holding 3 and 5 items put section 2 at (1+3)+(1+5)=10.
		int index = 0;
		for (int i = 0; i <section; i++)
			index += (1+sections.get(headers.getItem(i)).getCount());
		return index;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Subtracts each section's header-plus-items size until the position falls inside one.
		// With sizes 4 and 6, position 5 gives section 1, and a position beyond every section
		// returns -1.
		int sectIndex = 0;
	    Iterator<String> it = sections.keySet().iterator();
	    while (it.hasNext()) { 
	        String sect = it.next(); 
	        ArrayAdapter<Q> section = sections.get(sect);
			int size = 1+section.getCount();
			if (position<size)
				return sectIndex;
			position -= size;
			sectIndex++;
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return indexSections;
	}

}
