/*
 * Stand-in for the artist image web service, which this machine lacks: a small HTTP server on
 * 127.0.0.1 that answers ArtistImageDataSource's lookup, "GET /artist?name=<artist>", with
 * {"image": "<url>"} when its folder (stubs/artist-images/) holds "<artist>.png", and 404
 * otherwise; it serves the images themselves under /images/. It counts the lookups of each
 * artist. The app reaches it through the "artist-image-server" setting.
 */
package com.renbevo.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class ArtistImageServer implements HttpHandler {
    private final File mFolder;
    private final HttpServer mServer;
    private final Map<String, Integer> mLookups = new HashMap<>();

    public ArtistImageServer(File folder) throws IOException {
        mFolder = folder;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this);
        mServer.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public synchronized int getLookups(String artist) {
        Integer count = mLookups.get(artist);
        return count == null ? 0 : count;
    }

    public void stop() {
        mServer.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/artist")) {
            String query = exchange.getRequestURI().getRawQuery();
            String name = query != null && query.startsWith("name=")
                    ? URLDecoder.decode(query.substring("name=".length()), "UTF-8") : "";
            synchronized (this) {
                mLookups.put(name, getLookups(name) + 1);
            }
            if (new File(mFolder, name + ".png").isFile()) {
                String image = getUrl() + "/images/" + URLEncoder.encode(name + ".png", "UTF-8").replace("+", "%20");
                send(exchange, 200, "application/json", ("{\"image\":\"" + image + "\"}").getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "application/json", "{\"error\":\"no image\"}".getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.startsWith("/images/") && new File(mFolder, path.substring("/images/".length())).isFile()) {
            send(exchange, 200, "image/png", Files.readAllBytes(new File(mFolder, path.substring("/images/".length())).toPath()));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
