package org.cocos2dx.lua.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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

    @Before
    public void start() throws Exception {
        // Answers /ok with the form body and the "X-Game" header, anything else with a 500.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                    + " " + exchange.getRequestHeaders().getFirst("X-Game");
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok") ? 200 : 500, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        HttpHelper.init(Robolectric.buildActivity(AppActivity.class).setup().get(), "base-sign");
    }

    @After
    public void stop() {
        server.stop(0);
    }

    void post(String url) throws InterruptedException {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("uid", "10000");
        params.put("item", "gem pack");
        HttpHelper.doPostAsyn(url, Map.of("X-Game", "p20n"), params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String response) {
                results.add((Looper.myLooper() == Looper.getMainLooper()) + " " + response);
            }

            @Override
            public void onError(String error) {
                results.add((Looper.myLooper() == Looper.getMainLooper()) + " error " + error);
            }
        });
        int before = results.size();
        for (int i = 0; i < 500 && results.size() == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void postsTheFormAndHandsTheResultOnTheUiThread() throws Exception {
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        post(base + "/ok");
        post(base + "/missing");
        server.stop(0);
        post(base + "/ok");
        assertEquals("true uid=10000&item=gem%20pack p20n", results.get(0));
        assertEquals("true error response error: 500", results.get(1));
        assertTrue(results.get(2), results.get(2).startsWith("true error "));
    }

    @Test
    public void requestSignHashesTheKeysInOrderWithTheBaseSign() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", "10000");
        params.put("amount", "5");
        byte[] digest = MessageDigest.getInstance("MD5").digest("amount=5&uid=10000base-sign".getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032x", new BigInteger(1, digest)), HttpHelper.getRequestSign(params));
    }
}
