/*
 * Wraps one SQLite database, library.db, whose five tables the inner helper creates on first open.
 * The db field is null until openRead or openWrite, so every query method needs one of them first;
 * after close the adapter must be opened again. Rows are copied from model objects into
 * ContentValues and read back by column name, with booleans as 0 or 1 and book order in column
 * ord. Loading for the reader nests queries: one books query per section and one chapters query
 * per book, each opened while the outer cursor is still open.
 */
package alvador.android.transfer;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import alvador.android.model.Book;
import alvador.android.model.Bookmark;
import alvador.android.model.Chapter;
import alvador.android.model.Report;
import alvador.android.model.Section;

/**
 * Library database in the application's private storage: sections, books and chapters of the
 * installed library, the bookmarks in their list order and the error reports waiting for upload.<br>
 * Callers open it with {@link #openRead()} or {@link #openWrite()} and close it after use.
 */
public class DatabaseAdapter {

	/**
	 * Raising DATABASE_VERSION makes the helper call onUpgrade on existing installs, and onUpgrade
	 * as written changes nothing.
	 */
	private static final String DATABASE_NAME = "library.db";
	private static final int DATABASE_VERSION = 1;

	private final DatabaseHelper helper;
	/**
	 * Shared by every method below and null until one of the open methods runs.
	 */
	private SQLiteDatabase db;

	public DatabaseAdapter(Context context) {
		helper = new DatabaseHelper(context);
	}

	public void openRead() {
		// On the very first call this also creates the tables through DatabaseHelper.onCreate.
		db = helper.getReadableDatabase();
	}

	public void openWrite() {
		db = helper.getWritableDatabase();
	}

	public void close() {
		// Closes the database the helper cached, so the db field is no longer usable afterwards.
		helper.close();
	}

	//**************************************** LIBRARY ********************************//

	/**
	 * @return row ID of the new section, -1 if it could not be inserted (e.g. it already exists)
	 */
	public long insertSection(Section section) {
		ContentValues values = new ContentValues();
		// The id comes from the model rather than from SQLite, so library rows keep the ids given
		// to them. A second insert with the same id fails the primary key and insert returns -1.
		values.put("id", section.getId());
		values.put("name", section.getName());
		values.put("path", section.getPath());
		return db.insert("sections", null, values);
	}

	/**
	 * @return row ID of the new book, -1 if it could not be inserted
	 */
	public long insertBook(Book book) {
		ContentValues values = new ContentValues();
		values.put("id", book.getId());
		values.put("section_id", book.getSectionId());
		values.put("name", book.getName());
		values.put("name_cs", book.getNameCs());
		values.put("path", book.getPath());
		values.put("size", book.getSize());
		// Stored as REAL under ord and read back with getFloat.
		values.put("ord", book.getOrder());
		values.put("kb", book.getKb());
		// SQLite has no boolean type; selectSectionBooks reads any non-zero value as true.
		values.put("enabled", book.isEnabled() ? 1 : 0);
		values.put("info", book.getInfo());
		return db.insert("books", null, values);
	}

	/**
	 * @return row ID of the new chapter, -1 if it could not be inserted
	 */
	public long insertChapter(Chapter chapter) {
		ContentValues values = new ContentValues();
		values.put("id", chapter.getId());
		values.put("book_id", chapter.getBookId());
		values.put("name", chapter.getName());
		values.put("name_cs", chapter.getNameCs());
		values.put("path", chapter.getPath());
		return db.insert("chapters", null, values);
	}

	/** Removes the book with its chapters */
	public void deleteBook(int bookId) {
		String[] args = {String.valueOf(bookId)};
		// Chapters are removed first, by book_id, then the book. The section row stays even if it
		// is now empty; checkSectionEmpty and deleteSection handle that separately.
		db.delete("chapters", "book_id = ?", args);
		db.delete("books", "id = ?", args);
	}

	public void deleteSection(int sectionId) {
		// Deletes the section row only; its books are left alone.
		db.delete("sections", "id = ?", new String[] {String.valueOf(sectionId)});
	}

	/** Enables or disables the book */
	public void updateBook(int bookId, boolean enabled) {
		ContentValues values = new ContentValues();
		values.put("enabled", enabled ? 1 : 0);
		// Only enabled changes. A disabled book keeps its chapters but drops out of the reader's
		// query.
		db.update("books", values, "id = ?", new String[] {String.valueOf(bookId)});
	}

	/** @return true if no book belongs to the section */
	public boolean checkSectionEmpty(int sectionId) {
		// Disabled books count too, so a section holding only disabled books is not empty.
		return count("books", "section_id = ?", sectionId) == 0;
	}

	public boolean checkSectionExists(int sectionId) {
		return count("sections", "id = ?", sectionId) > 0;
	}

	/** @return chapters of the book in their order */
	public ArrayList<Chapter> selectBookChapters(int bookId) {
		ArrayList<Chapter> result = new ArrayList<Chapter>();
		// Sorting by id makes id order the chapter order. The null column list returns every
		// column.
		Cursor c = db.query("chapters", null, "book_id = ?", new String[] {String.valueOf(bookId)}, null, null, "id");
		while (c.moveToNext()) {
			Chapter chapter = new Chapter();
			chapter.setId(c.getInt(c.getColumnIndex("id")));
			chapter.setBookId(c.getInt(c.getColumnIndex("book_id")));
			chapter.setName(c.getString(c.getColumnIndex("name")));
			chapter.setNameCs(c.getString(c.getColumnIndex("name_cs")));
			chapter.setPath(c.getString(c.getColumnIndex("path")));
			result.add(chapter);
		}
		c.close();
		return result;
	}

	/**
	 * Every section with every book, disabled ones included, for the book manager. Chapters are
	 * not loaded.
	 */
	public ArrayList<Section> selectSectionsWithBooks() {
		return selectSections(false);
	}

	/**
	 * Sections with their enabled books and the books' chapters, for the reader. A section left
	 * without an enabled book is not returned, since the reader opens book 0 of any section.
	 */
	public ArrayList<Section> selectSectionsWithBooksAndChapters() {
		return selectSections(true);
	}

	private ArrayList<Section> selectSections(boolean forReader) {
		ArrayList<Section> result = new ArrayList<Section>();
		// Sections come back in ascending id order.
		Cursor c = db.query("sections", null, null, null, null, null, "id");
		while (c.moveToNext()) {
			Section section = new Section();
			section.setId(c.getInt(c.getColumnIndex("id")));
			section.setName(c.getString(c.getColumnIndex("name")));
			section.setPath(c.getString(c.getColumnIndex("path")));
			section.setBooks(selectSectionBooks(section.getId(), forReader));
			// The reader gets only sections with at least one enabled book; the manager gets every
			// section.
			if (!forReader || section.getBooks().size() > 0) {
				result.add(section);
			}
		}
		c.close();
		return result;
	}

	private ArrayList<Book> selectSectionBooks(int sectionId, boolean forReader) {
		ArrayList<Book> result = new ArrayList<Book>();
		// The reader's selection adds enabled = 1. Both orders sort by ord ascending.
		Cursor c = db.query("books", null, forReader ? "section_id = ? AND enabled = 1" : "section_id = ?",
				new String[] {String.valueOf(sectionId)}, null, null, "ord");
		while (c.moveToNext()) {
			Book book = new Book();
			book.setId(c.getInt(c.getColumnIndex("id")));
			book.setSectionId(c.getInt(c.getColumnIndex("section_id")));
			book.setName(c.getString(c.getColumnIndex("name")));
			book.setNameCs(c.getString(c.getColumnIndex("name_cs")));
			book.setPath(c.getString(c.getColumnIndex("path")));
			book.setSize(c.getInt(c.getColumnIndex("size")));
			book.setOrder(c.getFloat(c.getColumnIndex("ord")));
			book.setKb(c.getInt(c.getColumnIndex("kb")));
			book.setEnabled(c.getInt(c.getColumnIndex("enabled")) != 0);
			book.setInfo(c.getString(c.getColumnIndex("info")));
			// Only the reader path loads chapters, with one query per book.
			if (forReader) {
				book.setChapters(selectBookChapters(book.getId()));
			}
			result.add(book);
		}
		c.close();
		return result;
	}

	/**
	 * Counts the server's books that are worth installing or updating, by the rules of the book
	 * manager's merge: a book missing from its local section counts unless it is ignored (key
	 * "ign&lt;id&gt;" in prefs), an installed one counts when its size or order differs.
	 * @param remoteSections sections with books as the server lists them
	 * @param prefs preferences holding the ignore marks
	 * @return number of new and modified books
	 */
	public int getNewModifiedBookCount(ArrayList<Section> remoteSections, SharedPreferences prefs) {
		int count = 0;
		// The local side includes disabled books, so an installed but disabled book is matched and
		// counts only when it has changed.
		ArrayList<Section> localSections = selectSectionsWithBooks();
		for (Section sr : remoteSections) {
			Section sl = null;
			for (Section section : localSections) {
				if (section.getId() == sr.getId()) {
					sl = section;
					break;
				}
			}
			for (Book br : sr.getBooks()) {
				Book bl = null;
				if (sl != null) {
					for (Book book : sl.getBooks()) {
						if (book.getId() == br.getId()) {
							bl = book;
							break;
						}
					}
				}
				if (bl == null) {
					// Book 42 gives the key "ign42". Only the key's presence is checked, not its
					// value.
					if (!prefs.contains(String.format("ign%d", br.getId()))) {
						count++;
					}
				} else if (br.getSize() != bl.getSize() || Math.abs(br.getOrder() - bl.getOrder()) > 0.0001f) {
					count++;
				}
			}
		}
		return count;
	}

	//**************************************** BOOKMARKS ********************************//

	/** @return bookmarks in their list order */
	public ArrayList<Bookmark> selectBookmarks() {
		ArrayList<Bookmark> result = new ArrayList<Bookmark>();
		// _id autoincrements, so ascending _id is insertion order. Through this class the order
		// can only change by deleting all bookmarks and inserting them again in the new order.
		Cursor c = db.query("bookmarks", null, null, null, null, null, "_id");
		while (c.moveToNext()) {
			Bookmark bookmark = new Bookmark(c.getString(c.getColumnIndex("name")));
			bookmark.setSectionId(c.getInt(c.getColumnIndex("section_id")));
			bookmark.setBookId(c.getInt(c.getColumnIndex("book_id")));
			bookmark.setChapterId(c.getInt(c.getColumnIndex("chapter_id")));
			bookmark.setScrollPos(c.getInt(c.getColumnIndex("scroll_pos")));
			bookmark.setScrollOff(c.getInt(c.getColumnIndex("scroll_off")));
			result.add(bookmark);
		}
		c.close();
		return result;
	}

	/** Appends the bookmark at the end of the list */
	public long insertBookmark(Bookmark bookmark) {
		ContentValues values = new ContentValues();
		values.put("name", bookmark.getName());
		values.put("section_id", bookmark.getSectionId());
		values.put("book_id", bookmark.getBookId());
		values.put("chapter_id", bookmark.getChapterId());
		values.put("scroll_pos", bookmark.getScrollPos());
		values.put("scroll_off", bookmark.getScrollOff());
		return db.insert("bookmarks", null, values);
	}

	public void deleteBookmarks() {
		// The null where clause removes every row.
		db.delete("bookmarks", null, null);
	}

	//**************************************** REPORTS ********************************//

	public long insertReport(Report report) {
		ContentValues values = new ContentValues();
		values.put("text", report.getText());
		values.put("comment", report.getComment());
		values.put("chapter_id", report.getChapterId());
		values.put("position", report.getPosition());
		// The id is left out so the autoincrement column assigns it; Report.id is ignored on
		// insert.
		return db.insert("reports", null, values);
	}

	public ArrayList<Report> selectReports() {
		ArrayList<Report> result = new ArrayList<Report>();
		// Sorting by id returns the oldest reports first.
		Cursor c = db.query("reports", null, null, null, null, null, "id");
		while (c.moveToNext()) {
			Report report = new Report(c.getString(c.getColumnIndex("text")), c.getString(c.getColumnIndex("comment")),
					c.getInt(c.getColumnIndex("chapter_id")), c.getInt(c.getColumnIndex("position")));
			// Set after construction because Report has no id in its constructor; deleteReport
			// needs it.
			report.setId(c.getInt(c.getColumnIndex("id")));
			result.add(report);
		}
		c.close();
		return result;
	}

	public void deleteReport(int reportId) {
		db.delete("reports", "id = ?", new String[] {String.valueOf(reportId)});
	}

	//**************************************** INNER ********************************//

	private long count(String table, String where, int id) {
		// Only the id is bound as a parameter; table and where come from the callers in this
		// class.
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table + " WHERE " + where, new String[] {String.valueOf(id)});
		// COUNT(*) always yields one row, so moveToFirst succeeds even when nothing matches.
		c.moveToFirst();
		long result = c.getLong(0);
		c.close();
		return result;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE sections (id INTEGER PRIMARY KEY, name TEXT, path TEXT)");
			db.execSQL("CREATE TABLE books (id INTEGER PRIMARY KEY, section_id INTEGER, name TEXT, name_cs TEXT, path TEXT, "
					+ "size INTEGER, ord REAL, kb INTEGER, enabled INTEGER, info TEXT)");
			db.execSQL("CREATE TABLE chapters (id INTEGER PRIMARY KEY, book_id INTEGER, name TEXT, name_cs TEXT, path TEXT)");
			db.execSQL("CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, section_id INTEGER, "
					+ "book_id INTEGER, chapter_id INTEGER, scroll_pos INTEGER, scroll_off INTEGER)");
			db.execSQL("CREATE TABLE reports (id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT, comment TEXT, "
					+ "chapter_id INTEGER, position INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

	}

}
