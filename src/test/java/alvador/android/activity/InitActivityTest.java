/*
 * Walks the first-run setup through its dialogs: the folder choice, creation of the folder, the
 * errors for missing storage, an uncreatable folder and a failed database, and the import offer
 * and its result. Every test starts with mounted storage and the standard folder under external
 * storage. The chosen folder is saved under SDpath in the package-named preferences, which the
 * reader reads to decide whether setup is needed. click and openReader are shared with other
 * tests.
 */
package alvador.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.io.IOException;

import alvador.android.TestLibrary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The first run chooses, creates and saves the library folder and imports its books. */
@RunWith(RobolectricTestRunner.class)
public class InitActivityTest {

	private Context context;
	private SharedPreferences prefs;
	private File standard;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		standard = new File(Environment.getExternalStorageDirectory(), "library");
	}

	/** Clicks a button of the dialog on top and runs what the click posts */
	static AlertDialog click(int button) {
		// Returns the dialog on top after the click, so the caller gets the error or offer the
		// click opened, or the same dialog when none opened.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Opens the reader on the first book of the sample library */
	static ReaderActivity openReader() throws IOException {
		Context context = RuntimeEnvironment.getApplication();
		// The library is installed and the current section and book are saved before the reader is
		// built, since it opens on them.
		TestLibrary.install(context);
		context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
				.putInt("sectionID", 1).putInt("bookID", 11).commit();
		// Book text is loaded by an AsyncTask: run it in place.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return reader;
	}

	@Test
	public void readerWithoutSavedFolderHandsOffToSetup() {
		// Only create runs. The reader finds no saved folder, starts setup and finishes before
		// resuming.
		ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class).create().get();
		assertEquals(InitActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
		assertTrue(reader.isFinishing());
	}

	@Test
	public void standardFolderIsCreatedAndSaved() {
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		TextView system = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.init_path_system);
		assertEquals(standard.getAbsolutePath(), system.getText().toString());
		// The first OK creates the standard folder, saves its absolute path and hands over to the
		// reader.
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(standard.isDirectory());
		assertEquals(standard.getAbsolutePath(), prefs.getString("SDpath", null));
		assertEquals(ReaderActivity.class.getName(), shadowOf(init).getNextStartedActivity().getComponent().getClassName());
		assertTrue(init.isFinishing());
	}

	@Test
	public void folderThatCannotBeCreatedShowsErrorThenTypedFolderIsSaved() throws Exception {
		Robolectric.buildActivity(InitActivity.class).setup();
		AlertDialog path = ShadowAlertDialog.getLatestAlertDialog();
		// The temporary file is a regular file, so a folder beneath it can't be created; the error
		// dialog appears and nothing is saved.
		File file = File.createTempFile("file", null);
		path.findViewById(R.id.init_path_custom_radio).performClick();
		((TextView) path.findViewById(R.id.init_path_custom)).setText(new File(file, "books").getPath());
		AlertDialog error = click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(context.getString(R.string.init_error_create), shadowOf(error).getMessage());
		assertFalse(prefs.contains("SDpath"));
		// Closing the error returns to the folder dialog, still held as path, where a creatable
		// folder is then typed.
		click(AlertDialog.BUTTON_POSITIVE);
		File typed = new File(Environment.getExternalStorageDirectory(), "books");
		((TextView) path.findViewById(R.id.init_path_custom)).setText(typed.getPath());
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(typed.isDirectory());
		assertEquals(typed.getAbsolutePath(), prefs.getString("SDpath", null));
	}

	@Test
	public void missingStorageShowsErrorAndSavesNothingThenCancelLeaves() {
		// Removed storage makes the first OK show the no-storage error, and nothing is created or
		// saved.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		AlertDialog error = click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(context.getString(R.string.init_error_nosd), shadowOf(error).getMessage());
		assertFalse(standard.exists());
		assertFalse(prefs.contains("SDpath"));
		// OK closes the error, then Cancel on the folder dialog leaves setup.
		click(AlertDialog.BUTTON_POSITIVE);
		click(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(init.isFinishing());
	}

	@Test
	public void booksAlreadyInFolderAreImportedAndShownInContents() {
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		AlertDialog path = ShadowAlertDialog.getLatestAlertDialog();
		path.findViewById(R.id.init_path_custom_radio).performClick();
		((TextView) path.findViewById(R.id.init_path_custom)).setText(new File("stubs/library").getAbsolutePath());
		AlertDialog offer = click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(context.getString(R.string.init_import_prompt), shadowOf(offer).getMessage());
		click(AlertDialog.BUTTON_POSITIVE);
		// The toast reports the three imported books. The reader then shows the library's two
		// sections as tabs.
		assertEquals("Добавлены 3 книги", ShadowToast.getTextOfLatestToast());
		Intent intent = shadowOf(init).getNextStartedActivity();
		Activity reader = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
		LinearLayout tabs = (LinearLayout) reader.findViewById(R.id.contents_sections);
		assertEquals(2, tabs.getChildCount());
		assertEquals("Книги Царств", ((ToggleButton) tabs.getChildAt(0)).getText().toString());
		assertEquals("Псалтирь", ((ToggleButton) tabs.getChildAt(1)).getText().toString());
	}

	@Test
	public void folderWithoutBooksImportsNothing() {
		// The standard folder already exists, holding only an empty subfolder. After the folder
		// and the next dialog are accepted, the toast reports that nothing was imported.
		new File(standard, "empty").mkdirs();
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		click(AlertDialog.BUTTON_POSITIVE);
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(context.getString(R.string.init_import_result_nothing), ShadowToast.getTextOfLatestToast());
		assertTrue(init.isFinishing());
	}

	@Test
	public void databaseFailureShowsErrorThenOpensReader() {
		new File(standard, "empty").mkdirs();
		// A directory at the database file's path keeps the database from opening, so answering
		// the import ends in the connection error.
		context.getDatabasePath("library.db").mkdirs();
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		click(AlertDialog.BUTTON_POSITIVE);
		AlertDialog error = click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(context.getString(R.string.init_error_dbconnect), shadowOf(error).getMessage());
		// Closing the error still opens the reader.
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(ReaderActivity.class.getName(), shadowOf(init).getNextStartedActivity().getComponent().getClassName());
	}

}
