/*
 * Checks that AlphabetAdapter sorts items case-insensitively and files them under first-letter
 * headers, with digits sharing one "0-9" header. It also checks that those headers count as list
 * positions in the item and section lookups.
 */
package org.tormetec.android.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlphabetAdapterTest {

	@Test
	public void groupsItemsUnderFirstLettersWithSectionIndex() {
		AlphabetAdapter<String> adapter = new AlphabetAdapter<String>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, android.R.layout.simple_list_item_1,
				new ArrayList<String>(Arrays.asList("beta", "2nd", "alpha", "Bravo", "1st"))) {
			@Override
			public View getIndexView(String header, View convertView, ViewGroup parent) {
				return null;
			}

			@Override
			public View getItemView(int position, View convertView, ViewGroup parent) {
				return null;
			}
		};
		assertArrayEquals(new Object[] {"0-9", "A", "B"}, adapter.getSections());
		// 0-9, 1st, 2nd, A, alpha, B, beta, Bravo
		assertEquals(8, adapter.getCount());
		assertEquals("A", adapter.getItem(3));
		assertEquals("Bravo", adapter.getItem(7));
		// Section 2 is B, and its header comes after 0-9 with its two items and A with its one
		// item, so it sits at 5. The item alpha at position 4 falls in section 1.
		assertEquals(5, adapter.getPositionForSection(2));
		assertEquals(1, adapter.getSectionForPosition(4));
		assertEquals(2, adapter.getSectionForPosition(7));
	}

}
