/*
 * Drives OneViewFlipper through its navigation calls in cyclic and plain mode and checks which
 * page ends up shown. The helper's listener builds a TextView labelled with the requested page
 * number, so shown() can read the current page from the single child. The assertions expect three
 * pages, with page 2 shown first.
 */
package org.tormetec.android.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OneViewFlipperTest {

	private OneViewFlipper flipper(boolean cyclic) {
		final OneViewFlipper flipper = new OneViewFlipper(RuntimeEnvironment.getApplication());
		flipper.setCyclic(cyclic);
		flipper.setOnViewChangeListener(new OneViewFlipper.OnViewChangeListener() {
			@Override
			public View viewChanged(Integer pageNo) {
				TextView page = new TextView(flipper.getContext());
				page.setText("page " + pageNo);
				return page;
			}
		});
		flipper.setData(3, 2);
		return flipper;
	}

	private static String shown(OneViewFlipper flipper) {
		assertEquals(1, flipper.getChildCount());
		return ((TextView) flipper.getChildAt(0)).getText().toString();
	}

	@Test
	public void cyclicFlipperWrapsAroundKeepingOneView() {
		OneViewFlipper flipper = flipper(true);
		flipper.showNext();
		// Only one child ever exists, so getDisplayedChild is expected to give the page number
		// rather than a child index.
		assertEquals(0, flipper.getDisplayedChild());
		assertEquals("page 0", shown(flipper));
		flipper.showPreviousWithoutAnimation();
		assertEquals("page 2", shown(flipper));
		flipper.gotoSpecific(1);
		assertEquals("page 1", shown(flipper));
		// From page 1, two steps forward pass page 2 and wrap to 0, and then two steps back from 0
		// wrap to 1.
		flipper.showNext(2);
		assertEquals("page 0", shown(flipper));
		flipper.showPrevious(2);
		assertEquals("page 1", shown(flipper));
	}

	@Test
	public void plainFlipperStopsAtTheEnds() {
		OneViewFlipper flipper = flipper(false);
		flipper.showNext();
		assertEquals(2, flipper.getDisplayedChild());
		flipper.showFirst();
		flipper.showPrevious();
		assertEquals(0, flipper.getDisplayedChild());
		assertEquals("page 0", shown(flipper));
	}

}
