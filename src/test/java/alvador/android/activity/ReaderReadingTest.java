/*
 * Covers table of contents, chapter flipping, book and section navigation, chapter links,
 * bookmarks, full-screen mode with day/night colours, paging keys, and dictionary lookups. setUp
 * runs AsyncTasks inline, skips the first-run dialogs and installs the prepared library before
 * launch, so each test starts at a ready reader. Views are reached through v(), actions through
 * click() and menu(), each followed by idle(). Books open via open(tab, position) from the
 * contents drawer. Results are read back from views, started intents and, for bookmarks, the
 * library.db file.
 */
package alvador.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import alvador.android.TestLibrary;
import alvador.android.widget.PageIndex;
import alvador.android.widget.ReaderLinkedTextView;

import org.tormetec.android.widget.ActionToolbar;
import org.tormetec.android.widget.SwipeOneViewFlipper;

/** Reading with ReaderActivity, driven through its views and menu. */
@RunWith(RobolectricTestRunner.class)
public class ReaderReadingTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private ActivityController<ReaderActivity> controller;
	private ReaderActivity reader;

	@Before
	public void setUp() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Dialogs are skipped and the library installed before start(), because the activity reads
		// both as it is created.
		TestLibrary.skipFirstRunDialogs(context);
		TestLibrary.install(context);
		start();
	}

	private void start() {
		// Also called again after destroy in the bookmarks test, to show bookmarks survive a
		// restart.
		controller = Robolectric.buildActivity(ReaderActivity.class).setup();
		reader = controller.get();
		idle();
	}

	private void idle() {
		// Runs messages posted with delays up to one second as well as those due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private <T extends View> T v(int id) {
		return reader.findViewById(id);
	}

	private void click(int id) {
		v(id).performClick();
		idle();
	}

	private void menu(int id) {
		// Triggers the options menu item as if chosen by the user.
		shadowOf(reader).clickMenuItem(id);
		idle();
	}

	private ToggleButton tab(int i) {
		return (ToggleButton) ((LinearLayout) v(R.id.contents_sections)).getChildAt(i);
	}

	private void open(int tab, int position) {
		menu(R.id.menu_contents);
		tab(tab).performClick();
		((ListView) v(R.id.contents_list)).performItemClick(null, position, 0);
		// Idling after the item click lets the chosen chapter load and the drawer close.
		idle();
	}

	private ListView lines() {
		return v(R.id.reader_data);
	}

	private TextView row(int i) {
		return (TextView) lines().getAdapter().getView(i, null, lines());
	}

	private int chapter() {
		return ((SwipeOneViewFlipper) v(R.id.reader_chapter)).getDisplayedChild();
	}

	private String text(int id) {
		return ((TextView) v(id)).getText().toString();
	}

	private String index() {
		// The fifth child shows the current chapter one-based: chapter() 0 reads "1".
		return ((TextView) ((PageIndex) v(R.id.reader_index)).getChildAt(4)).getText().toString();
	}

	@Test
	public void contentsTabsTreeAndOpening() {
		menu(R.id.menu_contents);
		ListView list = v(R.id.contents_list);
		assertTrue(tab(0).isChecked());
		assertFalse(tab(1).isChecked());
		tab(1).performClick();
		assertFalse(tab(0).isChecked());
		assertTrue(tab(1).isChecked());
		tab(1).performClick();
		// Clicking the already checked tab keeps it checked instead of toggling it off.
		assertTrue(tab(1).isChecked());
		assertEquals(1, list.getAdapter().getCount());
		tab(0).performClick();
		click(R.id.contents_expand);
		// Fully expanded kings lists 2 books plus 4 and 3 chapters, 9 rows.
		assertEquals(9, list.getAdapter().getCount());
		click(R.id.contents_collapse);
		assertEquals(2, list.getAdapter().getCount());
		list.getAdapter().getView(1, null, list).performClick();
		// Expanding 2sam gives two books plus its 3 chapters; position 4 is its third chapter, so
		// chapter() becomes 2.
		assertEquals(5, list.getAdapter().getCount());
		list.performItemClick(null, 4, 0);
		idle();
		assertEquals("Вторая книга Царств", text(R.id.reader_book_title));
		assertEquals(2, chapter());
		assertFalse(((SlidingDrawer) v(R.id.contents)).isOpened());
		menu(R.id.menu_contents);
		list.performItemClick(null, 0, 0);
		idle();
		assertEquals("Первая книга Царств", text(R.id.reader_book_title));
		// Position 0 is the 1sam book entry, which opens at its first chapter.
		assertEquals(0, chapter());
	}

	private void fling(float fromX, float toX) {
		// Feeds the flipper's own touch listener directly, as if the touch came from the line
		// list; a right-to-left move goes to the next chapter.
		View.OnTouchListener l = ((SwipeOneViewFlipper) v(R.id.reader_chapter)).getOnTouchListener();
		long t = SystemClock.uptimeMillis();
		l.onTouch(lines(), MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		l.onTouch(lines(), MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		l.onTouch(lines(), MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 100, 0));
		idle();
	}

	/** A swipe on the chapter title: the title keeps no touch, so it reaches the flipper itself. */
	private void swipeOnTitle(float fromX, float toX) {
		View frame = (View) v(R.id.reader_chapter).getParent();
		// Touch height is the middle of the title, so the events land on it rather than the list.
		float y = v(R.id.reader_chapter_title).getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, y, 0));
		idle();
	}

	@Test
	public void readingColoursFlippingAndNavigation() {
		open(0, 0);
		assertTrue(lines().getAdapter().getItem(1).toString().contains("Жил в горах человек"));
		TextView red = row(0);
		assertEquals(0xFFE34234, red.getCurrentTextColor());
		assertEquals(" Глава первая", red.getText().toString());
		Spanned span = (Spanned) row(1).getText();
		ForegroundColorSpan[] spans = span.getSpans(0, span.length(), ForegroundColorSpan.class);
		assertEquals(1, spans.length);
		assertEquals(0xFFE34234, spans[0].getForegroundColor());
		assertEquals("старого", span.subSequence(span.getSpanStart(spans[0]), span.getSpanEnd(spans[0])).toString());
		assertEquals("1", index());
		// Right-to-left swipe goes forward; the page index follows.
		fling(300, 50);
		assertEquals(1, chapter());
		assertEquals("2", index());
		click(R.id.fullscreen_right);
		assertEquals(2, chapter());
		assertEquals("3", index());
		fling(50, 300);
		// The backward fling returns to chapter 1, then the left button to 0.
		click(R.id.fullscreen_left);
		assertEquals(0, chapter());
		swipeOnTitle(300, 50);
		assertEquals(1, chapter());
		click(R.id.reader_book_next);
		assertEquals("Вторая книга Царств", text(R.id.reader_book_title));
		click(R.id.reader_book_next);
		// Next at a section's last book opens the navigation toolbar listing the section's two
		// books and offering the next section.
		ActionToolbar navigation = v(R.id.navigation);
		assertTrue(navigation.isOpened());
		assertEquals(2, ((ListView) v(R.id.navigation_list)).getCount());
		assertTrue(text(R.id.navigation_next).contains("Псалтирь"));
		click(R.id.navigation_next);
		assertEquals("Псалтирь", text(R.id.reader_book_title));
		click(R.id.reader_book_prev);
		// Prev at a section's first book opens navigation with the previous section.
		assertTrue(navigation.isOpened());
		assertEquals(View.VISIBLE, v(R.id.navigation_prev).getVisibility());
		assertTrue(text(R.id.navigation_prev).contains("Книги Царств"));
		click(R.id.navigation_prev);
		assertEquals("Вторая книга Царств", text(R.id.reader_book_title));
		click(R.id.reader_book_prev);
		assertEquals("Первая книга Царств", text(R.id.reader_book_title));
		click(R.id.reader_book_prev);
		((ListView) v(R.id.navigation_list)).performItemClick(null, 1, 1);
		idle();
		assertEquals("Вторая книга Царств", text(R.id.reader_book_title));
	}

	@Test
	@Config(qualifiers = "h200dp")
	public void chapterLinkOpensChapterAndBackReturns() {
		open(0, 0);
		// With the h200dp screen the list is short enough to scroll; this offset is what the back
		// button must restore.
		lines().setSelectionFromTop(2, -5);
		idle();
		TextView linked = row(3);
		assertTrue(linked instanceof ReaderLinkedTextView);
		Spanned text = (Spanned) linked.getText();
		ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
		assertEquals(1, links.length);
		// The link on row 3 jumps to chapter 2 and swaps the title bar for a back button naming
		// the source chapter.
		links[0].onClick(linked);
		idle();
		assertEquals(2, chapter());
		assertEquals(View.VISIBLE, v(R.id.reader_chaplinks_back).getVisibility());
		assertEquals(View.GONE, v(R.id.reader_book_titlebar).getVisibility());
		assertEquals(context.getString(R.string.dialog_back) + " (Chapter-1)", text(R.id.reader_chaplinks_back));
		click(R.id.reader_chaplinks_back);
		assertEquals(0, chapter());
		assertEquals(2, lines().getFirstVisiblePosition());
		// Back restores both the chapter and the exact scroll position.
		assertEquals(-5, lines().getChildAt(0).getTop());
		assertEquals(View.GONE, v(R.id.reader_chaplinks_back).getVisibility());
		assertEquals(View.VISIBLE, v(R.id.reader_book_titlebar).getVisibility());
	}

	private ListView bookmarks() {
		menu(R.id.menu_bookmarks);
		return v(R.id.bookmarks_list);
	}

	@Test
	@Config(qualifiers = "h200dp")
	public void bookmarksAddOpenDeleteAndKeep() {
		ActionToolbar toolbar = v(R.id.bookmarks_toolbar);
		ListView list = bookmarks();
		// With no book open, adding is disabled and clicking does nothing.
		assertFalse(v(R.id.bookmarks_add).isEnabled());
		click(R.id.bookmarks_add);
		assertFalse(toolbar.isOpened());
		open(0, 0);
		click(R.id.fullscreen_right);
		click(R.id.fullscreen_right);
		lines().setSelectionFromTop(2, -5);
		idle();
		bookmarks();
		click(R.id.bookmarks_add);
		assertTrue(toolbar.isOpened());
		// The proposed bookmark label is built from the book and chapter names.
		assertEquals("1SamKin: Chapter3", text(R.id.bookmarks_toolbar_edit));
		// The second click saves the bookmark and closes the toolbar.
		click(R.id.bookmarks_add);
		assertFalse(toolbar.isOpened());
		assertEquals(1, list.getAdapter().getCount());
		open(1, 0);
		bookmarks().getAdapter().getView(0, null, list).performClick();
		idle();
		assertEquals("Первая книга Царств", text(R.id.reader_book_title));
		assertEquals(2, chapter());
		// Opening the bookmark from another book restores book, chapter and scroll offset.
		assertEquals(2, lines().getFirstVisiblePosition());
		assertEquals(-5, lines().getChildAt(0).getTop());
		controller.pause().stop().destroy();
		// Renames book 11 and chapter 103 directly in the database while the activity is
		// destroyed.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("library.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		ContentValues name = new ContentValues();
		name.put("name", "Gospel of Mark (Short)");
		db.update("books", name, "id = ?", new String[] {"11"});
		name.put("name", "Chapter 3 - Finale");
		db.update("chapters", name, "id = ?", new String[] {"103"});
		db.close();
		start();
		list = bookmarks();
		// The saved bookmark survives the restart and the renames.
		assertEquals(1, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).performClick();
		idle();
		bookmarks();
		click(R.id.bookmarks_add);
		// A new label reflects the renamed rows, so labels are derived from current database
		// names.
		assertEquals("GosMarSho: Chapter3Fin", text(R.id.bookmarks_toolbar_edit));
		click(R.id.bookmarks_add);
		assertEquals(2, list.getAdapter().getCount());
		// The delete button on a bookmark row removes it at once.
		list.getAdapter().getView(0, null, list).findViewById(R.id.bookmarks_item_delete).performClick();
		assertEquals(1, list.getAdapter().getCount());
	}

	private int back() {
		return ((ColorDrawable) v(R.id.reader_main).getBackground()).getColor();
	}

	private int scrolled() {
		// Distance of the list's last smoothScrollBy call.
		return shadowOf(lines()).getLastSmoothScrollByDistance();
	}

	@Test
	public void fullScreenColoursScrollingKeysAndBack() {
		open(0, 0);
		click(R.id.fullscreen_enable);
		assertEquals(View.VISIBLE, v(R.id.fullscreen_controls).getVisibility());
		assertEquals(View.GONE, v(R.id.reader_book_titlebar).getVisibility());
		assertEquals(View.GONE, v(R.id.contents).getVisibility());
		// Night mode: black background, light grey text; day mode: light grey background, black
		// text.
		menu(R.id.menu_night);
		assertEquals(0xFF000000, back());
		assertEquals(0xFFDDDDDD, row(1).getCurrentTextColor());
		menu(R.id.menu_day);
		assertEquals(0xFFEEEEEE, back());
		assertEquals(0xFF000000, row(1).getCurrentTextColor());
		// One page scroll is four fifths of the list height.
		int page = 4 * lines().getHeight() / 5;
		assertTrue(page > 0);
		click(R.id.fullscreen_down);
		assertEquals(page, scrolled());
		click(R.id.fullscreen_up);
		assertEquals(-page, scrolled());
		assertTrue(reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertEquals(page, scrolled());
		// Key-up is consumed as well, so the volume does not change.
		assertTrue(reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertTrue(reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(-page, scrolled());
		// The first back press only leaves full screen; the reader keeps running.
		reader.onBackPressed();
		assertEquals(View.GONE, v(R.id.fullscreen_controls).getVisibility());
		assertEquals(View.VISIBLE, v(R.id.reader_book_titlebar).getVisibility());
		assertEquals(0xFFEEEEEE, back());
		assertFalse(reader.isFinishing());
		click(R.id.fullscreen_enable);
		click(R.id.fullscreen_disable);
		assertEquals(View.GONE, v(R.id.fullscreen_controls).getVisibility());
		assertEquals(View.VISIBLE, v(R.id.contents).getVisibility());
		// Outside full screen, back finishes the activity.
		reader.onBackPressed();
		assertTrue(reader.isFinishing());
	}

	private void tapWord(int line) {
		TextView tv = row(line);
		Spanned text = (Spanned) tv.getText();
		// Clicks the row's first clickable span, its first word in dictionary mode.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(tv);
		idle();
	}

	@Test
	public void dictionaryModeSendsWordOrOffersStore() {
		open(0, 0);
		ToggleButton dict = v(R.id.dict_enable);
		dict.performClick();
		assertTrue(dict.isChecked());
		assertTrue(row(1) instanceof ReaderLinkedTextView);
		Spanned text = (Spanned) row(1).getText();
		assertEquals(12, text.getSpans(0, text.length(), ClickableSpan.class).length);
		tapWord(1);
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("org.tormetec.diccs.SEARCH_WORD", sent.getAction());
		assertEquals("Жил", sent.getStringExtra("word"));
		// After one lookup, dictionary mode switches itself off.
		assertFalse(dict.isChecked());
		dict.performClick();
		// With activity checking on, the search intent resolves to nothing, so the reader offers a
		// dialog instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tapWord(4);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Checking is turned off again so the store intent from the positive button is recorded
		// instead of failing.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sent.getAction());
		assertEquals("market", sent.getData().getScheme());
	}

}
