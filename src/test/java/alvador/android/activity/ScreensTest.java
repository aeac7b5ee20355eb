/*
 * Opens ReaderActivity and ManageActivity under Robolectric and checks that their main views are
 * filled from the library: empty when the storage path points at an empty folder, two sections
 * when the sample library is installed. AsyncTasks run inline, and the main looper is idled after
 * the reader starts so that its loaded results reach the views.
 */
package alvador.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import alvador.android.TestLibrary;

/** Each screen opens with its views bound. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		TestLibrary.skipFirstRunDialogs(context);
	}

	@Test
	public void readerWithEmptyLibraryShowsEmptyPageAndOffersTheManager() throws Exception {
		// SDpath in the package-named preferences points the reader at a new, empty temporary
		// folder, so there is nothing to list.
		context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
				.putString("SDpath", Files.createTempDirectory("empty").toString()).commit();
		ReaderActivity reader = Robolectric.setupActivity(ReaderActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ((LinearLayout) reader.findViewById(R.id.contents_sections)).getChildCount());
		// Some AlertDialog must have been shown, since with an empty library the reader prompts
		// the user.
		assertNotNull(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()));
	}

	@Test
	public void readerShowsTheBookChosenInContents() throws Exception {
		TestLibrary.install(context);
		ReaderActivity reader = Robolectric.setupActivity(ReaderActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		// The sample library has two sections; clicking position 0 opens its first book, whose
		// title and more than three rows of text must show while the empty view stays hidden.
		assertEquals(2, ((LinearLayout) reader.findViewById(R.id.contents_sections)).getChildCount());
		ListView contents = reader.findViewById(R.id.contents_list);
		contents.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Первая книга Царств", ((TextView) reader.findViewById(R.id.reader_book_title)).getText().toString());
		ListView lines = reader.findViewById(R.id.reader_data);
		assertTrue(lines.getAdapter().getCount() > 3);
		assertEquals(View.GONE, reader.findViewById(R.id.reader_empty).getVisibility());
	}

	@Test
	public void managerShowsLocalSections() throws Exception {
		TestLibrary.install(context);
		// The manager is checked without idling the looper, so its sections and its two-book list
		// must already be bound when setup returns.
		ManageActivity manager = Robolectric.setupActivity(ManageActivity.class);
		assertEquals(2, ((LinearLayout) manager.findViewById(R.id.manage_sections)).getChildCount());
		assertEquals(2, ((ListView) manager.findViewById(R.id.manage_books)).getAdapter().getCount());
	}

}
