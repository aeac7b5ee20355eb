/*
 * Plain data holder filled either by XStream from XML or by DatabaseAdapter from the books table,
 * where order sits in column ord and enabled is 0 or 1. compareTo looks at order alone, so two
 * books with equal order compare as equal whatever their ids.
 */
package alvador.android.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;

/**
 * Book of a section with its chapters. Books are ordered by their order value within a section.
 * Size is the total size of the chapter files in bytes, kb the same in kilobytes.
 */
@XStreamAlias("book")
public class Book extends Item implements Comparable<Book> {

	private String nameCs;
	/**
	 * Starts as an empty list rather than null. selectSectionBooks replaces it only when it loads
	 * books for the reader.
	 */
	private ArrayList<Chapter> chapters = new ArrayList<Chapter>();
	private int size;
	/**
	 * DatabaseAdapter treats two orders as equal when they differ by at most 0.0001.
	 */
	private float order;
	private int kb;
	private boolean enabled;
	private int sectionId;
	private String info;

	public String getNameCs() {
		return nameCs;
	}

	public void setNameCs(String nameCs) {
		this.nameCs = nameCs;
	}

	public ArrayList<Chapter> getChapters() {
		return chapters;
	}

	public void setChapters(ArrayList<Chapter> chapters) {
		this.chapters = chapters;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public float getOrder() {
		return order;
	}

	public void setOrder(float order) {
		this.order = order;
	}

	public int getKb() {
		return kb;
	}

	public void setKb(int kb) {
		this.kb = kb;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getSectionId() {
		return sectionId;
	}

	public void setSectionId(int sectionId) {
		this.sectionId = sectionId;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	@Override
	public int compareTo(Book another) {
		// Float.compare gives the right sign for any pair; for example, 2.5 against 3.0 is
		// negative.
		return Float.compare(order, another.order);
	}

}
