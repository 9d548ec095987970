/*
 * Runs HTTP.Post against an in-process HttpServer that records the request and answers 412. It
 * checks that the method, header, cookie and UTF-8 body arrive unchanged, and that the error body
 * and status line come back.
 */
package org.example.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class HTTPTest {
    @Test
    void postSendsHeadersCookieAndBodyAndReadsErrorAnswer() throws Exception {
        Map<String, String> got = new HashMap<>();
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            got.put("method", exchange.getRequestMethod());
            got.put("buvid", exchange.getRequestHeaders().getFirst("buvid"));
            got.put("cookie", exchange.getRequestHeaders().getFirst("Cookie"));
            got.put("body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] answer = "{\"code\":-400,\"message\":\"请求错误\"}".getBytes(StandardCharsets.UTF_8);
            // A status of 400 or more makes Post read from its error stream.
            exchange.sendResponseHeaders(412, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        try {
            // Post takes a HashMap, so the Map.of result is copied into one.
            HashMap<String, String> headers = new HashMap<>(Map.of("buvid", "XY"));
            HTTPResult result = new HTTP("http://127.0.0.1:" + server.getAddress().getPort() + "/x").Post(headers, "a=1&b=签", "bili_jct=abc");
            assertEquals(Map.of("method", "POST", "buvid", "XY", "cookie", "bili_jct=abc", "body", "a=1&b=签"), got);
            assertEquals(412, result.status);
            assertEquals("{\"code\":-400,\"message\":\"请求错误\"}", result.retData);
            // getHeaderFields stores the status line under the null key, so this reads it.
            assertEquals("[HTTP/1.1 412 Precondition Failed]", result.retHeaders.get(null).toString());
        } finally {
            server.stop(0);
        }
    }
}
