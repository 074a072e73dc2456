/*
 * Tests the update-and-launch path by calling the update4j bootstrap entry point with command-line
 * arguments and reading what the launched entry class prints to standard output. capture and
 * restore swap System.out for a buffer around each test, and start clears that buffer before each
 * call. release builds version folders in a temporary folder. The update test serves those folders
 * from a local HTTP server whose address is passed in the update.url system property.
 */
package update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.update4j.Configuration;

import updates.UpdateServer;

public class BootstrapTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Held so that restore can put the real console stream back after each test.
     */
    private final PrintStream console = System.out;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @Before
    public void capture() {
        // Autoflush is on so each println reaches the buffer before start reads it.
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void restore() {
        System.setOut(console);
    }

    private String start(String... args) throws Throwable {
        // The first test calls start four times, so without this reset each result would also
        // contain the output of the earlier calls.
        out.reset();
        org.update4j.Bootstrap.main(args);
        return out.toString().trim();
    }

    private String release(String dir, String version, String... files) throws Exception {
        Path path = tmp.newFolder(dir).toPath();
        // Each file holds its version followed by its name, so version "2" and file "a.jar" give
        // "2a.jar". This lets the assertion on a.jar tell which release was installed.
        for(String file : files)
            Files.writeString(path.resolve(file), version + file);
        return path.toString();
    }

    @Test
    public void modoDesenvIniciaOModoEscolhido() throws Throwable {
        // The third argument picks the entry class. "3" and "4" both start ServiceManager, which
        // then prints 0 or 1 followed by 2, while "2" starts SmsConsole and "1" starts
        // SmsTrayIcon.
        assertEquals("ServiceManager 0 2", start("a", "b", "3", "dev"));
        assertEquals("ServiceManager 1 2", start("a", "b", "4", "dev"));
        assertEquals("SmsConsole", start("a", "b", "2", "dev"));
        assertEquals("SmsTrayIcon", start("a", "b", "1", "dev"));
    }

    @Test
    public void launchIniciaAClassePrincipalDaConfiguracao() {
        Configuration config = Configuration.builder()
                .property("default.launcher.main.class", "br.com.sms.powerview.dos.SmsConsole").build();
        new BootstrapUpdateHandler(config).launch();
        assertEquals("SmsConsole", out.toString().trim());
    }

    @Test
    public void atualizaApagaOsArquivosRemovidosEIniciaOModo() throws Throwable {
        String app = release("app", "1", "a.jar", "old.jar");
        var server = UpdateServer.start("0", release("new", "2", "a.jar", "b.jar"),
                release("old", "1", "a.jar", "old.jar"), app);
        // The server was bound to port 0, so the port it actually got is read back here.
        System.setProperty("update.url", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            // Only the end of the output is checked, so other text printed before the launched
            // class's line does not fail the test.
            assertTrue(start("a", "b", "2").endsWith("SmsConsole"));
        } finally {
            // Stopping the server in finally frees the port even when the assertion fails.
            server.stop(0);
        }
        assertEquals("2a.jar", Files.readString(Paths.get(app, "a.jar")));
        assertTrue(Files.exists(Paths.get(app, "b.jar")));
        assertFalse(Files.exists(Paths.get(app, "old.jar")));
        assertFalse(Files.exists(Paths.get("business-update.zip")));
    }

    @Test
    public void semServidorIniciaAAplicacaoInstalada() throws Throwable {
        // The socket takes a free port and is closed at once, so nothing listens at that address
        // and the update check cannot connect. The test still expects the installed application
        // (SmsTrayIcon) to start.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("update.url", "http://127.0.0.1:" + closed.getLocalPort());
        }
        assertTrue(start("a", "b").endsWith("SmsTrayIcon"));
    }

}
