/*
 * Drives ManageActivity under Robolectric and checks the section tabs, book rows, status texts and
 * toolbar actions, plus the database rows and files they leave behind. Each test first prepares
 * the local side with install() (a prepared library) or fresh() (an empty temporary folder). It
 * may then change server files with serverBook, serverEdit or serverEmpty, and starts the activity
 * with start(sync). After that it acts through act(), yes() and sync(). Tab tags hold a count of
 * the section's books that can still be installed or updated. A row's background level encodes its
 * status: 0 installed, 1 new, 2 update, 3 deleted from server, 5 disabled.
 */
package alvador.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import alvador.android.StubServer;
import alvador.android.TestLibrary;
import alvador.android.model.Book;
import alvador.android.model.Section;
import alvador.android.transfer.DatabaseAdapter;
import alvador.android.transfer.FileOperations;

import org.tormetec.android.widget.DoubleViewFlipper;

@RunWith(RobolectricTestRunner.class)
public class ManageActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Server started fresh for every test; stub.library is the folder it serves books from, which
	 * the server helpers edit in place.
	 */
	private StubServer stub;
	/**
	 * Local library folder of the current test, set by install() or fresh() and deleted in
	 * tearDown.
	 */
	private File library;
	/**
	 * Replaced on every start() call, so a second start() drives a new activity instance.
	 */
	private ActivityController<ManageActivity> controller;
	private ManageActivity manager;

	@Before
	public void setUp() throws IOException {
		// Runs every AsyncTask body on the calling thread, so sync, install and info results exist
		// once the main looper is idled; it must precede the activity's creation.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		stub = StubServer.start();
	}

	@After
	public void tearDown() throws IOException {
		stub.stop();
		// The null check covers a test that fails before install() or fresh() has set the folder.
		if (library != null) FileOperations.deleteDir(library);
	}

	private void install() throws IOException {
		// TestLibrary.install places the prepared library and returns its folder, which tearDown
		// deletes.
		library = TestLibrary.install(context);
	}

	private void fresh() throws IOException {
		library = Files.createTempDirectory("fresh").toFile();
		// Points the SDpath preference at the empty folder so the activity finds no books; commit
		// writes it synchronously, before start() reads it.
		prefs().edit().putString("SDpath", library.getPath()).commit();
	}

	private SharedPreferences prefs() {
		// Same preferences file as the activity uses, keyed by package name, so tests can set and
		// read flags such as ign13 or showDisabledBooks.
		return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	private void start(boolean sync) {
		Intent intent = new Intent(context, ManageActivity.class);
		// The sync extra makes the activity contact the server on launch, which is what fills in
		// server statuses and tab counters.
		if (sync) intent.putExtra("sync", true);
		controller = Robolectric.buildActivity(ManageActivity.class, intent).setup();
		manager = controller.get();
		// Drains work the activity posted during setup, such as the synced list refresh.
		idle();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private <T extends View> T view(int id) {
		return manager.findViewById(id);
	}

	private LinearLayout tabs() {
		return view(R.id.manage_sections);
	}

	private ToggleButton tab(int i) {
		return (ToggleButton) tabs().getChildAt(i);
	}

	private ListView books() {
		return view(R.id.manage_books);
	}

	private View row(int position) {
		// Builds a fresh view from the adapter instead of reading the on-screen child, so it
		// always reflects the current data; hidden disabled or ignored books come back as
		// ViewStub.
		return books().getAdapter().getView(position, null, books());
	}

	private String status(int position) {
		return ((TextView) row(position).findViewById(R.id.manage_book_status)).getText().toString();
	}

	private void act(int position, int item) {
		// Idling first lets the list lay out, since the shadow's item click needs laid-out
		// children.
		idle();
		shadowOf(books()).performItemClick(position);
		// A row click opens the toolbar; the assertion makes a test fail clearly when the action
		// is not offered for that row's state.
		assertEquals(View.VISIBLE, view(item).getVisibility());
		view(item).performClick();
		idle();
	}

	private AlertDialog dialog() {
		// The most recent dialog shown in this test, so each yes() answers whichever confirmation
		// the last action opened.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void yes() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private void sync(boolean on) {
		((ToggleButton) view(R.id.manage_sync)).performClick();
		idle();
		// The toggle's final state is the observable result: after a failed sync the activity
		// leaves it unchecked.
		assertEquals(on, ((ToggleButton) view(R.id.manage_sync)).isChecked());
	}

	/** The database as the manager (all books) or the reader (enabled ones) reads it, e.g. "1[11, 12] 2[21]". */
	private String db(boolean reader) {
		DatabaseAdapter database = new DatabaseAdapter(context);
		database.openRead();
		// The manager query returns every book; the reader query, as disable/enable tests show,
		// omits disabled ones.
		ArrayList<Section> sections = reader ? database.selectSectionsWithBooksAndChapters() : database.selectSectionsWithBooks();
		database.close();
		StringBuilder sb = new StringBuilder();
		for (Section s : sections) {
			ArrayList<Integer> ids = new ArrayList<Integer>();
			for (Book b : s.getBooks()) ids.add(b.getId());
			// Sections are space-separated only from the second on; ids print through
			// List.toString, so section 2 with book 21 reads "2[21]".
			sb.append(sb.length() > 0 ? " " : "").append(s.getId()).append(ids);
		}
		return sb.toString();
	}

	/** Adds to the server a copy of 2 Samuel under the given section folder, as book id with chapters id01.. */
	private void serverBook(String section, int id) throws IOException {
		// The source path is relative to the test's working directory; Files.copy throws if a book
		// of the same id was already added.
		File source = new File("stubs/library/kings/2sam"), dir = new File(stub.library, section + "/b" + id);
		dir.mkdirs();
		for (File f : source.listFiles()) Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
		File xml = new File(dir, "db.xml");
		String text = new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8);
		// Trace for id 13: book id 12 becomes 13, a chapter id such as 113 becomes 1303, paths
		// 2sam become b13, and "<order>2.0" becomes "<order>13", so the book sorts after ids 11
		// and 12.
		text = text.replace("<id>12</id>", "<id>" + id + "</id>").replaceAll("<id>11(\\d)</id>", "<id>" + id + "0$1</id>")
				.replace("2sam", "b" + id).replace("<order>2.0", "<order>" + id);
		Files.write(xml.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** Replaces text in a server db.xml. */
	private void serverEdit(String path, String from, String to) throws IOException {
		File xml = new File(stub.library, path + "/db.xml");
		// String.replace swaps every occurrence, not just the first.
		Files.write(xml.toPath(), new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8).replace(from, to).getBytes(StandardCharsets.UTF_8));
	}

	/** Empties a server book's chapter files, so its size is 0 as the imported one's. */
	private void serverEmpty(String path) throws IOException {
		// Only .txt chapter files are emptied; db.xml is left as is.
		for (File f : new File(stub.library, path).listFiles()) if (f.getName().endsWith(".txt")) Files.write(f.toPath(), new byte[0]);
	}

	private void serverDown() {
		// Nothing listens on port 1 of localhost, so every later sync, info or install request in
		// the test fails to connect.
		System.setProperty("alvador.sync.url", "http://localhost:1/sync.php");
	}

	@Test
	public void localLibraryShowsSectionsStatusesAndHidesDisabledBooks() throws Exception {
		install();
		DatabaseAdapter database = new DatabaseAdapter(context);
		database.openWrite();
		// Book 12 is disabled before launch so the second row starts in the disabled state.
		database.updateBook(12, false);
		database.close();
		start(false);
		assertEquals(2, tabs().getChildCount());
		assertEquals("Книги Царств", tab(0).getText().toString());
		assertTrue(tab(0).isChecked());
		assertFalse(tab(1).isChecked());
		assertEquals("Установлена", status(0));
		assertEquals(context.getColor(R.color.manage_book_enabled), ((TextView) row(0).findViewById(R.id.manage_book_title)).getCurrentTextColor());
		assertEquals(0, row(0).getBackground().getLevel());
		assertEquals("Выключена", status(1));
		assertEquals(context.getColor(R.color.manage_book_disabled), ((TextView) row(1).findViewById(R.id.manage_book_title)).getCurrentTextColor());
		// Level 5 marks a disabled row, level 0 an installed one, as the row's background drawable
		// level.
		assertEquals(5, row(1).getBackground().getLevel());
		tab(1).performClick();
		assertTrue(tab(1).isChecked());
		assertFalse(tab(0).isChecked());
		assertEquals("Psalms", ((Book) books().getItemAtPosition(0)).getName());
		tab(0).performClick();
		((ToggleButton) view(R.id.manage_showdisabled)).performClick();
		// With showdisabled turned off, the disabled row turns into a ViewStub while the enabled
		// one stays.
		assertTrue(row(1) instanceof ViewStub);
		assertFalse(row(0) instanceof ViewStub);
		// The default passed is true, so a false result proves the toggle wrote the preference.
		assertFalse(prefs().getBoolean("showDisabledBooks", true));
		// A second launch shows the preference is read back into the toggle state.
		start(false);
		assertFalse(((ToggleButton) view(R.id.manage_showdisabled)).isChecked());
		assertTrue(row(1) instanceof ViewStub);
		((ToggleButton) view(R.id.manage_showdisabled)).performClick();
		assertFalse(row(1) instanceof ViewStub);
		assertTrue(prefs().getBoolean("showDisabledBooks", false));
	}

	@Test
	public void syncMergesServerListWithCountersAndReportsUnreachableServer() throws Exception {
		install();
		// Server setup: 1sam gone gives "deleted from server"; emptied 2sam matches the installed
		// size and stays installed; book 13 exists but is ignored through ign13.
		FileOperations.deleteDir(new File(stub.library, "kings/1sam"));
		serverEmpty("kings/2sam");
		serverBook("kings", 13);
		// Psalms is emptied too, so only its changed order makes it an update, shown as 0 KB.
		serverEmpty("psalter/psalms");
		serverEdit("psalter/psalms", "<order>1.0", "<order>5.0");
		serverBook("psalter", 22);
		prefs().edit().putBoolean("ign13", true).commit();
		start(true);
		assertEquals(2, tabs().getChildCount());
		assertTrue(tab(1).isChecked());
		// Kings counts nothing pending: its only new book, 13, is ignored; psalter counts the
		// psalms update and new book 22.
		assertNull(tab(0).getTag());
		assertEquals(2, tab(1).getTag());
		// Only checks that drawing a tab that carries a counter does not throw.
		tab(1).draw(new Canvas(Bitmap.createBitmap(200, 50, Bitmap.Config.ARGB_8888)));
		assertEquals("Есть обновление, 0 КБ", status(0));
		assertEquals(2, row(0).getBackground().getLevel());
		assertEquals("Новая книга, 1 КБ", status(1));
		assertEquals(1, row(1).getBackground().getLevel());
		tab(0).performClick();
		assertEquals("Удалена с сервера", status(0));
		assertEquals(3, row(0).getBackground().getLevel());
		assertEquals("Установлена", status(1));
		// Row 2 is ignored book 13, hidden as a ViewStub; the ignored switch then becomes visible.
		assertTrue(row(2) instanceof ViewStub);
		assertEquals(View.VISIBLE, view(R.id.manage_ignored_switch).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.manage_insupdall).getVisibility());
		serverDown();
		// The first call turns the launch sync off; the second tries to sync against the dead
		// server and is left unchecked.
		sync(false);
		sync(false);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Ошибка синхронизации"));
		// After the failed sync the install/update-all button is hidden.
		assertEquals(View.INVISIBLE, view(R.id.manage_insupdall).getVisibility());
	}

	private String infoText() {
		return ((TextView) dialog().findViewById(R.id.manage_info_text)).getText().toString();
	}

	private int infoChapters() {
		return ((ListView) dialog().findViewById(R.id.manage_info_list)).getAdapter().getCount();
	}

	@Test
	public void bookInfoComesFromServerForServerBooksAndFromDatabaseForInstalledOnes() throws Exception {
		install();
		serverEdit("kings/1sam", "Sample text", "Server text");
		// Prepends a chapter on the server only, so server info lists 5 chapters against 4 in the
		// installed rows.
		serverEdit("kings/1sam", "<chapters>", "<chapters><chapter><id>100</id><name>Preface</name><path>00.txt</path></chapter>");
		start(false);
		act(0, R.id.manage_toolbar_item_info);
		assertEquals("1 Samuel (Kings)", shadowOf(dialog()).getTitle().toString());
		// Without sync the info dialog reads the installed book from the database.
		assertTrue(infoText().contains("Sample text"));
		assertEquals(4, infoChapters());
		dialog().dismiss();
		// Once synced, the same row's info comes from the server's db.xml.
		sync(true);
		act(0, R.id.manage_toolbar_item_info);
		assertTrue(infoText().contains("Server text"));
		assertEquals(5, infoChapters());
		dialog().dismiss();
		serverDown();
		act(0, R.id.manage_toolbar_item_info);
		// Sync stays on with the server down, so the info request fails and a toast replaces the
		// dialog.
		assertEquals("Не удалось получить сведения о книге", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void installWritesFilesAndRowsAndLowersCounterOrShowsError() throws Exception {
		fresh();
		start(true);
		// Both kings server books are new to the empty library, giving a counter of 2.
		assertEquals(2, tab(0).getTag());
		act(0, R.id.manage_toolbar_item_install);
		File book = new File(library, "kings/1sam");
		assertTrue(new File(library, "kings/db.xml").isFile());
		assertTrue(new File(book, "db.xml").isFile());
		for (String chapter : new String[] {"01.txt", "02.txt", "03.txt", "04.txt"}) {
			// Each installed chapter must have the same length as its server file.
			assertEquals(new File(stub.library, "kings/1sam/" + chapter).length(), new File(book, chapter).length());
		}
		assertEquals("1[11]", db(true));
		assertEquals("Установлена", status(0));
		// Installing one book lowers the section counter from 2 to 1.
		assertEquals(1, tab(0).getTag());
		// A missing server chapter makes the 2sam install fail part-way.
		new File(stub.library, "kings/2sam/03.txt").delete();
		act(1, R.id.manage_toolbar_item_install);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Ошибка установки книги"));
		// db(false) includes disabled rows, so this proves the failed install left no row at all.
		assertEquals("1[11]", db(false));
		serverDown();
		act(1, R.id.manage_toolbar_item_install);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Ошибка установки книги"));
		assertEquals("1[11]", db(true));
	}

	@Test
	public void updateReinstallsChangedBookWithServerVersion() throws Exception {
		install();
		start(true);
		// The prepared 2sam differs from the server copy, so kings starts with two pending books.
		assertEquals(2, tab(0).getTag());
		assertEquals("Есть обновление, 1 КБ", status(1));
		act(1, R.id.manage_toolbar_item_update);
		DatabaseAdapter database = new DatabaseAdapter(context);
		database.openRead();
		Book book = database.selectSectionsWithBooks().get(0).getBooks().get(1);
		database.close();
		// The row's size is now the server version's 435.
		assertEquals(435, book.getSize());
		assertEquals("1[11, 12] 2[21]", db(true));
		assertTrue(new File(library, "kings/2sam/03.txt").isFile());
		assertEquals("Установлена", status(1));
		assertEquals(1, tab(0).getTag());
	}

	@Test
	public void removeAsksThenDropsFilesRowsAndEmptySection() throws Exception {
		install();
		start(false);
		tab(1).performClick();
		act(0, R.id.manage_toolbar_item_remove);
		// Nothing is removed until the confirmation is accepted.
		assertEquals("1[11, 12] 2[21]", db(false));
		yes();
		assertEquals("1[11, 12]", db(false));
		// Removing the section's last book drops the section row, its folder and its tab; the
		// remaining tab becomes checked.
		assertFalse(new File(library, "psalter").exists());
		assertEquals(1, tabs().getChildCount());
		assertTrue(tab(0).isChecked());
		act(0, R.id.manage_toolbar_item_remove);
		yes();
		assertEquals("1[12]", db(false));
		assertFalse(new File(library, "kings/1sam").exists());
		// Only the removed book's folder goes; the sibling book stays.
		assertTrue(new File(library, "kings/2sam").exists());
		assertEquals(1, books().getAdapter().getCount());
	}

	@Test
	public void ignoreAsksHidesAndKeepsBookUntilTappedOnIgnoredPage() throws Exception {
		fresh();
		start(true);
		assertEquals(1, tab(1).getTag());
		tab(1).performClick();
		act(0, R.id.manage_toolbar_item_ignore);
		// Like removal, ignoring waits for confirmation before writing ign21.
		assertFalse(prefs().contains("ign21"));
		yes();
		assertTrue(prefs().getBoolean("ign21", false));
		assertEquals(0, tab(1).getTag());
		// With its only pending book ignored, the psalter counter drops to 0 and the tab is
		// hidden, so kings is selected instead.
		assertEquals(View.GONE, tab(1).getVisibility());
		assertTrue(tab(0).isChecked());
		assertEquals(View.VISIBLE, view(R.id.manage_ignored_switch).getVisibility());
		sync(false);
		sync(true);
		// A new sync keeps the ignored section hidden.
		assertEquals(View.GONE, tab(1).getVisibility());
		view(R.id.manage_ignored_switch).performClick();
		DoubleViewFlipper flipper = view(R.id.manage_flipper);
		assertEquals(1, flipper.getDisplayedChild());
		ListView ignored = view(R.id.manage_ignored_list);
		// The ignored page lists each section title followed by its ignored books.
		assertEquals(2, ignored.getAdapter().getCount());
		assertEquals("Псалтирь", ignored.getAdapter().getItem(0));
		assertEquals("Psalms", ((Book) ignored.getAdapter().getItem(1)).getName());
		idle();
		shadowOf(ignored).performItemClick(1);
		// Tapping the ignored book deletes its flag, restores the tab and counter, and returns to
		// the books page; with nothing ignored the switch disappears.
		assertFalse(prefs().contains("ign21"));
		assertEquals(View.VISIBLE, tab(1).getVisibility());
		assertEquals(1, tab(1).getTag());
		assertEquals(0, flipper.getDisplayedChild());
		assertEquals(View.GONE, view(R.id.manage_ignored_switch).getVisibility());
		tab(1).performClick();
		assertEquals("Новая книга, 1 КБ", status(0));
	}

	@Test
	public void disableHidesBookFromReaderAndEnableChecksFiles() throws Exception {
		install();
		start(false);
		act(0, R.id.manage_toolbar_item_disable);
		// The reader query no longer lists book 11, and the row shows the disabled status.
		assertEquals("1[12] 2[21]", db(true));
		assertEquals("Выключена", status(0));
		act(0, R.id.manage_toolbar_item_enable);
		assertEquals("1[11, 12] 2[21]", db(true));
		assertEquals("Установлена", status(0));
		act(0, R.id.manage_toolbar_item_disable);
		new File(library, "kings/1sam/03.txt").delete();
		// Enabling checks the book's files; with a chapter missing it stays out of the reader.
		act(0, R.id.manage_toolbar_item_enable);
		assertEquals("1[12] 2[21]", db(true));
		// The dialog names the broken book; confirming removes its rows and folder.
		assertTrue(shadowOf(dialog()).getMessage().toString().contains("1 Samuel (Kings)"));
		yes();
		assertEquals("1[12] 2[21]", db(false));
		assertFalse(new File(library, "kings/1sam").exists());
	}

	private String insUpdAllPrompt() {
		view(R.id.manage_insupdall).performClick();
		return shadowOf(dialog()).getMessage().toString();
	}

	@Test
	public void installUpdateAllCountsAsksAndLeavesNothingPending() throws Exception {
		install();
		for (int id = 13; id <= 16; id++) serverBook("kings", id);
		start(true);
		// 7 = the three installed books 11, 12 and 21, each with a server update, plus new books
		// 13 to 16.
		assertEquals("Установить или обновить 7 книг?", insUpdAllPrompt());
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		act(0, R.id.manage_toolbar_item_update);
		act(2, R.id.manage_toolbar_item_ignore);
		yes();
		// Updating row 0 (book 11) and ignoring row 2 (book 13) leave 5.
		assertEquals("Установить или обновить 5 книг?", insUpdAllPrompt());
		yes();
		// The progress dialog counts one step per book, reaching 5 when all succeeded.
		assertEquals(5, ((ProgressDialog) dialog()).getProgress());
		assertEquals("1[11, 12, 14, 15, 16] 2[21]", db(true));
		assertTrue(new File(library, "kings/b16/03.txt").isFile());
		assertFalse(view(R.id.manage_insupdall).isEnabled());
		// After all pending books are handled both tabs carry no counter and the button is
		// disabled.
		assertNull(tab(0).getTag());
		assertNull(tab(1).getTag());
		assertEquals("Установлена", status(4));
		sync(false);
		serverBook("psalter", 22);
		serverBook("psalter", 23);
		// Two new psalter books appear after a new sync.
		sync(true);
		assertEquals("Установить или обновить 2 книги?", insUpdAllPrompt());
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		tab(1).performClick();
		act(1, R.id.manage_toolbar_item_install);
		// Installing book 22 by itself lowers the pending count to 1.
		assertEquals("Установить или обновить 1 книгу?", insUpdAllPrompt());
		new File(stub.library, "psalter/b23/03.txt").delete();
		yes();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Ошибка установки книги"));
		// Book 23's missing chapter fails the batch; book 22 installed earlier stays.
		assertEquals("1[11, 12, 14, 15, 16] 2[21, 22]", db(false));
	}

	@Test
	public void failedInstallAllKeepsCountersOfPendingBooks() throws Exception {
		fresh();
		start(true);
		act(0, R.id.manage_toolbar_item_install);
		// Removing book 11 after installing it turns it back into a pending new book.
		act(0, R.id.manage_toolbar_item_remove);
		yes();
		act(1, R.id.manage_toolbar_item_ignore);
		yes();
		tab(1).performClick();
		act(0, R.id.manage_toolbar_item_ignore);
		yes();
		view(R.id.manage_ignored_switch).performClick();
		idle();
		// Ignored list here: kings title, 2sam, psalter title, Psalms; item 3 brings Psalms back
		// to pending.
		shadowOf((ListView) view(R.id.manage_ignored_list)).performItemClick(3);
		view(R.id.manage_ignored_back).performClick();
		serverDown();
		view(R.id.manage_insupdall).performClick();
		yes();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Ошибка установки книги"));
		// The failed batch must not clear counters: kings still has book 11 and psalter has
		// Psalms.
		assertEquals(1, tab(0).getTag());
		assertEquals(1, tab(1).getTag());
	}

	@Test
	public void leavingAfterChangeBroadcastsAndReaderReloadsContents() throws Exception {
		install();
		TestLibrary.skipFirstRunDialogs(context);
		ReaderActivity reader = Robolectric.setupActivity(ReaderActivity.class);
		idle();
		LinearLayout contents = reader.findViewById(R.id.contents_sections);
		// The reader shows one contents tab per section holding enabled books.
		assertEquals(2, contents.getChildCount());
		start(false);
		controller.pause().stop();
		idle();
		// Leaving the manager without any change sends no broadcast.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
		start(false);
		tab(1).performClick();
		// Disabling Psalms leaves psalter with no enabled books.
		act(0, R.id.manage_toolbar_item_disable);
		controller.pause().stop();
		idle();
		assertEquals(ManageActivity.ACTION_LIBRARY_UPDATED, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
		// The reader receives the broadcast and rebuilds its contents without psalter.
		assertEquals(1, contents.getChildCount());
	}
}
