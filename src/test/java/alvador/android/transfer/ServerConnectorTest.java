/*
 * Calls ServerConnector's static methods against a StubServer that is started for each test and
 * serves the sample library. The parsed model objects, the downloaded zip and the report line are
 * checked against the server's own files. It runs under the plain JUnit runner, without
 * Robolectric. It also checks that a reply naming a class outside the model is rejected during
 * parsing.
 */
package alvador.android.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.thoughtworks.xstream.security.ForbiddenClassException;

import alvador.android.StubServer;
import alvador.android.model.Book;
import alvador.android.model.Section;

/** ServerConnector against the sync server stand-in serving the sample library. */
public class ServerConnectorTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private StubServer stub;

	@Before
	public void setUp() throws IOException {
		stub = StubServer.start();
	}

	@After
	public void tearDown() throws IOException {
		stub.stop();
	}

	/** The sync list holds every section with its books, sized from their chapter files. */
	@Test
	public void listsSectionsWithBooks() throws IOException {
		ArrayList<Section> sections = ServerConnector.getAvailableSections();
		assertEquals(2, sections.size());
		assertEquals("Книги Царств", sections.get(0).getName());
		assertEquals(2, sections.get(0).getBooks().size());
		assertEquals("Psalms", sections.get(1).getBooks().get(0).getName());
		Book book = sections.get(0).getBooks().get(0);
		long size = 0;
		// The expected size is the sum of the .txt chapter files in the server's folder, and getKb
		// rounds it up to whole kilobytes, so 1025 bytes give (1025 + 1023) / 1024 = 2.
		for (File f : new File(stub.library, "kings/1sam").listFiles((dir, name) -> name.endsWith(".txt"))) size += f.length();
		assertEquals(size, book.getSize());
		assertEquals((size + 1023) / 1024, book.getKb());
	}

	@Test
	public void getsSectionInfo() throws IOException {
		Section section = ServerConnector.getSectionInfo(2);
		assertEquals("Псалтирь", section.getName());
		assertEquals("psalter", section.getPath());
	}

	@Test
	public void getsBookInfoWithChapters() throws IOException {
		Book book = ServerConnector.getBookInfo(11);
		assertEquals("1 Samuel (Kings)", book.getName());
		assertTrue(book.getInfo().length() > 0);
		assertEquals(4, book.getChapters().size());
		// Chapters keep the server's order: the third has id 103 and file 03.txt.
		assertEquals(103, book.getChapters().get(2).getId());
		assertEquals("03.txt", book.getChapters().get(2).getPath());
	}

	/** The book's zip, extracted as the manager does, gives the library's chapter files. */
	@Test
	public void extractsBookZip() throws IOException {
		File bookDir = temp.newFolder("2sam");
		// The downloaded zip goes straight to extractBookZip in a temporary folder, and each of
		// the three chapter files must match the server's copy byte for byte.
		FileOperations.extractBookZip(bookDir, ServerConnector.loadBookZip(12));
		String[] names = new File(stub.library, "kings/2sam").list((dir, name) -> name.endsWith(".txt"));
		assertEquals(3, names.length);
		for (String name : names) {
			assertArrayEquals(Files.readAllBytes(new File(stub.library, "kings/2sam/" + name).toPath()),
					Files.readAllBytes(new File(bookDir, name).toPath()));
		}
	}

	@Test
	public void reportReachesServer() throws IOException {
		ServerConnector.saveReport("колодца", "дом у [старого] колодца", 101, 42);
		// The server's log line is tab-separated: word, comment, chapter id and the final number;
		// trim drops the line ending.
		assertEquals("колодца\tдом у [старого] колодца\t101\t42",
				Files.readString(new File(stub.library, "reports.log").toPath(), StandardCharsets.UTF_8).trim());
	}

	/** A reply naming a type outside the model is refused, not built. */
	@Test
	public void replyWithTypeOutsideModelIsRefused() throws IOException {
		File xml = new File(stub.library, "psalter/db.xml");
		// A class attribute on the section element asks the XML parser to build a different type,
		// so the call must throw ForbiddenClassException instead.
		Files.writeString(xml.toPath(), Files.readString(xml.toPath()).replace("<section>", "<section class=\"alvador.android.activity.Options\">"));
		assertThrows(ForbiddenClassException.class, () -> ServerConnector.getSectionInfo(2));
	}

	@Test
	public void unknownBookFails() {
		// Id 99 is not in the sample library; any exception satisfies the test.
		assertThrows(Exception.class, () -> ServerConnector.getBookInfo(99));
	}
}
