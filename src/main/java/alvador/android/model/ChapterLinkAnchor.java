/*
 * Mutable holder with zero defaults. It keeps the chapter's index in the book's list, not its id,
 * together with the same line and pixel pair that Bookmark stores.
 */
package alvador.android.model;

/**
 * Place where the reading was left by following a chapter link: chapter index and scroll.
 */
public class ChapterLinkAnchor {

	private int chapterIndex;
	private int scrollPosition;
	private int scrollOffset;

	public int getChapterIndex() {
		return chapterIndex;
	}

	public void setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
	}

	public int getScrollPosition() {
		return scrollPosition;
	}

	public void setScrollPosition(int scrollPosition) {
		this.scrollPosition = scrollPosition;
	}

	public int getScrollOffset() {
		return scrollOffset;
	}

	public void setScrollOffset(int scrollOffset) {
		this.scrollOffset = scrollOffset;
	}

}
