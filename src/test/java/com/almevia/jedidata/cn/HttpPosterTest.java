/*
 * Robolectric tests for HttpPoster against a local HTTP server, and for the list of data-center
 * event topics. The first test checks that sendPost returns the response body directly, that
 * sendGet delivers the parsed JSON to its callback, and that after the server stops, sendGet still
 * calls back with a fallback object.
 */
package com.almevia.jedidata.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.almevia.jedidata.cn.proxy.client.HttpPoster;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpPosterTest {
    @Test
    public void postReturnsTheBodyAndGetHandsTheJsonOrTheError() throws Exception {
        // Answers a POST with its own body and a GET with a JSON object.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = exchange.getRequestMethod().equals("POST") ? exchange.getRequestBody().readAllBytes()
                    : "{\"code\":0,\n\"data\":\"203.0.113.7\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // Port 0 let the server pick a free port, which is read back here; the "/" context also
        // matches the "/ip" path.
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ip";
        // A capacity of two holds one answer from each sendGet, and the timed poll waits for a
        // callback that may come from another thread.
        BlockingQueue<JSONObject> answers = new ArrayBlockingQueue<>(2);
        try {
            assertEquals("event=enterGame&uid=10000", HttpPoster.sendPost(url, "event=enterGame&uid=10000"));
            HttpPoster.sendGet(url, answers::add);
            JSONObject json = answers.poll(10, TimeUnit.SECONDS);
            assertEquals(0, json.getIntValue("code"));
            assertEquals("203.0.113.7", json.getString("data"));
        } finally {
            server.stop(0);
        }
        HttpPoster.sendGet(url, answers::add);
        JSONObject error = answers.poll(10, TimeUnit.SECONDS);
        assertEquals(-1, error.getIntValue("code"));
        assertEquals("0.0.0.0", error.getString("data"));
    }

    @Test
    public void topicListKnowsItsFiveEvents() {
        for (String event : new String[] {"activate", "loginPlat", "createRole", "enterGame", "levelUp"}) {
            assertTrue(event, DataCenterTopicList.contains(event));
        }
        assertFalse(DataCenterTopicList.contains("logout"));
        // A null event must give false rather than throw.
        assertFalse(DataCenterTopicList.contains(null));
    }
}
