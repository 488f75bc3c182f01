package com.dravibex.corrector.api;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.function.Function;

/**
 * A LanguageTool-shaped endpoint on localhost for the tests: it answers the posted text with the
 * JSON that the test makes of it, or with HTTP 500 where that is null.
 */
public final class FakeLanguageTool {
    private FakeLanguageTool() {
    }

    /**
     * Returns the endpoint's URL.
     */
    public static String start(Function<String, String> answer) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v2/check", exchange -> {
            String text = "";
            for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                if (field.startsWith("text=")) text = URLDecoder.decode(field.substring(5), StandardCharsets.UTF_8);
            }
            String json = answer.apply(text);
            byte[] body = (json == null ? "down" : json).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(json == null ? 500 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://localhost:" + server.getAddress().getPort() + "/v2/check";
    }
}
