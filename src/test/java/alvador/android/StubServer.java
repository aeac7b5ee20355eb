/*
 * Copies the sample library to a temporary folder, serves it through SyncServer and publishes the
 * URL as a system property before returning; stop undoes both. start must run before the app reads
 * alvador.sync.url, and stop is needed to free the port and delete the copy.
 */
package alvador.android;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import alvador.android.transfer.FileOperations;

import com.sun.net.httpserver.HttpServer;

import stubs.SyncServer;

/**
 * The sync server stand-in (stubs/SyncServer) for tests: serves a temporary copy of the sample
 * library stubs/library, and ServerConnector is pointed at it through alvador.sync.url.
 */
public class StubServer {

	/** The library copy being served; reports the server receives go to its reports.log. */
	public final File library;
	private final HttpServer server;

	private StubServer(File library, HttpServer server) {
		this.library = library;
		this.server = server;
	}

	/** Copies the sample library to a temporary folder, serves it on a free port and sets alvador.sync.url. */
	public static StubServer start() throws IOException {
		File copy = copySampleLibrary();
		// Port 0 lets the system choose a free port, and the real port is read back from the
		// server address for the URL.
		HttpServer server = SyncServer.start(copy, 0);
		System.setProperty("alvador.sync.url", "http://localhost:" + server.getAddress().getPort() + "/sync.php");
		return new StubServer(copy, server);
	}

	/** Copies the sample library stubs/library to a new temporary folder. */
	public static File copySampleLibrary() throws IOException {
		Path source = Paths.get("stubs", "library"), copy = Files.createTempDirectory("library");
		try (Stream<Path> files = Files.walk(source)) {
			// Files.walk yields the source folder first and parents before their children, so each
			// folder exists before its files are copied. The first path maps to the temporary
			// folder itself, which already exists; REPLACE_EXISTING keeps that copy from failing.
			for (Path p : (Iterable<Path>) files::iterator) {
				Files.copy(p, copy.resolve(source.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		return copy.toFile();
	}

	/** Stops the server and deletes the library copy. */
	public void stop() throws IOException {
		// A zero delay stops the server without waiting for open exchanges.
		server.stop(0);
		FileOperations.deleteDir(library);
	}
}
