/*
 * The constructor fixes text, comment, chapter and position, which have no setters. The id stays 0
 * until selectReports reads it from the autoincrement column, and deleteReport needs that id.
 */
package alvador.android.model;

/**
 * Error report on a text fragment of a chapter, kept in the database until the server accepts it.
 * Position is the line of the fragment, -1 for the chapter title.
 */
public class Report {

	private int id;
	private String text;
	private String comment;
	private int chapterId;
	private int position;

	public Report(String text, String comment, int chapterId, int position) {
		this.text = text;
		this.comment = comment;
		this.chapterId = chapterId;
		this.position = position;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public String getComment() {
		return comment;
	}

	public int getChapterId() {
		return chapterId;
	}

	public int getPosition() {
		return position;
	}

}
