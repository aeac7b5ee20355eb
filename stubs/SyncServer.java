/*
 * A stand-in for the book sync server that ServerConnector talks to, for tests and hand runs.
 * It serves a library folder laid out the way the app stores books (<section>/db.xml,
 * <section>/<book>/db.xml and the book's chapter files) and answers ServerConnector's actions:
 *   sync          every section with its books, as SectionList reads it
 *   section&id=N  the section
 *   book&id=N     the book with its chapters and info
 *   zip&id=N      a zip of the book's chapter files, entries named by the chapter paths
 *   report&word=..&comment=..&chapterID=..&position=..  appends a line (the four values
 *                 tab-separated) to reports.log in the library folder
 * A book's size (bytes of its chapter files) and kb are computed from the files. An unknown id
 * answers 404, an unknown action 400, both with no body.
 * Run: java stubs/SyncServer.java <library folder> <port>, then point the app at
 * http://localhost:<port>/sync.php with the system property alvador.sync.url.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SyncServer {

	public static void main(String[] args) throws IOException {
		HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("Serving " + args[0] + " at http://localhost:" + server.getAddress().getPort() + "/sync.php");
	}

	/**
	 * Starts the server over a library folder.
	 * @param port port to listen on, 0 for a free one
	 * @return the running server: getAddress().getPort() gives the port, stop(0) ends it
	 */
	public static HttpServer start(File library, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", exchange -> {
			int status = 200;
			byte[] body = null;
			try {
				body = answer(library, query(exchange.getRequestURI().getRawQuery()));
			} catch (NoSuchElementException e) {
				status = 404;
			} catch (IllegalArgumentException e) {
				status = 400;
			} catch (Exception e) {
				status = 500;
			}
			exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
			if (body != null) exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	/**
	 * Answers one request.
	 * @return the response body, null for none
	 * @throws NoSuchElementException for an unknown id, IllegalArgumentException for a bad request
	 */
	private static byte[] answer(File library, Map<String, String> query) throws Exception {
		String action = String.valueOf(query.get("action"));
		if (action.equals("report")) {
			String line = String.join("\t", query.get("word"), query.get("comment"), query.get("chapterID"), query.get("position"));
			Files.writeString(new File(library, "reports.log").toPath(), line.replaceAll("[\r\n]+", " ") + "\n",
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			return null;
		}
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		if (action.equals("sync")) {
			Element sections = append(doc, append(doc, doc, "sync"), "sections");
			for (Map.Entry<File, Element> s : items(library).entrySet()) {
				Element books = append(doc, sections.appendChild(doc.importNode(s.getValue(), true)), "books");
				for (Map.Entry<File, Element> b : items(s.getKey()).entrySet()) {
					Element book = book(doc, b.getKey(), b.getValue());
					book.removeChild(child(book, "chapters"));
					books.appendChild(book);
				}
			}
			return xml(doc);
		}
		if (!Arrays.asList("section", "book", "zip").contains(action)) throw new IllegalArgumentException(action);
		int id = Integer.parseInt(query.get("id"));
		for (Map.Entry<File, Element> s : items(library).entrySet()) {
			if (action.equals("section") && id(s.getValue()) == id) {
				doc.appendChild(doc.importNode(s.getValue(), true));
				return xml(doc);
			}
			for (Map.Entry<File, Element> b : items(s.getKey()).entrySet()) {
				if (action.equals("section") || id(b.getValue()) != id) continue;
				if (action.equals("zip")) return zip(b.getKey(), b.getValue());
				doc.appendChild(book(doc, b.getKey(), b.getValue()));
				return xml(doc);
			}
		}
		throw new NoSuchElementException(action + " " + id);
	}

	/** Subfolders of a folder that hold a db.xml, in name order, with the root element of their db.xml. */
	private static Map<File, Element> items(File dir) throws Exception {
		Map<File, Element> items = new TreeMap<File, Element>();
		for (File f : dir.listFiles(f -> new File(f, "db.xml").isFile())) {
			items.put(f, DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(f, "db.xml")).getDocumentElement());
		}
		return items;
	}

	/** The book as the server sends it: its db.xml with size (bytes of the chapter files) and kb added. */
	private static Element book(Document doc, File dir, Element db) {
		long size = 0;
		for (String path : chapterPaths(db)) size += new File(dir, path).length();
		Element book = (Element) doc.importNode(db, true);
		append(doc, book, "size").setTextContent(String.valueOf(size));
		append(doc, book, "kb").setTextContent(String.valueOf((size + 1023) / 1024));
		return book;
	}

	private static List<String> chapterPaths(Element book) {
		List<String> paths = new ArrayList<String>();
		NodeList chapters = book.getElementsByTagName("chapter");
		for (int i = 0; i < chapters.getLength(); i++) paths.add(child(chapters.item(i), "path").getTextContent());
		return paths;
	}

	private static byte[] zip(File dir, Element book) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (String path : chapterPaths(book)) {
				zip.putNextEntry(new ZipEntry(path));
				zip.write(Files.readAllBytes(new File(dir, path).toPath()));
			}
		}
		return bytes.toByteArray();
	}

	private static int id(Element item) {
		return Integer.parseInt(child(item, "id").getTextContent().trim());
	}

	/** The first child element of the given name, or null. */
	private static Node child(Node parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (name.equals(n.getNodeName())) return n;
		}
		return null;
	}

	private static Element append(Document doc, Node parent, String name) {
		return (Element) parent.appendChild(doc.createElement(name));
	}

	private static byte[] xml(Document doc) throws Exception {
		doc.normalize();
		NodeList blanks = (NodeList) XPathFactory.newInstance().newXPath().evaluate("//text()[normalize-space()='']", doc, XPathConstants.NODESET);
		for (int i = 0; i < blanks.getLength(); i++) blanks.item(i).getParentNode().removeChild(blanks.item(i));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.transform(new DOMSource(doc), new StreamResult(bytes));
		return bytes.toByteArray();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<String, String>();
		if (raw != null) for (String pair : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return query;
	}
}
