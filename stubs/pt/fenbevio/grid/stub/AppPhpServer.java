package pt.fenbevio.grid.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the portal's app.php server (not available here). It listens on 127.0.0.1 and
 * answers every "m" operation the app sends, computed from the request and an in-memory store
 * seeded from the JSON files in stubs/seed/. Each area of the app registers its operations from
 * its own *Ops class. An unknown or logged-out hash gets HTTP 401.
 */
public final class AppPhpServer {

    /** One app.php operation. */
    public interface Operation {
        MockResponse handle(Call call) throws Exception;
    }

    /** A parsed request: query and form fields, uploaded files and the signed-in user. */
    public static final class Call {
        public final RecordedRequest request;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, Upload> files = new LinkedHashMap<>();
        /** E-mail of the user the hash belongs to; null for login and recovery. */
        public String user;
        public String hash;

        Call(RecordedRequest request) {
            this.request = request;
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    /** A multipart file part. */
    public static final class Upload {
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Upload(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private static final Gson GSON = new Gson();

    private final MockWebServer web = new MockWebServer();
    private final Map<String, Operation> operations = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    /** Files served as they are (uploaded photos, documents), by path without the leading "/". */
    private final Map<String, byte[]> staticFiles = new HashMap<>();

    public AppPhpServer() {
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return AppPhpServer.this.dispatch(request);
            }
        });
        SignInOps.register(this);
        ProfileOps.register(this);
        NotificationOps.register(this);
        CalendarOps.register(this);
        AbsenceOps.register(this);
        TrainingOps.register(this);
        ActivityOps.register(this);
    }

    /** Registers the operation for app.php?m=name ("login" is the call with auth and pin). */
    public void on(String name, Operation operation) {
        operations.put(name, operation);
    }

    /** Starts listening on 127.0.0.1 and returns the base URL the app is to use. */
    public String start() throws IOException {
        web.start(InetAddress.getByName("127.0.0.1"), 0);
        return baseUrl();
    }

    public String baseUrl() {
        String url = web.url("/").toString();
        return url.substring(0, url.length() - 1);
    }

    public void shutdown() throws IOException {
        web.shutdown();
    }

    public int requestCount() {
        return web.getRequestCount();
    }

    /** Opens a session for the user and returns its hash. */
    public String openSession(String email) {
        String hash = UUID.randomUUID().toString().replace("-", "");
        sessions.put(hash, email);
        return hash;
    }

    public void closeSession(String hash) {
        sessions.remove(hash);
    }

    public void serveFile(String path, byte[] bytes) {
        staticFiles.put(path, bytes);
    }

    /** Reads stubs/seed/NAME.json (the folder can be moved with -Dgrid.seed.dir). */
    public static JsonObject seed(String name) {
        Path dir = Paths.get(System.getProperty("grid.seed.dir", "stubs/seed"));
        try (Reader reader = Files.newBufferedReader(dir.resolve(name + ".json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("seed file " + name + " unreadable", e);
        }
    }

    public static MockResponse json(Object body) {
        String text = body instanceof JsonElement ? body.toString() : GSON.toJson(body);
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(text);
    }

    public static MockResponse status(int code) {
        return new MockResponse().setResponseCode(code);
    }

    /** The reply most write operations give. */
    public static MockResponse ok() {
        JsonObject body = new JsonObject();
        body.addProperty("status", "ok");
        return json(body);
    }

    private MockResponse dispatch(RecordedRequest request) {
        try {
            HttpUrl url = request.getRequestUrl();
            String path = url.encodedPath().substring(1);
            byte[] file = staticFiles.get(path);
            if (file != null) {
                return new MockResponse().setBody(new okio.Buffer().write(file));
            }
            if (!"app.php".equals(path)) {
                return status(404);
            }
            Call call = new Call(request);
            for (String name : url.queryParameterNames()) {
                call.params.put(name, url.queryParameter(name));
            }
            readBody(request, call);
            String m = call.param("m");
            if (m == null && call.param("auth") != null && call.param("pin") != null) {
                m = "login";
            }
            if (m == null || !operations.containsKey(m)) {
                return status(404);
            }
            if (!"login".equals(m) && !"recovery".equals(m)) {
                call.hash = call.param("hash");
                call.user = call.hash == null ? null : sessions.get(call.hash);
                if (call.user == null) {
                    return status(401);
                }
            }
            return operations.get(m).handle(call);
        } catch (Exception e) {
            return status(500).setBody(String.valueOf(e));
        }
    }

    private static void readBody(RecordedRequest request, Call call) throws IOException {
        String type = request.getHeader("Content-Type");
        if (type == null || request.getBodySize() == 0) {
            return;
        }
        byte[] body = request.getBody().readByteArray();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    call.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        } else if (type.startsWith("multipart/")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String headers = part.substring(0, split);
                String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                String name = headerValue(headers, "name");
                String fileName = headerValue(headers, "filename");
                if (name == null) {
                    continue;
                }
                if (fileName == null) {
                    call.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                } else {
                    String contentType = null;
                    for (String line : headers.split("\r\n")) {
                        if (line.toLowerCase().startsWith("content-type:")) {
                            contentType = line.substring(13).trim();
                        }
                    }
                    call.files.put(name, new Upload(fileName, contentType, content.getBytes(StandardCharsets.ISO_8859_1)));
                }
            }
        }
    }

    private static String headerValue(String headers, String key) {
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return matcher.find() ? matcher.group(1) : null;
    }
}
