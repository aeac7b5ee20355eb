/*
 * Drives ReaderActivity through whole user sessions under Robolectric, using the sample library
 * that TestLibrary installs and a StubServer started fresh for each test. AsyncTasks are forced to
 * run inline, and each action is followed by idle(), which drains the main looper where their
 * results are delivered; every helper pairs its click or menu call with that idle. One
 * ActivityController builds and tears down the activity, and restart() shows which state kept in
 * the database and preferences survives a new start. Assertions read views, dialogs, started
 * intents, toasts and the report table directly.
 */
package alvador.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import alvador.android.StubServer;
import alvador.android.TestLibrary;
import alvador.android.model.Book;
import alvador.android.transfer.DatabaseAdapter;
import alvador.android.transfer.FileOperations;

@RunWith(RobolectricTestRunner.class)
public class ReaderSessionTest {

	/**
	 * The one application context shared by the activity, the preferences and every
	 * DatabaseAdapter the tests open.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Replaced when a test starts a new server, so tearDown stops whichever instance is current.
	 */
	private StubServer stub;
	private File library;
	/**
	 * Holds the current activity's lifecycle; restart() and the tests that restart by hand destroy
	 * it before building the next one.
	 */
	private ActivityController<ReaderActivity> controller;
	private ReaderActivity reader;

	@Before
	public void setUp() throws Exception {
		// Runs each AsyncTask body on the calling thread; the results they post still wait on the
		// main looper until idle() runs.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		TestLibrary.skipFirstRunDialogs(context);
		// Installed before any test builds the activity; library keeps its root so tests can
		// change chapter files before start().
		library = TestLibrary.install(context);
		stub = StubServer.start();
	}

	@After
	public void tearDown() throws Exception {
		stub.stop();
	}

	private void idle() {
		// Runs everything queued on the paused main looper, including posted AsyncTask results, so
		// the assertions after it see the settled screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void start() {
		// setup() takes the activity through create, start and resume; the idle afterwards
		// finishes the work those calls posted, such as the library load and the startup upload of
		// stored reports.
		controller = Robolectric.buildActivity(ReaderActivity.class).setup();
		reader = controller.get();
		idle();
	}

	private void restart() {
		// Destroys the current activity before building a new one, so whatever the next instance
		// shows must come from stored state.
		controller.pause().stop().destroy();
		start();
	}

	private void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	private void openContentsItem(int position) {
		((ListView) reader.findViewById(R.id.contents_list)).performItemClick(null, position, 0);
		idle();
	}

	private void menu(int id) {
		// Selects the item through the shadow instead of a shown menu, so the call works whether
		// or not the item is visible; visibleItems checks visibility separately.
		shadowOf(reader).clickMenuItem(id);
		idle();
	}

	private List<String> fragments(int row) {
		ListView lines = reader.findViewById(R.id.reader_data);
		// The row's view is built straight from the adapter instead of read from a ListView child,
		// so any row can be inspected whatever is on screen. Each ClickableSpan is one selectable
		// fragment, and its covered text is collected in the order getSpans returns; in word mode
		// row 1 yields twelve words.
		TextView tv = (TextView) lines.getAdapter().getView(row, null, lines);
		Spanned text = (Spanned) tv.getText();
		List<String> result = new ArrayList<>();
		for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
			result.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
		}
		return result;
	}

	private void clickFragment(int row, int index) {
		ListView lines = reader.findViewById(R.id.reader_data);
		TextView tv = (TextView) lines.getAdapter().getView(row, null, lines);
		Spanned text = (Spanned) tv.getText();
		// Uses the same freshly built row and span order as fragments(), so an index read there
		// can be clicked here; the span's onClick runs the activity's handler with this TextView.
		text.getSpans(0, text.length(), ClickableSpan.class)[index].onClick(tv);
		idle();
	}

	private int storedReports() {
		// Counts reports still kept on the device, meaning ones the server has not yet accepted; a
		// new adapter is opened and closed around each read.
		DatabaseAdapter db = new DatabaseAdapter(context);
		db.openRead();
		int n = db.selectReports().size();
		db.close();
		return n;
	}

	private void sendReport(String comment) {
		// Works on whichever AlertDialog was shown last, so it must directly follow the action
		// that opened the report dialog.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.report_comment)).setText(comment);
		click(dialog, AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void errorReportsAreStoredAndUploaded() throws Exception {
		// Appends a line holding two sentences to the first chapter, in Windows-1251, giving the
		// chapter a row (row 5 below) that sentence mode and paragraph mode split differently.
		Files.write(new File(library, "kings/1sam/01.txt").toPath(), "Один. Два!\n".getBytes("Windows-1251"), StandardOpenOption.APPEND);
		start();
		openContentsItem(0);
		// Error mode starts in word mode; the s and p items then regroup row 5 into two sentences
		// and then into one paragraph, and w returns to words before a word is picked.
		menu(R.id.menu_help_error);
		assertEquals(List.of("Жил", "в", "горах", "человек", "и", "был", "у", "него", "дом", "у", "старого", "колодца"), fragments(1));
		menu(R.id.menu_error_s);
		assertEquals(List.of("Один.", "Два!"), fragments(5));
		menu(R.id.menu_error_p);
		assertEquals(List.of("Один. Два!"), fragments(5));
		menu(R.id.menu_error_w);
		// Fragment 2 of row 1 is the third word, горах, which the report dialog then shows.
		clickFragment(1, 2);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("горах", ((TextView) dialog.findViewById(R.id.report_word)).getText().toString());
		sendReport("опечатка");
		File log = new File(stub.library, "reports.log");
		// The server appends one tab-separated line: the word, the comment, chapter id 101 and the
		// row the fragment came from. The upload succeeded, so nothing stays in the local table.
		assertEquals(List.of("горах\tопечатка\t101\t1"), Files.readAllLines(log.toPath()));
		assertEquals(0, storedReports());
		// With the server down, the title report cannot be sent and is kept locally instead.
		stub.stop();
		menu(R.id.menu_error_t);
		sendReport("");
		assertEquals(1, storedReports());
		// The activity is destroyed before a new server comes up, so the next start is the one
		// that retries the pending report.
		controller.pause().stop().destroy();
		stub = StubServer.start();
		// A directory where the log file should be leaves the server unable to write the report,
		// so the retry on this start fails and the report stays stored.
		File unwritable = new File(stub.library, "reports.log");
		unwritable.mkdir();
		start();
		assertEquals(1, storedReports());
		// Once the directory is gone, the next start uploads the kept report and removes it from
		// the table; a title report has an empty comment and -1 where a row would be.
		unwritable.delete();
		controller.pause().stop().destroy();
		start();
		assertEquals(0, storedReports());
		assertEquals(List.of("Глава 1\t\t101\t-1"), Files.readAllLines(new File(stub.library, "reports.log").toPath()));
	}

	@Test
	public void updateCheckAtStartShowsTheCountAndOpensTheManager() throws Exception {
		// every_run makes the activity check the server on each start, which is what fills the
		// banner.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("every_run", true).commit();
		start();
		Button banner = reader.findViewById(R.id.reader_update_text);
		assertEquals(View.VISIBLE, reader.findViewById(R.id.reader_update).getVisibility());
		// Three books differ between server and device; the later restarts show the same message's
		// other plural forms, for 1 and for 5.
		assertEquals("Найдены 3 новые или обновлённые книги", banner.getText().toString());
		// Tapping the banner opens the manager in sync mode and hides the banner.
		banner.performClick();
		Intent manager = nextStarted();
		assertEquals(ManageActivity.class.getName(), manager.getComponent().getClassName());
		assertTrue(manager.getBooleanExtra("sync", false));
		assertEquals(View.GONE, reader.findViewById(R.id.reader_update).getVisibility());
		// Deleting the server's kings section removes two of the three counted books, leaving 1.
		FileOperations.deleteDir(new File(stub.library, "kings"));
		restart();
		assertEquals("Найдена 1 новая или обновлённая книга", ((Button) reader.findViewById(R.id.reader_update_text)).getText().toString());
		// Four copies of the psalms description, with id 21 replaced by 32 to 35, add four new
		// books to the one left, for 5.
		for (int i = 2; i < 6; i++) {
			File copy = new File(stub.library, "psalter/copy" + i);
			copy.mkdirs();
			Files.writeString(new File(copy, "db.xml").toPath(), Files.readString(new File(stub.library, "psalter/psalms/db.xml").toPath()).replace("<id>21</id>", "<id>" + (30 + i) + "</id>"));
		}
		restart();
		assertEquals("Найдено 5 новых или обновлённых книг", ((Button) reader.findViewById(R.id.reader_update_text)).getText().toString());
		// With the server stopped, the startup check fails: a toast reports it and the banner
		// stays hidden.
		stub.stop();
		restart();
		assertEquals(context.getString(R.string.reader_error_sync), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, reader.findViewById(R.id.reader_update).getVisibility());
	}

	private Menu preparedMenu() {
		// Builds a throwaway menu and runs both callbacks on it, so visibility and enabled state
		// reflect the activity's current mode without opening the real options menu.
		Menu m = new PopupMenu(reader, null).getMenu();
		reader.onCreateOptionsMenu(m);
		reader.onPrepareOptionsMenu(m);
		return m;
	}

	private List<Integer> visibleItems() {
		Menu m = preparedMenu();
		// Collects the ids of visible items in menu order, so each list asserted below checks both
		// which items show and their order.
		List<Integer> result = new ArrayList<>();
		for (int i = 0; i < m.size(); i++) {
			if (m.getItem(i).isVisible()) result.add(m.getItem(i).getItemId());
		}
		return result;
	}

	private Intent nextStarted() {
		return shadowOf(reader).getNextStartedActivity();
	}

	@Test
	public void menuItemsFollowTheModesAndStartTheirScreens() throws Exception {
		start();
		assertEquals(List.of(R.id.menu_contents, R.id.menu_bookmarks, R.id.menu_manager, R.id.menu_settings, R.id.menu_help, R.id.menu_exit), visibleItems());
		menu(R.id.menu_help_about);
		assertEquals(context.getString(R.string.about_title), shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle().toString());
		menu(R.id.menu_help_manual);
		assertEquals(HelpActivity.class.getName(), nextStarted().getComponent().getClassName());
		menu(R.id.menu_feedback_email);
		// The send intent is wrapped in a chooser, so it is read from the chooser's EXTRA_INTENT.
		Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		menu(R.id.menu_feedback_rate);
		assertEquals("market://details?id=" + context.getPackageName(), nextStarted().getDataString());
		menu(R.id.menu_feedback_donate);
		assertEquals("market://details?id=org.tormetec.donation", nextStarted().getDataString());
		menu(R.id.menu_settings);
		// Settings open for a result; the intent is kept so that the result can be delivered
		// later, after the preferences have changed.
		ShadowActivity.IntentForResult settings = shadowOf(reader).getNextStartedActivityForResult();
		assertEquals(EditPreferences.class.getName(), settings.intent.getComponent().getClassName());
		// The new size and color are only checked after receiveResult delivers RESULT_OK for the
		// settings screen.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("fc_book_size", "40").putInt("fc_book_color", Color.BLUE).commit();
		// Error reporting stays disabled until a book is open.
		assertFalse(preparedMenu().findItem(R.id.menu_help_error).isEnabled());
		openContentsItem(0);
		assertTrue(preparedMenu().findItem(R.id.menu_help_error).isEnabled());
		shadowOf(reader).receiveResult(settings.intent, Activity.RESULT_OK, null);
		TextView title = reader.findViewById(R.id.reader_book_title);
		// Size 40 is in sp, so it is converted with the display metrics before it is compared with
		// the pixel text size, to within 0.01.
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40, context.getResources().getDisplayMetrics()), title.getTextSize(), 0.01);
		assertEquals(Color.BLUE, title.getCurrentTextColor());
		menu(R.id.menu_help_error);
		// Error mode swaps the menu to the report items plus feedback and exit.
		assertEquals(List.of(R.id.menu_error_w, R.id.menu_error_s, R.id.menu_error_p, R.id.menu_error_t, R.id.menu_feedback, R.id.menu_exit), visibleItems());
		// Full screen plus night mode leaves only day and exit visible and paints the main view
		// black.
		reader.findViewById(R.id.fullscreen_enable).performClick();
		menu(R.id.menu_night);
		assertEquals(List.of(R.id.menu_day, R.id.menu_exit), visibleItems());
		assertEquals(Color.BLACK, ((ColorDrawable) reader.findViewById(R.id.reader_main).getBackground()).getColor());
		menu(R.id.menu_day);
		assertEquals(List.of(R.id.menu_night, R.id.menu_exit), visibleItems());
		// Exit backs out one mode at a time: the first leaves error mode, the second hides the
		// full-screen controls, and only the third finishes the activity.
		menu(R.id.menu_help_error);
		menu(R.id.menu_exit);
		assertEquals(List.of(R.id.menu_night, R.id.menu_exit), visibleItems());
		menu(R.id.menu_exit);
		assertEquals(View.GONE, reader.findViewById(R.id.fullscreen_controls).getVisibility());
		assertFalse(reader.isFinishing());
		menu(R.id.menu_exit);
		assertTrue(reader.isFinishing());
	}

	private void assertPosition() {
		// The saved spot: chapter 3, with row 20 at the top, scrolled 5 pixels past that row's top
		// edge.
		assertEquals("Глава 3", ((TextView) reader.findViewById(R.id.reader_chapter_title)).getText().toString());
		ListView text = reader.findViewById(R.id.reader_data);
		assertEquals(20, text.getFirstVisiblePosition());
		assertEquals(-5, text.getChildAt(0).getTop());
	}

	@Test
	public void positionIsRestoredOnANewStartAndKeptOnLibraryUpdate() throws Exception {
		StringBuilder lines = new StringBuilder();
		for (int i = 0; i < 60; i++) lines.append("Строка ").append(i).append('\n');
		// Sixty extra lines make chapter 3 long enough to scroll so that row 20 can sit at the
		// top.
		Files.write(new File(library, "kings/1sam/03.txt").toPath(), lines.toString().getBytes("Windows-1251"), StandardOpenOption.APPEND);
		start();
		openContentsItem(0);
		// The first link in row 3 leads to chapter 3; after the restart, the chapter back link
		// must still be shown.
		clickFragment(3, 0);
		ListView text = reader.findViewById(R.id.reader_data);
		// Puts row 20 at the top, shifted 5 pixels up; idle settles the scroll before the restart.
		text.setSelectionFromTop(20, -5);
		idle();
		restart();
		assertPosition();
		assertEquals(View.VISIBLE, reader.findViewById(R.id.reader_chaplinks_back).getVisibility());
		DatabaseAdapter db = new DatabaseAdapter(context);
		db.openWrite();
		// Removing the other book and announcing a library update refreshes contents to one book
		// without moving the reader off book 11 or its position.
		db.deleteBook(12);
		db.close();
		context.sendBroadcast(new Intent("alvador.android.activity.ACTION_LIBRARY_UPDATED"));
		idle();
		assertEquals(1, ((ListView) reader.findViewById(R.id.contents_list)).getAdapter().getCount());
		assertEquals("Первая книга Царств", ((TextView) reader.findViewById(R.id.reader_book_title)).getText().toString());
		assertPosition();
		db.openWrite();
		// With the open book itself gone, the next start cannot restore it: a toast says so and
		// the book area stays empty.
		db.deleteBook(11);
		db.close();
		restart();
		assertEquals(context.getString(R.string.reader_error_restorefailed), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ViewGroup) reader.findViewById(R.id.reader_book)).getChildCount());
	}

	@Test
	public void firstRunDialogsAppearUntilAnswered() throws Exception {
		// Without the library database, the start counts as a blank run and the activity asks
		// about it.
		context.deleteDatabase("library.db");
		start();
		AlertDialog blank = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		click(blank, AlertDialog.BUTTON_NEGATIVE);
		// Declining does not stick, so the dialog comes back on the next start.
		restart();
		blank = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(blank.isShowing());
		((CheckBox) blank.findViewById(R.id.reader_blankrun_option)).setChecked(true);
		click(blank, AlertDialog.BUTTON_POSITIVE);
		Intent manager = nextStarted();
		assertEquals(ManageActivity.class.getName(), manager.getComponent().getClassName());
		assertTrue(manager.getBooleanExtra("sync", false));
		// getLatestDialog would still return the old dialog, so the record is cleared before
		// checking that none is shown.
		ShadowDialog.reset();
		restart();
		assertNull(ShadowAlertDialog.getLatestDialog());
		// Clearing the package-named preferences brings the once-only dialogs back; the same file
		// holds SDpath, as ScreensTest shows, so the library is installed again.
		context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().clear().commit();
		TestLibrary.install(context);
		PackageInfo olddic = new PackageInfo();
		olddic.packageName = "diccs.android.activity";
		olddic.applicationInfo = new ApplicationInfo();
		olddic.applicationInfo.packageName = olddic.packageName;
		// A package installed under this name makes the activity add a dialog offering to remove
		// it.
		shadowOf(context.getPackageManager()).installPackage(olddic);
		restart();
		List<String> titles = new ArrayList<>();
		// All three dialogs are shown at once, in this order; shown dialogs are read instead of
		// the latest one because each needs its own answer.
		for (Dialog d : ShadowDialog.getShownDialogs()) titles.add(shadowOf((AlertDialog) d).getTitle().toString());
		assertEquals(List.of(context.getString(R.string.promo_forum_title), context.getString(R.string.whatsnew_title), context.getString(R.string.olddic_title)), titles);
		AlertDialog olddicDialog = (AlertDialog) ShadowDialog.getShownDialogs().get(2);
		click(olddicDialog, AlertDialog.BUTTON_POSITIVE);
		Intent delete = nextStarted();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:diccs.android.activity", delete.getDataString());
		// The forum dialog is answered with its neutral button; after that, and with the package
		// removed, a restart shows no dialog.
		click((AlertDialog) ShadowDialog.getShownDialogs().get(0), AlertDialog.BUTTON_NEUTRAL);
		ShadowDialog.reset();
		shadowOf(context.getPackageManager()).removePackage("diccs.android.activity");
		restart();
		assertNull(ShadowAlertDialog.getLatestDialog());
	}

	@Test
	public void bookWithMissingFilesIsDisabledAndLeavesTheContents() throws Exception {
		// The book stays in the database, but its chapter files are gone from the device.
		FileOperations.deleteDir(new File(library, "kings/1sam"));
		start();
		openContentsItem(0);
		AlertDialog error = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(context.getString(R.string.reader_error_loadbook), shadowOf(error).getMessage().toString());
		// Once the error is confirmed, book 11 is disabled, so contents lists only book 12 and no
		// book is shown.
		click(error, AlertDialog.BUTTON_POSITIVE);
		ListView contents = reader.findViewById(R.id.contents_list);
		assertEquals(1, contents.getAdapter().getCount());
		assertEquals(12, ((Book) contents.getAdapter().getItem(0)).getId());
		assertEquals(0, ((ViewGroup) reader.findViewById(R.id.reader_book)).getChildCount());
		DatabaseAdapter db = new DatabaseAdapter(context);
		db.openRead();
		assertFalse(db.selectSectionsWithBooks().get(0).getBooks().get(0).isEnabled());
		db.close();
	}
}
