/*
 * compareTo boxes the id and compares, giving ascending ids, the same order as the sections query.
 * Books stay in the order they were added.
 */
package alvador.android.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;

/**
 * Library section holding its books. Sections are ordered by their identifiers.
 */
@XStreamAlias("section")
public class Section extends Item implements Comparable<Section> {

	private ArrayList<Book> books = new ArrayList<Book>();

	public ArrayList<Book> getBooks() {
		return books;
	}

	public void setBooks(ArrayList<Book> books) {
		this.books = books;
	}

	@Override
	public int compareTo(Section another) {
		return Integer.valueOf(getId()).compareTo(another.getId());
	}

}
