/*
 * Robolectric tests of HttpRequestTask against a local JDK HttpServer on a free port. The server
 * replies with "method|raw query|body", followed by a second line, and answers 404 for /missing,
 * so each test can read what was sent from the reply. Results reach the test either through a
 * latch-backed ResponseCallback or, with execute(true), as a SuccessEvent on EventBus. The tests
 * cover GET and POST parameters, status and connection failures, and a malformed URL.
 */
package com.dorbetor.http;

import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import defaultpackage.RequestParams;
import defaultpackage.SuccessEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTaskTest {
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port. base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Echoes the method, the query and the body; /missing answers 404.
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // The whole request body is read before replying, so POST parameters come back in the
            // reply.
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            // getRawQuery is null when there is no query, and then the text "null" appears in the
            // reply. The added line lets the tests check how lines are joined.
            String reply = exchange.getRequestMethod() + "|" + exchange.getRequestURI().getRawQuery()
                    + "|" + body.toString("UTF-8") + "\nsecond line";
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            int code = exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200;
            // The exact byte length is sent as the content length, so the response is not chunked.
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, so the next test binds a fresh port.
        server.stop(0);
    }

    /** Waits for the callback of one request. */
    private static class Result implements HttpRequestTask.ResponseCallback {
        /**
         * A count of one, so await returns after the first callback of either kind.
         */
        final CountDownLatch done = new CountDownLatch(1);
        int code;
        String body;
        Throwable error;

        @Override
        public void onSuccess(int statusCode, String responseString) {
            code = statusCode;
            body = responseString;
            done.countDown();
        }

        @Override
        public void onFailure(int statusCode, Throwable e) {
            code = statusCode;
            error = e;
            done.countDown();
        }

        Result await() throws InterruptedException {
            // A 10 s limit with a message, so a missing callback fails the test instead of hanging
            // it.
            assertTrue("no callback", done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    public static class EventCatcher {
        final CountDownLatch done = new CountDownLatch(1);
        SuccessEvent event;

        @Subscribe
        public void onSuccess(SuccessEvent e) {
            event = e;
            done.countDown();
        }
    }

    @Test
    public void getPutsParamsInQueryAndPostSendsThemAsBody() throws Exception {
        Result get = new Result();
        new HttpRequestTask(base + "/config", HttpRequestTask.HttpMethod.GET)
                .setParams(new RequestParams().put("name", "a b").put("v", 2))
                .setCallback(get).execute(false);
        get.await();
        assertEquals(200, get.code);
        // Lines of the body are joined without their breaks.
        assertEquals("GET|name=a%20b&v=2|second line", get.body);

        Result post = new Result();
        new HttpRequestTask(base + "/upload", HttpRequestTask.HttpMethod.POST)
                .setParams(new RequestParams().put("id", 7))
                .setCallback(post).execute(false);
        // A POST has no query, so the query part is "null", and the parameters arrive as the body
        // "id=7", joined straight to "second line".
        assertEquals("POST|null|id=7second line", post.await().body);
    }

    @Test
    public void postedResultArrivesAsSuccessEvent() throws Exception {
        EventCatcher catcher = new EventCatcher();
        EventBus.getDefault().register(catcher);
        try {
            HttpRequestTask task = new HttpRequestTask(base + "/x", HttpRequestTask.HttpMethod.GET)
                    .setCallback(new Result());
            // With true, the result is also posted as a SuccessEvent that holds the task itself
            // and the body. The callback set here is not awaited.
            task.execute(true);
            assertTrue(catcher.done.await(10, TimeUnit.SECONDS));
            assertSame(task, catcher.event.task);
            assertEquals("GET|null|second line", catcher.event.result);
        } finally {
            EventBus.getDefault().unregister(catcher);
        }
    }

    @Test
    public void errorStatusAndRefusedPortReachOnFailure() throws Exception {
        Result missing = new Result();
        new HttpRequestTask(base + "/missing", HttpRequestTask.HttpMethod.GET)
                .setCallback(missing).execute(false);
        missing.await();
        assertEquals(404, missing.code);
        // An error status calls onFailure with the real status code and an IllegalStateException
        // rather than calling onSuccess.
        assertTrue(missing.error instanceof IllegalStateException);

        int closedPort;
        // The port is bound and then released at once, so nothing listens there and the connection
        // is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Result refused = new Result();
        new HttpRequestTask("http://127.0.0.1:" + closedPort + "/", HttpRequestTask.HttpMethod.GET)
                .setCallback(refused).execute(false);
        refused.await();
        // A failure with no HTTP response reports status 0.
        assertEquals(0, refused.code);
        assertNotNull(refused.error);
    }

    @Test
    public void malformedUrlReportsTheErrorAndFinishesCleanly() throws Exception {
        Result result = new Result();
        // run here what the background executor runs, so a throw from the finish step is seen
        new HttpRequestTask("not a url", HttpRequestTask.HttpMethod.GET).setCallback(result).run();
        result.await();
        // A URL that cannot be parsed fails before any connection: status 0 with the
        // MalformedURLException itself.
        assertEquals(0, result.code);
        assertTrue(result.error instanceof MalformedURLException);
    }
}
