/*
 * Each test runs the whole program in a child JVM and checks what it prints and what it stores.
 * `seed` writes the options file into a new temporary home, with a default update address on a
 * closed local port. `start` launches AppWindowTestDriver with the test's steps as arguments.
 * `run` waits up to 90 seconds and collects the exit code and the output. `stored` reads the
 * options file back after the run. The update test serves a newer version from a local HTTP
 * server, and the second-instance test keeps a first JVM alive while a second one starts.
 */
package valsara.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import valsara.model.PanoramaModelTest;

/**
 * The jobs that start, scan, stop, store and end the program, and the update notice, each run in a
 * JVM of its own through {@code valsara.Valsara.main} ({@link AppWindowTestDriver} plays the user's
 * clicks), with a fresh home folder.
 */
public class AppWindowJobsTest {

    /**
     * A new folder for every test, passed to the child as `user.home`, so options never carry over
     * between tests.
     */
    private File home;

    @Before
    public void newHome() throws IOException {
        home = Files.createTempDirectory("valsara-home").toFile();
        // the update check goes to a closed port of this machine
        seed("");
    }

    @Test
    public void firstStartAsksTheLanguageAndShowsTheWindowInIt() throws Exception {
        // Each argument is one step for the driver, in the order given.
        Run run = run("button:LanguageDialog:Français", "check:EulaDialog", "button:EulaDialog:OkButton",
                "button:QuickOptionsDialog:OkButton", "texts:AppWindow", "button:AppWindow:ExitButton");
        assertEquals(run.out, 0, run.exit);
        assertTrue(run.out, run.out.contains("laf=Nimbus"));
        assertTrue(run.out, run.out.contains("AppLightBackground=java.awt.Color[r=221,g=228,b=238]"));
        assertTrue(run.out, run.out.contains("text=Dossier : "));
        assertTrue(run.out, run.out.contains("editor=Choisissez un dossier, puis lancez la recherche"));
        assertEquals("fr", stored().getProperty("Language"));
    }

    @Test
    public void aSecondInstanceSaysItIsAlreadyRunning() throws Exception {
        // A stored language and accepted licence mean no first-start dialogs are expected before
        // the main window.
        seed("Language=en\nEula=yes\n");
        // A null output file leaves the child's output on a pipe so `waitForLine` can read it. The
        // step `idle` is the last one, and the child is destroyed later.
        Process first = start(null, "texts:AppWindow", "idle");
        try {
            // The second instance starts only after the first has printed a `laf=` line.
            waitForLine(first, "laf=");
            Run second = run("option:JOptionPane");
            assertEquals(second.out, 0, second.exit);
            assertTrue(second.out, second.out.contains("message=The application is already running."));
        } finally {
            // The first JVM is killed and reaped in `finally`, so it never outlives a failed test.
            first.destroyForcibly().waitFor();
        }
    }

    @Test
    public void theLicenceIsAskedUntilAccepted() throws Exception {
        // The licence checkbox is left unticked here, unlike the accepted run below.
        Run declined = run("button:LanguageDialog:English", "button:EulaDialog:OkButton", "option:JOptionPane",
                "absent:AppWindow", "halt");
        assertTrue(declined.out, declined.out.contains("message=Thank you for trying Valsara."));
        assertTrue(declined.out, declined.out.contains("absent=true"));
        assertEquals("no", stored().getProperty("Eula"));

        // the language is not asked again, the licence is
        Run accepted = run("check:EulaDialog", "button:EulaDialog:OkButton", "button:QuickOptionsDialog:OkButton",
                "button:AppWindow:ExitButton");
        assertEquals(accepted.out, 0, accepted.exit);
        assertEquals("yes", stored().getProperty("Eula"));
    }

    @Test
    public void quickOptionsOkSavesTheDuplicatePreset() throws Exception {
        // Octaves is seeded at 5 so the assertion shows the preset replacing it with 1.
        seed("Language=en\nEula=yes\nDuplicateMode=no\nOctaves=5\n");
        Run run = run("button:AppWindow:Quick options", "radio:QuickOptionsDialog:0",
                "button:QuickOptionsDialog:OkButton", "absent:QuickOptionsDialog", "halt");
        assertTrue(run.out, run.out.contains("absent=true"));
        assertEquals("yes", stored().getProperty("DuplicateMode"));
        assertEquals("1", stored().getProperty("Octaves"));
    }

    @Test
    public void optionsOkStoresTheValuesInTheFile() throws Exception {
        seed("Language=en\nEula=yes\n");
        // field 0 is the picture thumbnail width, 13 the JPEG quality
        Run run = run("button:AppWindow:Options", "type:AppOptionsDialog:0:120", "type:AppOptionsDialog:13:0.5",
                "button:AppOptionsDialog:OkButton", "absent:AppOptionsDialog", "halt");
        assertTrue(run.out, run.out.contains("absent=true"));
        assertEquals("120", stored().getProperty("ImageThumbnailWidth"));
        assertEquals("0.5", stored().getProperty("JpegQuality"));
    }

    @Test
    public void closingTheWindowSavesTheOptionsAndEnds() throws Exception {
        // LUD2 is seeded blank to check that blank recent folders are neither offered nor kept.
        seed("Language=en\nEula=yes\nLUD1=/pictures/trip\nLUD2=\n");
        Run run = run("texts:AppWindow", "absent:EulaDialog", "close:AppWindow");
        assertEquals(run.out, 0, run.exit);
        // an accepted licence is not asked again
        assertTrue(run.out, run.out.contains("absent=true"));
        // recent folders are offered without the blank entry
        assertTrue(run.out, run.out.contains("item=/pictures/trip"));
        // An `item=` line followed straight by a newline would be a blank entry.
        assertFalse(run.out, run.out.contains("item=\n"));
        Properties stored = stored();
        assertEquals("6.0.0", stored.getProperty("Version"));
        assertEquals("/pictures/trip", stored.getProperty("LUD1"));
        assertFalse(stored.containsKey("LUD2"));
    }

    @Test
    public void startScansTheFolderAndTellsTheCounts() throws Exception {
        // The folder lies inside the temporary home, and LUD1 points at it so Start scans it.
        File dir = new File(home, "pictures");
        dir.mkdirs();
        BufferedImage twice = PanoramaModelTest.scene(460, 360, 2);
        ImageIO.write(twice, "png", new File(dir, "d.png"));
        ImageIO.write(twice, "png", new File(dir, "d-copy.png"));
        ImageIO.write(PanoramaModelTest.scene(460, 360, 3), "png", new File(dir, "e.png"));
        seed("Language=en\nEula=yes\nLUD1=" + dir.getPath() + "\n");

        // Expected: d and d-copy in one group, while e matches nothing.
        String out = run("button:AppWindow:Start the search", "wait:AppWindow:shown=2 pictures in 1 group.", "halt").out;
        assertTrue(out, out.contains("seen=shown=2 pictures in 1 group."));
    }

    @Test
    public void stopEndsTheRunAndGivesStartBack() throws Exception {
        File dir = new File(home, "pictures");
        dir.mkdirs();
        // Twelve distinct scenes (seeds 30 to 41) keep the comparison busy long enough to be
        // stopped.
        for (int i = 0; i < 12; i++) ImageIO.write(PanoramaModelTest.scene(460, 360, 30 + i), "png", new File(dir, i + ".png"));
        seed("Language=en\nEula=yes\nLUD1=" + dir.getPath() + "\n");

        // Stop is pressed only once the comparing message shows, and the run then waits for Start
        // to be enabled again.
        String out = run("button:AppWindow:Start the search", "wait:AppWindow:shown=Comparing the pictures...",
                "button:AppWindow:Stop the search", "wait:AppWindow:enabled=Start the search=true", "state:AppWindow",
                "halt").out;
        assertTrue(out, out.contains("seen=enabled=Start the search=true"));
        assertTrue(out, out.contains("shown=Stopped by the user"));
        // the wait cursor of the stop is gone
        assertTrue(out, out.contains("cursor=0"));
    }

    @Test
    public void aNewerVersionOnTheSiteShowsTheNotice() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        List<String> asked = new ArrayList<>();
        // Every request is logged by path and answered with 200 and the body 6.0.1.
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            byte[] body = "6.0.1".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // the later UpdateUrl of the file wins
            seed("Language=en\nEula=yes\nUpdateUrl=http\\://127.0.0.1\\:" + server.getAddress().getPort() + "/\n");
            String out = run("wait:AppWindow:shown=A new version is available", "halt").out;
            assertTrue(out, out.contains("seen=shown=A new version is available"));
            // Exactly one request must reach the server.
            assertEquals(1, asked.size());
            assertTrue(asked.get(0), asked.get(0).matches("/versionInfo(32|64)\\.txt"));
        } finally {
            server.stop(0);
        }
    }

    private void seed(String properties) throws IOException {
        // The options file lives at `.valsara/options.properties` under the test's home.
        File dir = new File(home, ".valsara");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "options.properties"))) {
            // Every seed begins with an UpdateUrl pointing at loopback port 9, so no test reaches
            // a real server unless it overrides it. The bytes are ISO-8859-1, the encoding
            // `Properties.load(InputStream)` reads.
            out.write(("UpdateUrl=http\\://127.0.0.1\\:9/\n" + properties).getBytes(StandardCharsets.ISO_8859_1));
        }
    }

    private Properties stored() throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(new File(home, ".valsara/options.properties"))) {
            p.load(in);
        }
        return p;
    }

    private static final class Run {
        String out;
        int exit;
    }

    private Process start(File out, String... steps) throws IOException {
        // The child uses this JVM's java binary and classpath. `-XX:TieredStopAtLevel=1` limits
        // JIT compilation to the first tier, and `-Duser.home` points it at the test's home.
        List<String> cmd = new ArrayList<>(Arrays.asList(
                System.getProperty("java.home") + "/bin/java", "-XX:TieredStopAtLevel=1", "-Duser.home=" + home,
                "-cp", System.getProperty("java.class.path"), AppWindowTestDriver.class.getName()));
        cmd.addAll(Arrays.asList(steps));
        // Standard error is merged into standard output, so both reach the same file or pipe.
        ProcessBuilder builder = new ProcessBuilder(cmd).redirectErrorStream(true);
        return (out == null ? builder : builder.redirectOutput(out)).start();
    }

    private Run run(String... steps) throws Exception {
        File out = File.createTempFile("driver", ".txt", home);
        Process p = start(out, steps);
        Run run = new Run();
        // A child still running after 90 seconds is killed and reaped before its output is read.
        if (!p.waitFor(90, TimeUnit.SECONDS)) {
            p.destroyForcibly().waitFor();
        }
        run.out = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        // `exitValue` is valid here because the process has ended, either by itself or through the
        // forced kill.
        run.exit = p.exitValue();
        return run;
    }

    private static void waitForLine(Process p, String start) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        // The output is read one byte at a time and each byte is taken as a character, so only
        // ASCII lines compare reliably.
        while ((c = p.getInputStream().read()) >= 0) {
            if (c != '\n') {
                line.append((char) c);
            } else if (line.toString().startsWith(start)) {
                return;
            } else {
                line.setLength(0);
            }
        }
        // The stream ended, meaning the child exited before it printed the awaited line.
        throw new AssertionError("ended before " + start);
    }
}
