/*
 * Runs the updater end to end against a local HTTP server. Before each test, serve loads the
 * served map with a version string, a jar, a comma-separated image list and two images. Each test
 * then prepares the temporary folder and starts Main in a separate JVM, passing the server address
 * through the ods.server property. It checks both the printed output and the files left in the
 * folder. Because the handler reads the served map on every request, a test can change an entry
 * and the next run sees it.
 */
package xyz.qualavio.ODSUpdater;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.util.*;
import java.util.spi.ToolProvider;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class MainTest {

	@TempDir
	Path dir;
	Map<String, String> served = new HashMap<>();
	HttpServer server;

	@BeforeEach
	void serve() throws IOException {
		served.put("/version.txt", "v2.0");
		served.put("/OrderDisplaySystem.jar", "new");
		served.put("/images.txt", "a.png,b.png");
		served.put("/images/a.png", "A");
		served.put("/images/b.png", "B");
		// Port 0 lets the system pick a free port, and run reads the real port back through
		// getAddress.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			// Any path not in served gets an empty body with status 200, not a 404.
			byte[] body = served.getOrDefault(exchange.getRequestURI().getPath(), "").getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	// starts the updater in the folder, as a user does, and returns what it prints
	String run() throws Exception {
		// The child JVM gets the test classpath, so both Main and the nested Ods class can be
		// loaded, and it uses the temporary folder as its working directory.
		Process updater = new ProcessBuilder("java", "-Dods.server=http://localhost:" + server.getAddress().getPort(), "-cp",
				System.getProperty("java.class.path"), Main.class.getName())
				.directory(dir.toFile()).redirectErrorStream(true).start();
		// readAllBytes blocks until the child's merged output stream ends, so the files can be
		// checked right after this returns.
		return new String(updater.getInputStream().readAllBytes());
	}

	void odsFolder(String version) throws IOException {
		Files.write(dir.resolve("OrderDisplaySystem.jar"), "old".getBytes());
		Files.write(dir.resolve("version.txt"), version.getBytes());
	}

	String read(String file) throws IOException {
		return new String(Files.readAllBytes(dir.resolve(file)));
	}

	@Test
	void exitsOutsideOdsFolder() throws Exception {
		assertTrue(run().contains("Not running from right directory"));
		assertEquals(0, Files.list(dir).count());
	}

	@Test
	void startsOdsAsItIsWhenServerUnreachable() throws Exception {
		odsFolder("v1.0");
		// Replaces the "old" placeholder with a real runnable jar whose entry point is Ods, built
		// from the compiled test classes, so starting it creates ods-started.txt.
		ToolProvider.findFirst("jar").get().run(System.out, System.err, "cfe", dir + "/OrderDisplaySystem.jar",
				Ods.class.getName(), "-C", "target/test-classes", Ods.class.getName().replace('.', '/') + ".class");
		String ods = read("OrderDisplaySystem.jar");
		// stop(0) closes the server at once, so every request the updater makes fails.
		server.stop(0);
		assertTrue(run().contains("No internet connection, running ODS"));
		assertEquals(ods, read("OrderDisplaySystem.jar"));
		assertEquals("v1.0", read("version.txt"));
		// Polls up to 100 times at 100 ms, about 10 seconds, because the mark appears only once
		// the started ODS process has run.
		for (int i = 0; i < 100 && !Files.exists(dir.resolve("ods-started.txt")); i++) {
			Thread.sleep(100);
		}
		assertTrue(Files.exists(dir.resolve("ods-started.txt")));
	}

	@Test
	void updatesOnlyToNewerVersion() throws Exception {
		odsFolder("v1.0");
		assertTrue(run().contains("Update found!"));
		assertEquals("new", read("OrderDisplaySystem.jar"));
		assertEquals("v2.0", read("version.txt"));
		// The version stays v2.0 while the jar content changes, so "new" is still expected: the
		// version string decides whether to update, not the jar.
		served.put("/OrderDisplaySystem.jar", "newer");
		assertTrue(run().contains("No updates found"));
		assertEquals("new", read("OrderDisplaySystem.jar"));
	}

	@Test
	void downloadsEveryPicture() throws Exception {
		odsFolder("v2.0");
		run();
		assertEquals("A", read("images/a.png"));
		assertEquals("B", read("images/b.png"));
	}

	// ODS as the updater starts it: leaves its mark in its folder
	public static class Ods {
		public static void main(String[] args) throws IOException {
			Files.createFile(Paths.get("ods-started.txt"));
		}
	}
}
