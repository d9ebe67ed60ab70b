/*
 * Stand-in for the Google Drive server, which this machine lacks: a small HTTP server on
 * 127.0.0.1 that serves a folder (stubs/drive/) as Drive v3 files. It answers files.list with its
 * q filter (clauses on mimeType, name and trashed, joined by "and"), orderBy=name and the fields
 * asked for, and files.get for a file's metadata or, with alt=media, its content. A file under
 * shared/<email address>/ counts as shared by the user of that address. Requests need the bearer token that the
 * sign-in stand-in (com.google.android.gms.auth.GoogleAuthUtil) hands out. The app's Drive client
 * reaches it through the "drive-root-url" setting.
 */
package com.renbevo.stubs;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DriveServer implements HttpHandler {
    private static final String FILES = "/drive/v3/files";
    /**
     * Only contains, = and != on a single field are understood; Drive's other query forms, such as
     * "in parents", "or" and "not", get a 400 here. Drive's contains on name matches word
     * prefixes, while contains here matches any substring.
     */
    private static final Pattern CLAUSE = Pattern.compile("(\\w+)\\s+(contains|=|!=)\\s+('([^']*)'|true|false)");

    private final File mRoot;
    private final HttpServer mServer;

    public DriveServer(File root) throws IOException {
        mRoot = root;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext(FILES, this);
        mServer.start();
    }

    /**
     * The root URL to give the Drive client, as "http://127.0.0.1:port/".
     */
    public String getRootUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !auth.startsWith("Bearer " + GoogleAuthUtil.TOKEN_PREFIX)) {
                send(exchange, 401, error(401, "Login Required"));
                return;
            }
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String path = exchange.getRequestURI().getPath();
            if (path.equals(FILES)) {
                list(exchange, query);
                return;
            }
            File file = fileOf(path.substring(FILES.length() + 1));
            if (file == null) {
                send(exchange, 404, error(404, "File not found"));
            } else if ("media".equals(query.get("alt"))) {
                byte[] content = Files.readAllBytes(file.toPath());
                exchange.getResponseHeaders().set("Content-Type", mimeType(file));
                exchange.sendResponseHeaders(200, content.length);
                OutputStream out = exchange.getResponseBody();
                out.write(content);
                out.close();
            } else {
                // With no fields given, Drive also returns kind; this stub gives only id, name and
                // mimeType.
                send(exchange, 200, new Gson().toJson(pick(metadata(file), query.get("fields"), "id,name,mimeType")));
            }
        } catch (IllegalArgumentException e) {
            send(exchange, 400, error(400, e.getMessage()));
        }
    }

    /**
     * Every match comes back in one response with no nextPageToken, and pageSize and pageToken are
     * ignored, unlike Drive, which pages its results.
     */
    private void list(HttpExchange exchange, Map<String, String> query) throws IOException {
        List<Map<String, Object>> files = new ArrayList<>();
        for (File file : allFiles(mRoot)) {
            Map<String, Object> metadata = metadata(file);
            if (matches(metadata, query.get("q"))) {
                files.add(metadata);
            }
        }
        // Only orderBy=name is honoured, ascending and case-sensitive. Any other order, "name
        // desc" included, leaves the folder listing order, whereas Drive sorts by several keys.
        if ("name".equals(query.get("orderBy"))) {
            Collections.sort(files, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    return ((String) a.get("name")).compareTo((String) b.get("name"));
                }
            });
        }
        String fields = query.get("fields");
        String fileFields = "id,name,mimeType";
        if (fields != null) {
            Matcher matcher = Pattern.compile("files\\(([^)]*)\\)").matcher(fields);
            fileFields = matcher.find() ? matcher.group(1) : "";
        }
        List<Map<String, Object>> picked = new ArrayList<>();
        for (Map<String, Object> file : files) {
            picked.add(pick(file, fileFields, fileFields));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        if (fields == null || fields.contains("files")) {
            result.put("files", picked);
        }
        send(exchange, 200, new Gson().toJson(result));
    }

    private static boolean matches(Map<String, Object> file, String q) {
        if (q == null || q.trim().isEmpty()) {
            return true;
        }
        for (String clause : q.split("(?i)\\s+and\\s+")) {
            Matcher matcher = CLAUSE.matcher(clause.trim());
            if (!matcher.matches() || !file.containsKey(matcher.group(1))) {
                throw new IllegalArgumentException("Invalid Value: " + clause);
            }
            String value = String.valueOf(file.get(matcher.group(1)));
            String wanted = matcher.group(4) != null ? matcher.group(4) : matcher.group(3);
            boolean match;
            switch (matcher.group(2)) {
                case "contains":
                    match = value.contains(wanted);
                    break;
                case "=":
                    match = value.equals(wanted);
                    break;
                default:
                    match = !value.equals(wanted);
            }
            if (!match) {
                return false;
            }
        }
        return true;
    }

    private static Map<String, Object> pick(Map<String, Object> file, String fields, String fallback) {
        List<String> wanted = Arrays.asList((fields == null ? fallback : fields).replace(" ", "").split(","));
        Map<String, Object> picked = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : file.entrySet()) {
            // trashed is never returned here, even when asked for, unlike Drive.
            if (wanted.contains(entry.getKey()) && !entry.getKey().equals("trashed")) {
                picked.put(entry.getKey(), entry.getValue());
            }
        }
        return picked;
    }

    private Map<String, Object> metadata(File file) {
        String relative = mRoot.toURI().relativize(file.toURI()).getPath();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String time = format.format(new Date(file.lastModified()));
        Map<String, Object> metadata = new LinkedHashMap<>();
        metadata.put("id", idOf(relative));
        metadata.put("name", file.getName());
        metadata.put("mimeType", mimeType(file));
        // Drive writes 64-bit numbers as JSON strings.
        metadata.put("size", String.valueOf(file.length()));
        metadata.put("createdTime", time);
        metadata.put("modifiedTime", time);
        metadata.put("trashed", false);
        metadata.put("shared", relative.startsWith("shared/"));
        if (relative.startsWith("shared/")) {
            Map<String, Object> user = new HashMap<>();
            user.put("emailAddress", file.getParentFile().getName());
            metadata.put("sharingUser", user);
        }
        return metadata;
    }

    private static String idOf(String relative) {
        StringBuilder id = new StringBuilder();
        for (byte b : relative.getBytes(StandardCharsets.UTF_8)) {
            id.append(String.format("%02x", b));
        }
        return id.toString();
    }

    private File fileOf(String id) {
        for (File file : allFiles(mRoot)) {
            if (idOf(mRoot.toURI().relativize(file.toURI()).getPath()).equals(id)) {
                return file;
            }
        }
        return null;
    }

    private static List<File> allFiles(File folder) {
        List<File> files = new ArrayList<>();
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    files.addAll(allFiles(child));
                } else {
                    files.add(child);
                }
            }
        }
        return files;
    }

    private static String mimeType(File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        if (name.endsWith(".mp3")) {
            return "audio/mpeg";
        } else if (name.endsWith(".m4a")) {
            return "audio/mp4";
        } else if (name.endsWith(".ogg")) {
            return "audio/ogg";
        }
        return "text/plain";
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                            URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    /**
     * Drive's error bodies also carry an errors array; this one holds only code and message.
     */
    private static String error(int code, String message) {
        return "{\"error\":{\"code\":" + code + ",\"message\":" + new Gson().toJson(message) + "}}";
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
