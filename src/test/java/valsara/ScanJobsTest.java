package valsara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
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
import valsara.view.AppWindowTestDriver;

/**
 * Scan, Stop and the update notice, each in a JVM of its own started through
 * {@code valsara.Valsara.main}, with {@link AppWindowTestDriver} playing the user's clicks.
 */
public class ScanJobsTest {

    private File home;

    @Before
    public void newHome() throws IOException {
        home = Files.createTempDirectory("valsara-home").toFile();
    }

    @Test
    public void startScansTheFolderAndTellsTheCounts() throws Exception {
        File dir = new File(home, "pictures");
        dir.mkdirs();
        BufferedImage twice = PanoramaModelTest.scene(460, 360, 2);
        ImageIO.write(twice, "png", new File(dir, "d.png"));
        ImageIO.write(twice, "png", new File(dir, "d-copy.png"));
        ImageIO.write(PanoramaModelTest.scene(460, 360, 3), "png", new File(dir, "e.png"));
        seed(closedSite(), dir);

        String out = run("button:AppWindow:Start the search", "wait:AppWindow:shown=2 pictures in 1 group.", "halt");
        assertTrue(out, out.contains("seen=shown=2 pictures in 1 group."));
    }

    @Test
    public void stopEndsTheRunAndGivesStartBack() throws Exception {
        File dir = new File(home, "pictures");
        dir.mkdirs();
        for (int i = 0; i < 12; i++) ImageIO.write(PanoramaModelTest.scene(460, 360, 30 + i), "png", new File(dir, i + ".png"));
        seed(closedSite(), dir);

        String out = run("button:AppWindow:Start the search", "wait:AppWindow:shown=Comparing the pictures...",
                "button:AppWindow:Stop the search", "wait:AppWindow:enabled=Start the search=true", "state:AppWindow", "halt");
        assertTrue(out, out.contains("seen=enabled=Start the search=true"));
        assertTrue(out, out.contains("shown=Stopped by the user"));
        // the wait cursor of the stop is gone
        assertTrue(out, out.contains("cursor=0"));
    }

    @Test
    public void aNewerVersionOnTheSiteShowsTheNotice() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        List<String> asked = new ArrayList<>();
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            byte[] body = "6.0.1".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            seed("http://127.0.0.1:" + server.getAddress().getPort() + "/", null);
            String out = run("wait:AppWindow:shown=A new version is available", "halt");
            assertTrue(out, out.contains("seen=shown=A new version is available"));
            assertEquals(1, asked.size());
            assertTrue(asked.get(0), asked.get(0).matches("/versionInfo(32|64)\\.txt"));
        } finally {
            server.stop(0);
        }
    }

    private void seed(String updateUrl, File folder) throws IOException {
        Properties p = new Properties();
        p.setProperty("UpdateUrl", updateUrl);
        p.setProperty("Language", "en");
        p.setProperty("Eula", "yes");
        if (folder != null) p.setProperty("LUD1", folder.getPath());
        File dir = new File(home, ".valsara");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "options.properties"))) {
            p.store(out, null);
        }
    }

    private static String closedSite() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    private String run(String... steps) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList(
                System.getProperty("java.home") + "/bin/java", "-XX:TieredStopAtLevel=1", "-Duser.home=" + home,
                "-cp", System.getProperty("java.class.path"), AppWindowTestDriver.class.getName()));
        cmd.addAll(Arrays.asList(steps));
        File out = new File(home, "driver.txt");
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start();
        if (!p.waitFor(90, TimeUnit.SECONDS)) {
            p.destroyForcibly().waitFor();
        }
        return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
    }
}
