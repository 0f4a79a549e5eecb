/*
 * Serves a version string over HTTP on the loopback interface and checks `isNewerVersionAt`
 * against it. The handler answers its first request with 503 and every later one with 200, always
 * sending the current body. Only 6.0.1 must count as newer. Equal, older, non-numeric and
 * unreadable strings must not, and neither must a port with no server.
 */
package valsara;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

/**
 * The update check against a version file served on this machine: only a newer version shows the
 * notice.
 */
public class ImageScanAppTest {

    @Test
    public void onlyANewerVersionShowsTheNotice() throws Exception {
        // One-element arrays let the handler lambda read the body and bump the request count that
        // the test changes between calls.
        String[] served = new String[1];
        int[] requests = {0};
        // Port 0 lets the system choose a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = served[0].getBytes(StandardCharsets.UTF_8);
            // The first request finds the site busy: the check tries again and reads the version.
            exchange.sendResponseHeaders(requests[0]++ == 0 ? 503 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/versionInfo64.txt";
            served[0] = "6.0.1";
            assertTrue(ImageScanApp.isNewerVersionAt(url));
            // Each of these is expected to read as not newer: the same version, an older one, one
            // with a non-numeric part and plain text.
            for (String version : new String[] {"6.0.0", "5.9.12", "7.0.beta", "not a version"}) {
                served[0] = version;
                assertFalse(version, ImageScanApp.isNewerVersionAt(url));
            }
        } finally {
            server.stop(0);
        }
        int closedPort;
        // The socket binds a free port and closes it again, so the final check most likely hits a
        // refused connection.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertFalse(ImageScanApp.isNewerVersionAt("http://127.0.0.1:" + closedPort + "/versionInfo64.txt"));
    }
}
