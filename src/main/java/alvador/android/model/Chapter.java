/*
 * Data holder filled by XStream from XML and by DatabaseAdapter from the chapters table. The id
 * also fixes reading order, since selectBookChapters sorts by id, and bookId ties the chapter to
 * its Book.
 */
package alvador.android.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Chapter of a book; its text is the file named by path in the book folder.
 */
@XStreamAlias("chapter")
public class Chapter {

	private int id;
	private int bookId;
	private String name;
	private String nameCs;
	private String path;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNameCs() {
		return nameCs;
	}

	public void setNameCs(String nameCs) {
		this.nameCs = nameCs;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/** The name is what lists of chapters show */
	@Override
	public String toString() {
		// Adapters that display items through toString show name, not nameCs.
		return name;
	}

}
