/*
 * Talks to the sync server over HTTP. Each call builds a URI with the action and its parameters in
 * the query string and sends an empty POST through a fresh DefaultHttpClient. It then parses the
 * XML body into a model object through a MyXStream alias for the root element. The client is shut
 * down only after parsing, since the content stream depends on the connection. loadBookZip instead
 * hands the open stream to its caller.
 */
package alvador.android.transfer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;

import alvador.android.model.Book;
import alvador.android.model.Section;
import alvador.android.model.SectionList;
import alvador.android.util.MyXStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public abstract class ServerConnector {
	
	/** The server's address; the system property alvador.sync.url, read at each call, points it elsewhere. */
	private static final String GLOBAL_PATH = "http://www.sync.example/alvador/sync.php";
	
	/**
	 * The id is optional: action "book" with id 7 gives the base address followed by
	 * "?action=book&id=7", and a null id adds nothing.
	 */
	private static URI constructURI(String action, Integer id) {
		StringBuilder sb = new StringBuilder(System.getProperty("alvador.sync.url", GLOBAL_PATH));
		sb.append("?action=").append(action);
		if (id != null) sb.append("&id=").append(id);
		return URI.create(sb.toString());
	}
	
	private static URI constructReportURI(String word, String context, int chapterID, int position) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder(System.getProperty("alvador.sync.url", GLOBAL_PATH));
		sb.append("?action=").append("report");
		// Word and comment are free text and are URL-encoded as UTF-8; the ids are ints and go in
		// as they are. The context argument is sent under the name comment.
		sb.append("&word=").append(URLEncoder.encode(word, "UTF-8"));
		sb.append("&comment=").append(URLEncoder.encode(context, "UTF-8"));
		sb.append("&chapterID=").append(chapterID);
		sb.append("&position=").append(position);
		return URI.create(sb.toString());
	}
	
	public static ArrayList<Section> getAvailableSections() throws IOException {
		HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(constructURI("sync", null));
		HttpResponse response = httpclient.execute(httppost);
		MyXStream xstream = new MyXStream();
		// "sync" is the root element; its sections element fills SectionList.
		xstream.alias("sync", SectionList.class);
		SectionList sectionlist = (SectionList) xstream.fromXML(response.getEntity().getContent());
		httpclient.getConnectionManager().shutdown();
		return sectionlist.getSections();
	}

	public static Section getSectionInfo(int sectionID) throws IOException {
		HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(constructURI("section", sectionID));
		HttpResponse response = httpclient.execute(httppost);
		MyXStream xstream = new MyXStream();
		xstream.alias("section", Section.class);
		Section section = (Section) xstream.fromXML(response.getEntity().getContent());
		httpclient.getConnectionManager().shutdown();
		return section;
	}
	
	public static Book getBookInfo(int bookID) throws IOException {
		HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(constructURI("book", bookID));
		HttpResponse response = httpclient.execute(httppost);
		MyXStream xstream = new MyXStream();
		xstream.alias("book", Book.class);
		Book book = (Book) xstream.fromXML(response.getEntity().getContent());
		httpclient.getConnectionManager().shutdown();
		return book;
	}
	
	public static InputStream loadBookZip(int bookID) throws IOException {
		HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(constructURI("zip", bookID));
		HttpResponse response = httpclient.execute(httppost);
		// An error answer carries no archive: it fails the download rather than extracting nothing.
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) throw new IOException(response.getStatusLine().toString());
		// The client is not shut down here, so the connection stays open for the returned stream;
		// the caller reads it, and extractBookZip closes it when done.
		return response.getEntity().getContent();
	}
	
	public static void saveReport(String word, String context,  int chapterID, int position) throws IOException {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(constructReportURI(word, context, chapterID, position));
		HttpResponse response = httpclient.execute(httppost);
		// The status line is already held by the response, so it can still be read after the
		// shutdown.
		httpclient.getConnectionManager().shutdown();
		// A report the server did not take fails, so it is kept for the next upload.
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) throw new IOException(response.getStatusLine().toString());
	}

}
