/*
 * Shared fields of Section and Book; each subclass adds its contents and its own ordering.
 * DatabaseAdapter neither stores nor reads tag, so tag is 0 on every item it loads.
 */
package alvador.android.model;

/**
 * Common base of library sections and books: identifier, display name and folder name.<br>
 * The tag is runtime state of the book manager (status or counter), so it is transient and never
 * written to db.xml nor expected from the server.
 */
public abstract class Item {

	private int id;
	private String name;
	private String path;
	private transient int tag;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

}
