// Stand-in for the app's own API server: the endpoints of the core's controller calls (part 0) and
// the message socket. The app asks POST /api/ws/create for its socket address, connects with its
// sid, and gets pushed messages as JSON text frames {"model": .., "report_url": .., <field>: ..}
// (the shape of MessageP); it acknowledges each by GET report_url and reports received chat ids by
// POST /api/chats/report ids=a,b or over the socket {"model":"chat","action":"received","chat_ids":..}.
// Messages for a user who is not connected wait until the user connects.
package apiserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class CoreEndpoints {

    /** The socket server of one ApiServer, started with the first /api/ws/create. */
    public static class SocketHub extends WebSocketServer {
        final ApiServer api;
        final Map<Integer, List<WebSocket>> connections = new ConcurrentHashMap<>();
        final Map<Integer, List<String>> waiting = new ConcurrentHashMap<>();
        /** Message ids the app acknowledged through report_url. */
        public final Set<Integer> acked = ConcurrentHashMap.newKeySet();
        /** Chat ids the app reported as received. */
        public final Set<String> receivedChatIds = ConcurrentHashMap.newKeySet();
        final AtomicInteger nextMessageId = new AtomicInteger(1);
        final CountDownLatch started = new CountDownLatch(1);
        boolean launched;

        SocketHub(ApiServer api) {
            super(new InetSocketAddress(InetAddress.getLoopbackAddress(), freePort()));
            this.api = api;
            setDaemon(true);
            setReuseAddr(true);
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            String sid = query(handshake.getResourceDescriptor(), "sid");
            Integer userId = sid == null ? null : sessionUser(api, sid);
            if (userId == null || userId == 0) {
                // The app closes the socket on -403 and asks for a new address.
                conn.send("{\"model\":\"status\",\"error_code\":-403}");
                conn.close(1008, "bad sid");
                return;
            }
            conn.setAttachment(userId);
            connections.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>()).add(conn);
            List<String> queued = waiting.remove(userId);
            if (queued != null) {
                queued.forEach(conn::send);
            }
            // The daily sign-in (SignInDialog) for a user who has not signed in today; not along with an interaction
            // that waited for her (the app takes only the first of the interactions that come together)
            if (!AppEndpoints.signedInToday(api, userId) && (queued == null || queued.stream().noneMatch(m -> m.startsWith("{\"model\":\"interaction\"")))) {
                push(userId, "interaction", "interaction", Map.of("action", "daily_bonus"));
            }
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            Integer userId = conn.getAttachment();
            if (userId != null && connections.containsKey(userId)) {
                connections.get(userId).remove(conn);
            }
        }

        @Override
        public void onMessage(WebSocket conn, String text) {
            JSONObject report = JSON.parseObject(text);
            if ("received".equals(report.getString("action")) && report.getString("chat_ids") != null) {
                for (String id : report.getString("chat_ids").split(",")) {
                    receivedChatIds.add(id.trim());
                }
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            started.countDown();
        }

        /** Sends (or queues) one message; returns its id, the one its report_url acknowledges. */
        public int push(int userId, String model, String field, Object payload) {
            int id = nextMessageId.getAndIncrement();
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("model", model);
            message.put("report_url", "/api/ws/ack?message_id=" + id);
            message.put(field, payload);
            String text = JSON.toJSONString(message);
            List<WebSocket> open = new ArrayList<>();
            for (WebSocket conn : connections.getOrDefault(userId, new ArrayList<>())) {
                if (conn.isOpen()) {
                    open.add(conn);
                }
            }
            if (open.isEmpty()) {
                List<String> queue = waiting.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>());
                // a count that waits replaces the one of its kind waiting before it: the user is told the latest
                Object action = "interaction".equals(model) && payload instanceof Map ? ((Map<?, ?>) payload).get("action") : null;
                if ("feed_notice".equals(action) || "fans".equals(action)) {
                    queue.removeIf(m -> m.startsWith("{\"model\":\"interaction\"") && action.equals(JSON.parseObject(m).getJSONObject("interaction").getString("action")));
                }
                queue.add(text);
            } else {
                open.forEach(conn -> conn.send(text));
            }
            return id;
        }

        /** True while the user has an open socket. */
        public boolean isConnected(int userId) {
            return connections.getOrDefault(userId, new ArrayList<>()).stream().anyMatch(WebSocket::isOpen);
        }

        private static int freePort() {
            try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                return probe.getLocalPort();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        private static String query(String resource, String name) {
            String raw = URI.create(resource).getRawQuery();
            if (raw == null) {
                return null;
            }
            for (String pair : raw.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
            return null;
        }
    }

    /** The socket hub of a server (started on first use). */
    public static SocketHub socket(ApiServer server) {
        SocketHub hub = server.store("socket", () -> new SocketHub(server));
        synchronized (hub) {
            if (!hub.launched) {
                hub.launched = true;
                hub.start();
                try {
                    hub.started.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        return hub;
    }

    /** Pushes a message of the given model (payload under field, e.g. "notify") to a user. */
    public static int push(ApiServer server, int userId, String model, String field, Object payload) {
        return socket(server).push(userId, model, field, payload);
    }

    /** The user of a session, or null; the guest session of a device is user 0. */
    static Integer sessionUser(ApiServer server, String sid) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("sid", sid);
        return new ApiServer.Request("GET", "/ws", params, new byte[0], server).userId();
    }

    /** Push tokens per user id (bound by a signed-in user) and per sid (bound by a guest device). */
    public static Map<Object, String> pushTokens(ApiServer server) {
        return server.store("push_tokens", ConcurrentHashMap::new);
    }

    public static void register(ApiServer server) {
        // ApiController.createCometUrl (WebSocketManager): POST /api/ws/create gz=..; the socket
        // address carries the session, so the socket knows its user.
        server.on("/api/ws/create", request -> {
            if (request.userId() == 0) {
                return ApiServer.error(ApiServer.ERROR_NEED_LOGIN, "not logged in");
            }
            SocketHub hub = socket(request.server);
            Map<String, Object> fields = new LinkedHashMap<>();
            fields.put("ws_client_url", "ws://127.0.0.1:" + hub.getPort() + "/ws?sid=" + request.param("sid"));
            fields.put("report", "");
            return ApiServer.ok(fields);
        });
        // ChatSocketClient.sendReport: GET the report_url of a pushed message.
        server.on("/api/ws/ack", request -> {
            int id = request.intParam("message_id", 0);
            if (id <= 0) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "no message_id");
            }
            socket(request.server).acked.add(id);
            return ApiServer.ok(null);
        });
        // ChatController.reportReceivedChats (the socket's batch report): POST /api/chats/report ids=a,b
        server.on("/api/chats/report", request -> {
            String ids = request.param("ids");
            if (ids == null || ids.isEmpty()) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "no ids");
            }
            for (String id : ids.split(",")) {
                socket(request.server).receivedChatIds.add(id.trim());
            }
            return ApiServer.ok(null);
        });
        // ApiController.uploadPushToken (SessionPresenter, signed in): POST /api/users/push_token
        server.on("/api/users/push_token", request -> {
            if (request.userId() == 0) {
                return ApiServer.error(ApiServer.ERROR_NEED_LOGIN, "not logged in");
            }
            return bindToken(request, request.userId());
        });
        // ApiController.uploadDevicePushToken (SessionPresenter, guest): POST /api/devices/push_token
        server.on("/api/devices/push_token", request -> bindToken(request, request.param("sid")));
    }

    private static Object bindToken(ApiServer.Request request, Object owner) {
        String token = request.param("push_token");
        if (token == null || token.isEmpty() || owner == null) {
            return ApiServer.error(ApiServer.ERROR_GENERAL, "no push token");
        }
        pushTokens(request.server).put(owner, token);
        return ApiServer.ok(null);
    }
}
