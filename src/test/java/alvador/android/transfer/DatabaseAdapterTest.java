/*
 * Checks DatabaseAdapter's section and book queries, and its count of new or changed books,
 * against a small fixed set of rows written in setUp. Each test reopens the adapter read-only,
 * queries, and then closes it.
 */
package alvador.android.transfer;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import alvador.android.model.Book;
import alvador.android.model.Chapter;
import alvador.android.model.Section;

@RunWith(RobolectricTestRunner.class)
public class DatabaseAdapterTest {

	private Context context;
	private DatabaseAdapter database;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		database = new DatabaseAdapter(context);
		database.openWrite();
		// Section 1 holds book 11, enabled and with chapter 111, and book 12, disabled; section 2
		// holds only book 21, disabled.
		database.insertSection(section(1));
		database.insertSection(section(2));
		database.insertBook(book(11, 1, 100, 1f, true));
		database.insertBook(book(12, 1, 200, 2f, false));
		database.insertBook(book(21, 2, 300, 1f, false));
		Chapter chapter = new Chapter();
		chapter.setId(111);
		chapter.setBookId(11);
		database.insertChapter(chapter);
		database.close();
	}

	@Test
	public void readerSeesEnabledBooksWithChaptersAndOnlySectionsKeepingOne() {
		// The reader query keeps enabled books that have chapters and drops sections left empty,
		// so only section 1 with book 11 comes back; the manager query keeps every book.
		database.openRead();
		ArrayList<Section> reader = database.selectSectionsWithBooksAndChapters();
		ArrayList<Section> manager = database.selectSectionsWithBooks();
		database.close();
		assertEquals(1, reader.size());
		assertEquals(1, reader.get(0).getBooks().size());
		assertEquals(111, reader.get(0).getBooks().get(0).getChapters().get(0).getId());
		assertEquals(2, manager.size());
		assertEquals(2, manager.get(0).getBooks().size());
	}

	@Test
	public void newModifiedCountFollowsTheMergeRules() {
		// Ignored ids come from ign keys in a separate preferences file that is passed to the
		// count.
		SharedPreferences prefs = context.getSharedPreferences("test", Context.MODE_PRIVATE);
		prefs.edit().putBoolean("ign14", true).putBoolean("ign31", true).commit();
		Section remote1 = section(1);
		// unchanged, changed size, new, new but ignored
		remote1.setBooks(new ArrayList<Book>(Arrays.asList(book(11, 1, 100, 1f, false), book(12, 1, 201, 2f, false),
				book(13, 1, 5, 3f, false), book(14, 1, 5, 4f, false))));
		Section remote2 = section(2);
		// changed order
		remote2.setBooks(new ArrayList<Book>(Arrays.asList(book(21, 2, 300, 1.5f, false))));
		Section remote3 = section(3);
		// new section: one new book, one ignored
		remote3.setBooks(new ArrayList<Book>(Arrays.asList(book(31, 3, 5, 1f, false), book(32, 3, 5, 2f, false))));
		database.openRead();
		int count = database.getNewModifiedBookCount(new ArrayList<Section>(Arrays.asList(remote1, remote2, remote3)), prefs);
		database.close();
		// Counted: 12 (size 200 to 201), 13 (new), 21 (order 1 to 1.5) and 32 (new). Not counted:
		// 11, which differs only in its enabled flag, and the ignored 14 and 31.
		assertEquals(4, count);
	}

	private static Section section(int id) {
		Section section = new Section();
		section.setId(id);
		section.setName("s" + id);
		section.setPath("s" + id);
		return section;
	}

	/**
	 * Builds a detached Book; the enabled flag matters to the queries above but not to the count.
	 */
	private static Book book(int id, int sectionId, int size, float order, boolean enabled) {
		Book book = new Book();
		book.setId(id);
		book.setSectionId(sectionId);
		book.setName("b" + id);
		book.setPath("b" + id);
		book.setSize(size);
		book.setOrder(order);
		book.setEnabled(enabled);
		return book;
	}

}
