/*
 * Moves the library between the file system, the database and downloaded archives. Import walks
 * the top directory: each subdirectory with a db.xml is a section, and each of its subdirectories
 * with its own db.xml is a book whose chapters are inserted after the book row. createSectionDir
 * and createBookDir write those same db.xml files, leaving out fields the import sets itself.
 * extractBookZip unpacks a book's files and loadBookContent reads its chapters back as lines.
 * Import errors are swallowed and only lower the returned count.
 */
package alvador.android.transfer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import alvador.android.model.Book;
import alvador.android.model.Chapter;
import alvador.android.model.Section;
import alvador.android.util.MyXStream;

public abstract class FileOperations {
	
	private final static int BUFFER_SIZE = 1024;
	
	/**
	 * Builds {@linkplain DatabaseAdapter} from file structure using avaliable XML description files.
	 * @param fileSystem directory containing all required file information
	 * @param database database adapter to be rebuilt
	 * @return number of books imported
	 */
	public static int tryImport(File fileSystem, DatabaseAdapter database) {
		int cnt = 0;
		if (database == null) return cnt;
		File[] files = fileSystem.listFiles();
		// Only directories count; loose files in the top directory are ignored.
		for (File file: files) {
			if (file.isDirectory()) {
				cnt += tryImportSection(file, database);
			}
		}
		return cnt;
	}

	/**
	 * Imports section and its books and adds them to the specified database.
	 * @param sectionDir directory containing all required file information
	 * @param database database adapter to be rebuilt
	 * @return number of books imported, 0 if section could not be imported
	 */
	private static int tryImportSection(File sectionDir, DatabaseAdapter database) {
		File dbfile = new File(sectionDir, "db.xml");
		try {
			if (dbfile.exists()) {
				MyXStream xstream = new MyXStream();
				xstream.alias("section", Section.class);
				Section section = (Section)xstream.fromXML(dbfile);
				section.setPath(sectionDir.getName());
				// A negative insert result stops the section here, and none of its books are read.
				if (database.insertSection(section) > -1) {
					File[] subdirs = sectionDir.listFiles();
					int cnt = 0;
					for (File subdir: subdirs) {
						// Each book is attached to section.getId(); a book that fails is simply
						// not counted.
						if (subdir.isDirectory()) if (tryImportBook(subdir, database, section.getId())) cnt++;
					}
					return cnt;
				}
			}
			return 0;
		} catch (Exception e) {
			return 0;
		}
	}
	
	private static boolean tryImportBook(File bookDir, DatabaseAdapter database, int sectionID) {
		File dbfile = new File(bookDir, "db.xml");
		try {
			if (dbfile.exists()) {
				MyXStream xstream = new MyXStream();
				xstream.alias("book", Book.class);
				Book book = (Book)xstream.fromXML(dbfile);
				// These values are set here because createBookDir leaves sectionId, enabled and
				// the chapter bookId out of the XML.
				book.setSectionId(sectionID);
				book.setPath(bookDir.getName());
				book.setEnabled(true);
				if (database.insertBook(book) > -1) {
					// Chapter insert results are not checked; the book counts as imported once its
					// own row is in.
					for (Chapter chapter: book.getChapters()) {
						chapter.setBookId(book.getId());
						database.insertChapter(chapter);
					}
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Checks whether all chapter files of the specified book exist.
	 * @param fileSystem directory containing the chapter files
	 * @param database database adapter to read chapters from
	 * @param bookID book identifier
	 * @return true if all chapter files exist, false otherwise or if database is null
	 */
	public static boolean tryEnableBook(File fileSystem, DatabaseAdapter database, int bookID) {
		if (database == null) return false;
		// A book with no chapters passes, since the loop then never runs.
		for (Chapter chapter: database.selectBookChapters(bookID)) {
			File chapterFile = new File(fileSystem, chapter.getPath());
			if (!chapterFile.exists()) return false;
		}
		return true;
	}

	public static void deleteDir(File f) throws IOException {
		if (f.exists()) {
			// Children go first because a directory must be empty before File.delete removes it. A
			// missing path is a no-op, and the first failed delete stops the walk with an
			// exception.
			if (f.isDirectory()) for (File file: f.listFiles()) deleteDir(file);
			if (!f.delete()) throw new IOException("Could not delete " + f.getAbsolutePath());
		}
	}
	
	public static void createSectionDir(File fileSystem, Section section) throws IOException {
		File sectionDir = new File(fileSystem, section.getPath());
		// Any older copy is wiped, so the directory ends up holding only the new db.xml.
		deleteDir(sectionDir);
		sectionDir.mkdir();
		MyXStream xstream = new MyXStream();
		// Books are left out; each book writes its own db.xml in its own directory.
		xstream.omitField(Section.class, "books");
		PrintWriter writer = new PrintWriter(new File(sectionDir, "db.xml"));
		xstream.toXML(section, writer);
		writer.close();
	}
	
	public static void createBookDir(File fileSystem, Book book) throws IOException {
		File bookDir = new File(fileSystem, book.getPath());
		deleteDir(bookDir);
		bookDir.mkdir();
		MyXStream xstream = new MyXStream();
		xstream.omitField(Book.class, "kb");
		xstream.omitField(Book.class, "size");
		xstream.omitField(Book.class, "enabled");
		xstream.omitField(Book.class, "sectionId");
		xstream.omitField(Chapter.class, "bookId");
		PrintWriter writer = new PrintWriter(new File(bookDir, "db.xml"));
		xstream.toXML(book, writer);
		writer.close();
	}
	
	public static void extractBookZip(File bookDir, InputStream is) throws IOException {
		ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));
        ZipEntry zipEntry = null;
        BufferedOutputStream dest = null;
        byte data[] = new byte[BUFFER_SIZE];
        try {
            // The trailing separator stops a sibling such as "book2" from passing as inside
            // "book", and also skips an entry that resolves to the book directory itself.
            String basePath = bookDir.getCanonicalPath() + File.separator;
            while ((zipEntry = zis.getNextEntry()) != null) {
                File file = new File(bookDir, zipEntry.getName());
                if (!file.getCanonicalPath().startsWith(basePath)) { // skip entries pointing outside the book directory
                    zis.closeEntry();
                    continue;
                }
                if (!zipEntry.isDirectory()) {
                    // Parent directories are made here because an archive may list a file without
                    // its directory entry.
                    if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
                    FileOutputStream fos = new FileOutputStream(file);
                    dest = new BufferedOutputStream(fos);
                    int count;
                    while ((count = zis.read(data)) != -1) {
                        dest.write(data, 0, count);    
                    }
                    dest.flush();
                    dest.close();
                    // Cleared so the finally block does not close a stream that is already closed.
                    dest = null;
                } else {
                	file.mkdirs();
                }
                zis.closeEntry();
            }
        } finally {
        	// Closing the zip stream also closes the input stream passed in.
        	zis.close();
        	// An entry cut short by an error is closed too.
        	if (dest != null) dest.close();
        }
	}
	
	public static ArrayList<String>[] loadBookContent(File bookDir, Book book) throws IOException {
		// One list per chapter, in the order of book.getChapters(); chapter paths are relative to
		// bookDir joined with the book's path.
		ArrayList<String>[] chapters = new ArrayList[book.getChapters().size()];
		File bookFile = new File(bookDir, book.getPath());
		for (int j = 0; j < chapters.length; j++) {
			ArrayList<String> chapter = new ArrayList<String>();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(new FileInputStream(
					new File(bookFile, book.getChapters().get(j).getPath())), "Windows-1251"), BUFFER_SIZE);
			try {
				for (String line; (line = reader.readLine()) != null;) {
					// Every line gets two leading spaces, which the reader's check for "  //"
					// notes depends on.
					chapter.add("  " + line);
				}
			} finally {
				reader.close();
			}
			// An empty line closes each chapter.
			chapter.add("");
			chapters[j] = chapter;
		}
		return chapters;
	}

}
