// Stand-in for the app's own API server (the real one cannot be had): a small HTTP server on the
// loopback interface that keeps its state (users, sessions) in memory. Each part of the app adds the
// endpoints its own calls use, in its own file, through on(path, handler). Answers are JSON in the
// shape the app's protocol beans parse: error_code 0 on success, error_code/error_reason on failure.
package apiserver;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

    /** The error codes of the app's CoreProtocol. */
    public static final int ERROR_GENERAL = -1;
    /** No session: no sid, or a device's guest session (CoreProtocol.ErrorNeedLogin). */
    public static final int ERROR_NEED_LOGIN = -100;
    /**
     * A session that has ended (signed out, or ended by deleting the account): the app's
     * BasePresenter hands -101 to onLoginRequired, which clears the user and opens the start
     * screen (on -100 it hands the answer's sid, none here, to storeCredential).
     */
    public static final int ERROR_SESSION_ENDED = -101;

    /** Computes the answer to one request: a Map (or bean) that is sent as JSON. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** An answer that is sent as it is (a stored file, a page) rather than as JSON. */
    public static class Raw {
        public final String type;
        public final byte[] bytes;

        public Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** One request: method, path, the query and form parameters merged (form wins), and its body. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final byte[] body;
        public final ApiServer server;

        Request(String method, String path, Map<String, String> params, byte[] body, ApiServer server) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
            this.server = server;
        }

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int defaultValue) {
            String value = params.get(name);
            try {
                return value == null || value.isEmpty() ? defaultValue : Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }

        /** The id of the user whose session the request's sid names, or 0. */
        public int userId() {
            Integer id = server.sessions.get(params.getOrDefault("sid", ""));
            return id == null ? 0 : id;
        }
    }

    private final int requestedPort;
    private HttpServer http;
    private ExecutorService executor;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<Integer, Map<String, Object>> users = new ConcurrentHashMap<>();
    private final Map<String, Integer> sessions = new ConcurrentHashMap<>();
    private final Set<String> endedSessions = ConcurrentHashMap.newKeySet();
    private final Map<String, Object> stores = new ConcurrentHashMap<>();
    private int nextUserId = 10001;

    /** port 0 takes any free port; see getPort() once started. */
    public ApiServer(int port) {
        this.requestedPort = port;
        CoreEndpoints.register(this);
        CallEndpoints.register(this);
        AppEndpoints.register(this);
        DynamicEndpoints.register(this);
        LoginEndpoints.register(this);
        ChatEndpoints.register(this);
        DiscoveryEndpoints.register(this);
        ThrowBallEndpoints.register(this);
        FamilyEndpoints.register(this);
        SettingsEndpoints.register(this);
        ProfileEndpoints.register(this);
    }

    public synchronized ApiServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        http.createContext("/", this::serve);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "api-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.start();
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
            executor.shutdownNow();
        }
    }

    public int getPort() {
        return http == null ? requestedPort : http.getAddress().getPort();
    }

    /** The address to give the app as its server, e.g. http://127.0.0.1:34567 */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Adds (or replaces) the handler of one path, e.g. "/api/users/profile". */
    public ApiServer on(String path, Handler handler) {
        handlers.put(normalize(path), handler);
        return this;
    }

    /** The answer that the handler of a path gives to a request with these parameters (e.g. a sid). */
    public Object answer(String path, Map<String, String> params) throws Exception {
        return handlers.get(normalize(path)).handle(new Request("GET", normalize(path), new HashMap<>(params), new byte[0], this));
    }

    // ---------------------------------------------------------------- state

    /** Stores a new user under the next free id (or the "id" it carries) and returns the id. */
    public synchronized int addUser(Map<String, Object> fields) {
        Map<String, Object> user = new LinkedHashMap<>(fields);
        Object given = user.get("id");
        int id = given instanceof Number ? ((Number) given).intValue() : nextUserId;
        nextUserId = Math.max(nextUserId, id + 1);
        user.put("id", id);
        users.put(id, user);
        return id;
    }

    /** The stored fields of a user (live: changes are kept), or null. */
    public Map<String, Object> getUser(int id) {
        return users.get(id);
    }

    /** Opens a session for the user and returns its sid. */
    public String login(int userId) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, userId);
        return sid;
    }

    public void logout(String sid) {
        if (sid != null && sessions.remove(sid) != null) {
            endedSessions.add(sid);
        }
    }

    /** A state object of one part (its own lists, counters...), made on first use. */
    @SuppressWarnings("unchecked")
    public <T> T store(String name, Supplier<T> maker) {
        return (T) stores.computeIfAbsent(name, k -> maker.get());
    }

    // ---------------------------------------------------------------- answers

    /** A success answer: the fields plus error_code 0. */
    public static Map<String, Object> ok(Map<String, Object> fields) {
        Map<String, Object> answer = new LinkedHashMap<>();
        if (fields != null) {
            answer.putAll(fields);
        }
        answer.put("error_code", 0);
        answer.put("error_reason", "");
        return answer;
    }

    public static Map<String, Object> error(int code, String reason) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("error_code", code);
        answer.put("error_reason", reason);
        return answer;
    }

    // ---------------------------------------------------------------- HTTP

    private static String normalize(String path) {
        String p = path.startsWith("/") ? path : "/" + path;
        return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    @SuppressWarnings("unchecked")
    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        try {
            String path = normalize(exchange.getRequestURI().getPath());
            Map<String, String> params = new HashMap<>();
            parseInto(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(exchange.getRequestBody());
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseInto(new String(body, StandardCharsets.UTF_8), params);
            } else if (type != null && type.startsWith("multipart/form-data")) {
                parseParts(new String(body, StandardCharsets.ISO_8859_1), type.substring(type.indexOf("boundary=") + 9), params);
            }
            Handler handler = handlers.get(path);
            if (handler == null) {
                status = 404;
                answer = error(ERROR_GENERAL, "no such endpoint: " + path);
            } else {
                Request request = new Request(exchange.getRequestMethod(), path, params, body, this);
                answer = handler.handle(request);
                // "not logged in" to an ended session; the socket's address request keeps -100, on which
                // WebSocketManager stops asking (on -101 it would ask again every second)
                if (answer instanceof Map && endedSessions.contains(params.getOrDefault("sid", ""))
                        && !path.equals("/api/ws/create")) {
                    ((Map<String, Object>) answer).replace("error_code", ERROR_NEED_LOGIN, ERROR_SESSION_ENDED);
                }
                if (!(answer instanceof Raw)) {
                    answer = markFollowing(JSON.parse(JSON.toJSONString(answer)), request.userId());
                }
            }
        } catch (Exception e) {
            status = 500;
            answer = error(ERROR_GENERAL, String.valueOf(e));
        }
        byte[] out = answer instanceof Raw ? ((Raw) answer).bytes : JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer instanceof Raw ? ((Raw) answer).type : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * Each user in an answer (a map with a stored user's id and a nickname) says whether the session
     * user follows them (part 7's follows; the session user's own record counts as followed, so it
     * offers no follow), unless the answer says so itself, and carries the session user's remark for
     * them (/api/friends/remark; none: empty); the answer is a copy.
     */
    private Object markFollowing(Object node, int viewer) {
        if (node instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) node;
            Object id = map.get("id");
            if (id instanceof Number && users.containsKey(((Number) id).intValue()) && map.containsKey("nickname")) {
                map.putIfAbsent("following", ((Number) id).intValue() == viewer || DiscoveryEndpoints.follows(this).contains(viewer + ">" + id));
                map.put("remark", ProfileEndpoints.remarks(this).getOrDefault(viewer + ">" + id, ""));
            }
            map.values().forEach(value -> markFollowing(value, viewer));
        } else if (node instanceof List) {
            ((List<?>) node).forEach(value -> markFollowing(value, viewer));
        }
        return node;
    }

    private static void parseInto(String query, Map<String, String> params) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** The text fields of a multipart/form-data body (HTTPCaller.postFile); its files are left out. */
    private static void parseParts(String body, String boundary, Map<String, String> params) {
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int end = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(end < 0 ? "" : part.substring(0, end));
            if (name.find() && !part.substring(0, end).contains("filename=")) {
                String value = part.substring(end + 4, part.length() - 2);
                params.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
