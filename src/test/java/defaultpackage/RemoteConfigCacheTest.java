/*
 * Starts a local HTTP server that records each request's raw query and answers {"code":200}, and
 * stores its URL under RemoteConfigCache.KEY_CONFIG_URL. With the network reported as
 * disconnected, refresh must send no request and cache nothing. The server handler and the test
 * thread share only the query queue, which the test polls with a timeout.
 */
package defaultpackage;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigCacheTest {
    private HttpServer server;
    /**
     * The handler fills this on the server's thread. A blocking queue lets the test thread wait up
     * to a timeout for a request instead of sleeping.
     */
    private final LinkedBlockingQueue<String> queries = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 picks any free port, which is read back from getAddress to build the URL. A
        // backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/config", exchange -> {
            queries.add(exchange.getRequestURI().getRawQuery());
            byte[] body = "{\"code\":200}".getBytes(StandardCharsets.UTF_8);
            // Passing the exact body length gives a fixed Content-Length response; the stream is
            // closed right after the write.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        PreferenceHelper.getInstance().putString(RemoteConfigCache.KEY_CONFIG_URL,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/config");
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, without waiting for exchanges still running.
        server.stop(0);
    }

    /**
     * Offline, the config is not requested and nothing is cached. (Online, the request names the
     * OS version through DeviceInfo2.getOsVersion, whose system property name is a blanked hidden
     * string, so it throws before reaching the server.)
     */
    @Test
    public void offlineRefreshAsksNoServerAndCachesNothing() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network an unconnected Wi-Fi network, so the cache sees no
        // connectivity.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        RemoteConfigCache cache = RemoteConfigCache.getInstance();
        cache.refresh();
        // Waits up to one second. A null means the handler saw no request.
        assertNull(queries.poll(1, TimeUnit.SECONDS));
        assertNull(cache.getItems("wifi"));
        // The iterator for the key is empty too, not only the item list null.
        assertFalse(cache.itemIterator("wifi").hasNext());
    }
}
