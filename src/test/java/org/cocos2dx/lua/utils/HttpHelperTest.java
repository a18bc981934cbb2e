/*
 * Sends form posts through HttpHelper.doPostAsyn to a local JDK HttpServer on a free port, and
 * checks what each callback gets and on which thread; it also checks getRequestSign. post records
 * each outcome in results as the path, whether it ran on the main looper, and the body or the
 * error. waitFor idles the main looper, so callbacks posted there run and are counted.
 */
package org.cocos2dx.lua.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {
    HttpServer server;
    final List<String> results = new ArrayList<>();
    /**
     * Holds one count: /slow waits on it for up to ten seconds before writing the rest of its
     * body.
     */
    final CountDownLatch rest = new CountDownLatch(1);

    @Before
    public void start() throws Exception {
        // Answers /ok with the form body and the "X-Game" header, /slow with "half " at once and
        // "rest" once the test lets it, anything else with a 500.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The echo is the raw form body, a space and the X-Game header, for example
            // "uid=10000&item=gem%20pack p20n".
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                    + " " + exchange.getRequestHeaders().getFirst("X-Game");
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // /slow has its own context, so only other paths reach this check; every path but /ok
            // gets a 500 with the same echo body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok") ? 200 : 500, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.createContext("/slow", exchange -> {
            // A length of 0 makes the response chunked, so "half " can be flushed before the body
            // is complete.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("half ".getBytes(StandardCharsets.UTF_8));
            exchange.getResponseBody().flush();
            try {
                rest.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            exchange.getResponseBody().write("rest".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        server.start();
        // The base sign passed here is the one getRequestSign appends to the sorted parameters.
        HttpHelper.init(Robolectric.buildActivity(AppActivity.class).setup().get(), "base-sign");
    }

    @After
    public void stop() {
        server.stop(0);
    }

    // Each listener notes its own url's path, whether it runs on the UI thread, and the outcome.
    void post(String url) {
        String path = URI.create(url).getPath();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("uid", "10000");
        params.put("item", "gem pack");
        // Map.of supplies the extra request headers; the LinkedHashMap keeps uid before item in
        // the form body.
        HttpHelper.doPostAsyn(url, Map.of("X-Game", "p20n"), params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String response) {
                results.add(path + " " + (Looper.myLooper() == Looper.getMainLooper()) + " " + response);
            }

            @Override
            public void onError(String error) {
                results.add(path + " " + (Looper.myLooper() == Looper.getMainLooper()) + " error " + error);
            }
        });
    }

    void waitFor(int count) throws InterruptedException {
        // At most 500 rounds of 10 ms; each round idles the main looper, because callbacks are
        // counted only once they run there.
        for (int i = 0; i < 500 && results.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void postsTheFormAndHandsTheResultOnTheUiThread() throws Exception {
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        post(base + "/ok");
        waitFor(1);
        // Two requests in flight at once: each listener gets its own result.
        post(base + "/missing");
        post(base + "/ok");
        waitFor(3);
        // The headers come at once and the body's end only after the UI thread has been idle, so
        // the body must be read on OkHttp's thread.
        post(base + "/slow");
        Thread.sleep(500);
        // This idle happens before rest is counted down, so a callback that read the body here
        // would still be waiting on the server.
        shadowOf(Looper.getMainLooper()).idle();
        rest.countDown();
        waitFor(4);
        // With the server stopped, the last post cannot connect, so it is expected to end in
        // onError.
        server.stop(0);
        post(base + "/ok");
        waitFor(5);
        assertEquals("/ok true uid=10000&item=gem%20pack p20n", results.get(0));
        assertEquals(Set.of("/missing true error response error: 500", "/ok true uid=10000&item=gem%20pack p20n"),
                Set.copyOf(results.subList(1, 3)));
        assertEquals("/slow true half rest", results.get(3));
        // The error text depends on how the connection fails, so only its start is checked;
        // passing the result as the message shows the full text when the check fails.
        assertTrue(results.get(4), results.get(4).startsWith("/ok true error "));
    }

    @Test
    public void requestSignHashesTheKeysInOrderWithTheBaseSign() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", "10000");
        params.put("amount", "5");
        // Keys are sorted, amount before uid, and joined as k=v with &, and the base sign follows
        // with no separator; the MD5 is compared as 32 zero-padded lowercase hex digits.
        byte[] digest = MessageDigest.getInstance("MD5").digest("amount=5&uid=10000base-sign".getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032x", new BigInteger(1, digest)), HttpHelper.getRequestSign(params));
    }
}
