/*
 * Maps the server's sync reply: a sync root whose sections element becomes this list, returned as
 * is.
 */
package alvador.android.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;

@XStreamAlias("sync")
public class SectionList {
	
	@XStreamAlias("sections")
	private ArrayList<Section> sections;
	
	public ArrayList<Section> getSections() {
		return sections;
	}

}
