/*
 * Value object built by DatabaseAdapter.selectBookmarks from the bookmarks table and written back
 * by insertBookmark. Only the name is set at construction; the place fields start at 0 until their
 * setters are called. The row's _id is not kept, so a bookmark is known only by its place in the
 * list.
 */
package alvador.android.model;

/**
 * Named reading position: section, book and chapter identifiers with the scroll position (first
 * visible line) and offset (pixel top of that line).
 */
public class Bookmark {

	private String name;
	private int sectionId;
	private int bookId;
	private int chapterId;
	private int scrollPos;
	private int scrollOff;

	public Bookmark(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public int getSectionId() {
		return sectionId;
	}

	public void setSectionId(int sectionId) {
		this.sectionId = sectionId;
	}

	public int getBookId() {
		return bookId;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public int getChapterId() {
		return chapterId;
	}

	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}

	public int getScrollPos() {
		return scrollPos;
	}

	public void setScrollPos(int scrollPos) {
		this.scrollPos = scrollPos;
	}

	public int getScrollOff() {
		return scrollOff;
	}

	public void setScrollOff(int scrollOff) {
		this.scrollOff = scrollOff;
	}

}
