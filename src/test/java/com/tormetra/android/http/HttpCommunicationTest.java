/*
 * Tests HttpCommunication against a local JDK HttpServer started before each test on a free port.
 * The handler stores the method, X-Key header, body and raw query in volatile fields that the
 * tests read after a reply arrives. Asynchronous replies reach the listener through the main
 * looper, which await keeps idling. The synchronous test runs the calls on a separate thread while
 * the test thread idles the looper.
 */
package com.tormetra.android.http;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpCommunicationTest {

    private HttpServer server;
    private String url;
    /**
     * Written on the server's handler thread and read on the test thread, hence volatile.
     */
    private volatile String received, query;

    /** Answers /text, /object, /array; /slow after 2 s; anything else with 500. */
    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, and the URL is then built from the port
        // actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            // A missing header gives null, which prints as "null" (seen in "POST null [3]"). A GET
            // has an empty body, which leaves a trailing space.
            received = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Key") + " " + body;
            query = exchange.getRequestURI().getRawQuery();
            String answer = path.equals("/text") ? "hello" : path.equals("/object") ? "{\"a\":1}" : path.equals("/array") ? "[1,2]" : "error";
            if (path.equals("/slow")) {
                try { Thread.sleep(2000); } catch (InterruptedException e) { }
                answer = "late";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            // Any path other than /text, /object, /array or /slow is answered "error" with status
            // 500.
            exchange.sendResponseHeaders(answer.equals("error") ? 500 : 200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Records whichever callback fires; done turns true once either has a value.
     */
    static class Result implements HttpResponseListener {
        volatile Object success, error;
        public void onSuccess(Object response) { success = response; }
        public void onError(Object e) { error = e; }
        boolean done() { return success != null || error != null; }
    }

    /**
     * Up to 200 rounds of 25 ms, about 5 s, idling the main looper each time so that posted
     * callbacks run. The result comes back even when unfinished, so the caller's assertion fails
     * on null.
     */
    private static Result await(Result result) throws InterruptedException {
        for (int i = 0; i < 200 && !result.done(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return result;
    }

    @Test
    public void asynchronousRequestsReachTheListener() throws Exception {
        HttpCommunication http = new HttpCommunication(RuntimeEnvironment.getApplication());
        assertEquals("hello", await(sent(r -> http.get(url + "/text", Collections.singletonMap("X-Key", "k1"), r))).success);
        assertEquals("GET k1 ", received);

        assertEquals(1, ((JSONObject) await(sent(r -> http.getJson(url + "/object", r))).success).getInt("a"));
        assertEquals(2, ((JSONArray) await(sent(r -> http.postJson(url + "/array", new JSONArray("[3]"), r))).success).length());
        assertEquals("POST null [3]", received);
        // With postJson the parameters go into the query string, and the space is encoded as %20.
        await(sent(r -> http.postJson(url + "/object", Collections.singletonMap("p", "a b"), new JSONObject(), r)));
        assertEquals("p=a%20b", query);

        // With post the parameters become a form body: the space is encoded as '+' and each pair
        // ends in '&'.
        assertEquals("hello", await(sent(r -> http.post(url + "/text", Collections.singletonMap("p", "a b"), Collections.singletonMap("X-Key", "k2"), r))).success);
        assertEquals("POST k2 p=a+b&", received);

        // The 500 reply surfaces as ServerError. Once the server is stopped, the refused
        // connection surfaces as NoConnectionError.
        assertTrue(await(sent(r -> http.post(url + "/missing", r))).error instanceof ServerError);
        server.stop(0);
        assertTrue(await(sent(r -> http.get(url + "/text", r))).error instanceof NoConnectionError);
    }

    @Test
    public void synchronousRequestsAnswerOnTheCallingThreadOrTimeOut() throws Exception {
        // An initial timeout of 500 ms is far below /slow's 2 s delay, so that request must fail.
        HttpCommunication http = new HttpCommunication(RuntimeEnvironment.getApplication(), new HttpCommunicationPolicy() {
            public int getInitialTimeoutMs() { return 500; }
        });
        http.setSynchronous(true);
        Result text = new Result(), slow = new Result();
        // In synchronous mode each call blocks the thread that makes it, so they run here while
        // the test thread keeps idling the main looper until this thread ends.
        Thread caller = new Thread(() -> {
            http.getJson(url + "/object", text);
            http.get(url + "/slow", slow);
        });
        caller.start();
        while (caller.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("{\"a\":1}", text.success.toString());
        assertNull(slow.success);
        assertNotNull(slow.error);
    }

    interface Call { void send(Result result) throws Exception; }

    /**
     * Creates a Result, lets the lambda send the request with it, and returns it for await.
     */
    private static Result sent(Call call) throws Exception {
        Result result = new Result();
        call.send(result);
        return result;
    }
}
