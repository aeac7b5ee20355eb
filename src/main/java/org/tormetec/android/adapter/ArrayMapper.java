/*
 * Sorts the given list in place by its lower-cased toString, then splits it into a LinkedHashMap
 * keyed by each item's upper-cased first character. Because the list is sorted first, the keys
 * come out in first-appearance order of the sorted items.
 */
package org.tormetec.android.adapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class ArrayMapper<Q> {

	public Map<String, List<Q>> generateInput(List<Q> data, boolean groupNumbers) {
		Collections.sort(data, new AlphabetComparator());
		Map<String, List<Q>> input = new LinkedHashMap<String, List<Q>>();
		String index;
		for (Q item : data) {
			index = item.toString().substring(0, Math.min(1, item.toString().length())).toUpperCase();
			// matches requires the whole one-character key to be a digit, so "7abc" is filed under
			// "0-9" when grouping is on.
			if (groupNumbers && index.matches("[0-9]")) 
				index = "0-9";
			if (!input.containsKey(index))
				input.put(index, new ArrayList<Q>());
			input.get(index).add(item);
		}
		return input;
	}
	
	private class AlphabetComparator implements Comparator<Q> {

		@Override
		public int compare(Q lhs, Q rhs) {
			return lhs.toString().toLowerCase(Locale.getDefault()).compareTo(rhs.toString().toLowerCase(Locale.getDefault()));
		}
		
	}
	
}
