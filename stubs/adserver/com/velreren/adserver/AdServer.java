// Stand-in for the ad server (reached at the config's DspAd.baseUrl): an HTTP server on 127.0.0.1 that answers
// /go/?k=KEY from placements.json beside it, serves the material files under material/ (plain placeholders)
// and prints every report it receives on /back/... and /api/public/settle_accounts.
package com.velreren.adserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class AdServer {
    private final Path mDir;
    private final JsonObject mPlacements;
    private final HttpServer mServer;

    /**
     * Starts the stand-in on the port of baseUrl, with the placements of stubs/adserver.
     */
    public static AdServer start(String baseUrl) throws IOException {
        return new AdServer(Paths.get("stubs/adserver").toAbsolutePath(), URI.create(baseUrl).getPort());
    }

    public AdServer(Path dir, int port) throws IOException {
        mDir = dir;
        mPlacements = JsonParser.parseString(new String(Files.readAllBytes(dir.resolve("placements.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/go/", this::placement);
        mServer.createContext("/back/", this::report);
        mServer.createContext("/api/public/settle_accounts", this::report);
        mServer.createContext("/material/", this::material);
        mServer.start();
        System.out.println("[adserver] listening on http://127.0.0.1:" + port);
    }

    public void stop() {
        mServer.stop(0);
    }

    private void placement(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String key = query != null && query.startsWith("k=") ? URLDecoder.decode(query.substring(2), "UTF-8") : "";
        JsonElement data = mPlacements.get(key);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", data == null ? 404 : 200);
        answer.addProperty("info", data == null ? "unknown placement: " + key : "ok");
        answer.add("data", data);
        System.out.println("[adserver] /go/?k=" + key + " -> " + answer);
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void report(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println("[adserver] report " + exchange.getRequestURI() + " " + URLDecoder.decode(body, "UTF-8"));
        send(exchange, 200, "{\"code\":200,\"info\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
    }

    private void material(HttpExchange exchange) throws IOException {
        Path file = mDir.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        boolean found = file.startsWith(mDir.resolve("material")) && Files.isRegularFile(file);
        System.out.println("[adserver] " + exchange.getRequestURI() + (found ? "" : " not found"));
        send(exchange, found ? 200 : 404, found ? Files.readAllBytes(file) : new byte[0]);
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
