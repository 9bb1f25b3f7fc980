// Stand-in for the Google Drive v3 REST service, which can't be reached from here: a small local HTTP
// server with an in-memory store that answers the calls the real google-api-services-drive client makes
// for DriveHelper: files list (q "name = '...'" clauses joined by "and", spaces), files delete, files
// create with a resumable media upload, and files get with alt=media. Each account's files are its own:
// the bearer token (the account name, see the GoogleAccountCredential stand-in) names the owner.
// The app's Drive client talks to it when the system property "drive.rootUrl" holds getRootUrl().
// Run on its own: java -cp <gson jar> stubs/localdrive/LocalDriveServer.java [port]
package localdrive;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public final class LocalDriveServer {
    private static final Pattern NAME_CLAUSE = Pattern.compile("\\s*name\\s*=\\s*'((?:[^'\\\\]|\\\\.)*)'\\s*");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private static final class StoredFile {
        final String id = UUID.randomUUID().toString().replace("-", "");
        final String owner;
        final String name;
        final String mimeType;
        final List<String> parents;
        byte[] content;

        StoredFile(String owner, String name, String mimeType, List<String> parents) {
            this.owner = owner;
            this.name = name;
            this.mimeType = mimeType;
            this.parents = parents;
        }

        String space() {
            return parents.contains("appDataFolder") ? "appDataFolder" : "drive";
        }

        /**
         * Always gives the four fields kind, id, name and mimeType; a fields query parameter,
         * which Drive honors, has no effect here.
         */
        JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("kind", "drive#file");
            json.addProperty("id", id);
            json.addProperty("name", name);
            json.addProperty("mimeType", mimeType);
            return json;
        }
    }

    private final Gson gson = new Gson();
    private final HttpServer server;
    /** Files by id, in the order they were created. */
    private final Map<String, StoredFile> files = new LinkedHashMap<>();
    /** Resumable uploads that got their metadata and wait for their bytes, by upload id. */
    private final Map<String, StoredFile> pendingUploads = new HashMap<>();

    /** Port 0 takes any free port. */
    public LocalDriveServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    public LocalDriveServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String getRootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static void main(String[] args) throws IOException {
        LocalDriveServer drive = new LocalDriveServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089).start();
        System.out.println("Drive stand-in at " + drive.getRootUrl() + " (start the app with -Ddrive.rootUrl=" + drive.getRootUrl() + ")");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            // Any non-empty bearer token is accepted and taken as the owner's name, whereas Drive
            // checks an OAuth access token and answers 401 when it is not valid.
            if (auth == null || !auth.startsWith("Bearer ") || auth.length() == 7) {
                sendError(exchange, 401, "Login Required.");
                return;
            }
            InputStream in = exchange.getRequestBody();
            if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            byte[] body = in.readAllBytes();
            try {
                synchronized (this) {
                    route(exchange, auth.substring(7), body);
                }
            } catch (RuntimeException e) {
                sendError(exchange, 400, "Invalid request: " + e.getMessage());
            }
        }
    }

    private void route(HttpExchange exchange, String owner, byte[] body) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        if (path.equals("/drive/v3/files") && method.equals("GET")) {
            list(exchange, owner, query);
        } else if (path.startsWith("/drive/v3/files/") && (method.equals("GET") || method.equals("DELETE"))) {
            String id = path.substring("/drive/v3/files/".length());
            StoredFile file = files.get(id);
            if (file == null || !file.owner.equals(owner)) {
                sendError(exchange, 404, "File not found: " + id + ".");
            } else if (method.equals("DELETE")) {
                files.remove(id);
                exchange.sendResponseHeaders(204, -1);
            } else if ("media".equals(query.get("alt"))) {
                download(exchange, file);
            } else {
                // Drive's files get without alt=media returns the file's metadata; this stub
                // answers 400 instead.
                sendError(exchange, 400, "Unsupported call: file metadata");
            }
        } else if (path.equals("/upload/drive/v3/files") && "resumable".equals(query.get("uploadType"))) {
            upload(exchange, owner, method, query, body);
        } else {
            sendError(exchange, 400, "Unsupported call: " + method + " " + path);
        }
    }

    private void list(HttpExchange exchange, String owner, Map<String, String> query) throws IOException {
        List<String> names = new ArrayList<>();
        String q = query.get("q");
        if (q != null && !q.isBlank()) {
            // Only name equality clauses joined by and are understood; Drive's q also takes other
            // fields and operators, such as contains, mimeType or trashed, which here give 400.
            for (String clause : q.split("(?i)\\s+and\\s+")) {
                Matcher m = NAME_CLAUSE.matcher(clause);
                if (!m.matches()) {
                    sendError(exchange, 400, "Invalid Value: q");
                    return;
                }
                names.add(m.group(1).replace("\\'", "'").replace("\\\\", "\\"));
            }
        }
        List<String> spaces = Arrays.asList(query.getOrDefault("spaces", "drive").split("\\s*,\\s*"));
        JsonArray found = new JsonArray();
        for (StoredFile file : files.values()) {
            if (file.owner.equals(owner) && spaces.contains(file.space()) && names.stream().allMatch(file.name::equals)) {
                found.add(file.toJson());
            }
        }
        // All matches come in one response with no nextPageToken, and pageSize is ignored, whereas
        // Drive pages its file lists.
        JsonObject result = new JsonObject();
        result.addProperty("kind", "drive#fileList");
        result.add("files", found);
        sendJson(exchange, 200, result);
    }

    /** POST starts a session with the file's metadata; PUT to the session's URL stores the bytes and makes the file. */
    private void upload(HttpExchange exchange, String owner, String method, Map<String, String> query, byte[] body) throws IOException {
        // A session takes all of its bytes in one PUT; Drive also accepts chunked PUTs with
        // Content-Range and answers 308 until the last chunk arrives.
        if (method.equals("POST")) {
            JsonObject metadata = body.length == 0 ? new JsonObject() : gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
            List<String> parents = new ArrayList<>();
            if (metadata.has("parents")) {
                for (JsonElement parent : metadata.getAsJsonArray("parents")) {
                    parents.add(parent.getAsString());
                }
            }
            String name = metadata.has("name") ? metadata.get("name").getAsString() : "Untitled";
            String mimeType = metadata.has("mimeType") ? metadata.get("mimeType").getAsString()
                    : exchange.getRequestHeaders().getFirst("X-Upload-Content-Type");
            String uploadId = UUID.randomUUID().toString();
            pendingUploads.put(uploadId, new StoredFile(owner, name, mimeType, parents));
            exchange.getResponseHeaders().set("Location", getRootUrl() + "upload/drive/v3/files?uploadType=resumable&upload_id=" + uploadId);
            exchange.sendResponseHeaders(200, -1);
        } else if (method.equals("PUT")) {
            StoredFile file = pendingUploads.remove(query.getOrDefault("upload_id", ""));
            if (file == null || !file.owner.equals(owner)) {
                sendError(exchange, 404, "No such upload session.");
                return;
            }
            file.content = body;
            files.put(file.id, file);
            sendJson(exchange, 200, file.toJson());
        } else {
            sendError(exchange, 400, "Unsupported upload call: " + method);
        }
    }

    private void download(HttpExchange exchange, StoredFile file) throws IOException {
        byte[] content = file.content;
        String range = exchange.getRequestHeaders().getFirst("Range");
        // A suffix range such as bytes=-500, which HTTP allows, doesn't match RANGE, so the whole
        // content is sent with 200.
        Matcher m = range == null ? null : RANGE.matcher(range);
        if (m == null || !m.matches()) {
            send(exchange, 200, "application/octet-stream", content);
            return;
        }
        int from = Integer.parseInt(m.group(1));
        int to = m.group(2).isEmpty() ? content.length - 1 : Math.min(Integer.parseInt(m.group(2)), content.length - 1);
        if (from >= content.length) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + content.length);
            exchange.sendResponseHeaders(416, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + content.length);
        send(exchange, 206, "application/octet-stream", Arrays.copyOfRange(content, from, to + 1));
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private void sendError(HttpExchange exchange, int code, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject json = new JsonObject();
        json.add("error", error);
        sendJson(exchange, code, json);
    }

    private void sendJson(HttpExchange exchange, int code, JsonObject json) throws IOException {
        send(exchange, code, "application/json; charset=UTF-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
