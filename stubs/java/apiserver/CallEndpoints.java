// Stand-in for the app's own API server: the endpoints of calls (part 8: the call dialogs, DialogService in
// UploadHandlerHolder) and of voice-room seats (VoiceRoomController). State lives in memory.
package apiserver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class CallEndpoints {

    /** A call: who called whom, audio or video, and where it stands (call, accept, reject); hanging up is part 7's /api/dialogs/close. */
    static final class Call {
        final String id = UUID.randomUUID().toString().replace("-", "");
        final int caller;
        final int callee;
        final String type;
        volatile String action = "call";
        volatile String channelStatus = "";
        volatile int heartbeats;

        Call(int caller, int callee, String type) {
            this.caller = caller;
            this.callee = callee;
            this.type = type;
        }
    }

    /** A voice room's seats: seat number to user id, and the users whose mic is closed. */
    static final class Room {
        final Map<Integer, Integer> seats = new ConcurrentHashMap<>();
        final Map<Integer, Boolean> micClosed = new ConcurrentHashMap<>();
    }

    static Map<String, Call> calls(ApiServer server) {
        return server.store("p8.calls", ConcurrentHashMap::new);
    }

    static Map<Integer, Room> rooms(ApiServer server) {
        return server.store("p8.rooms", ConcurrentHashMap::new);
    }

    static void register(ApiServer server) {
        // sendDialogAction(ret_code = the user called, type = audio|video, to_user_id = where the call was started).
        server.on("/api/dialogs/call", r -> {
            int callee = r.intParam("ret_code", 0);
            String type = r.param("type");
            if (r.userId() == 0) {
                return ApiServer.error(ApiServer.ERROR_NEED_LOGIN, "Please sign in");
            }
            if (r.server.getUser(callee) == null || callee == r.userId()) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "No such user");
            }
            if (!"audio".equals(type) && !"video".equals(type)) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "Unknown call type");
            }
            Call call = new Call(r.userId(), callee, type);
            calls(r.server).put(call.id, call);
            DiscoveryEndpoints.calls(r.server).put(call.id, call.caller + ">" + call.callee);
            return ApiServer.ok(dialog(r.server, call));
        });
        server.on("/api/dialogs/detail", r -> {
            Call call = callOf(r);
            return call == null ? ApiServer.error(ApiServer.ERROR_GENERAL, "No such call") : ApiServer.ok(dialog(r.server, call));
        });
        // The called user accepts or rejects a ringing call.
        server.on("/api/dialogs/response", r -> {
            Call call = callOf(r);
            String action = r.param("action");
            if (call == null) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "No such call");
            }
            if (r.userId() != call.callee) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "Only the called user can answer");
            }
            if (!"accept".equals(action) && !"reject".equals(action)) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "Unknown answer");
            }
            if (!"call".equals(call.action)) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "The call has ended");
            }
            call.action = action;
            return ApiServer.ok(dialog(r.server, call));
        });
        // The per-second heartbeat of an accepted call: answers how long it has run.
        server.on("/api/dialogs/report", r -> {
            Call call = callOf(r);
            if (call == null || !"accept".equals(call.action)) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "The call has ended");
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("id", call.id);
            answer.put("seconds", ++call.heartbeats);
            return ApiServer.ok(answer);
        });
        server.on("/api/dialogs/channel_status", r -> {
            Call call = callOf(r);
            if (call == null) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "No such call");
            }
            call.channelStatus = String.valueOf(r.param("status"));
            return ApiServer.ok(null);
        });
        // ------------------------------------------------------------ voice room seats
        server.on("/api/voice_rooms/upper_mic", r -> {
            Room room = rooms(r.server).computeIfAbsent(r.intParam("id", 0), k -> new Room());
            int number = r.intParam("number", -1);
            if (room.seats.containsValue(r.userId())) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "You are already on a mic");
            }
            if (number < 0) {
                number = 1;
                while (room.seats.containsKey(number)) {
                    number++;
                }
            } else if (room.seats.containsKey(number)) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "The seat is taken");
            }
            room.seats.put(number, r.userId());
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("number", number);
            return ApiServer.ok(answer);
        });
        server.on("/api/voice_rooms/lower_mic", r -> {
            Room room = rooms(r.server).get(r.intParam("id", 0));
            if (room == null || !room.seats.values().remove(r.userId())) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "You are not on a mic");
            }
            room.micClosed.remove(r.userId());
            return ApiServer.ok(null);
        });
        server.on("/api/voice_rooms/open_mic", r -> mic(r, false));
        server.on("/api/voice_rooms/close_mic", r -> mic(r, true));
        // An invited user accepts (and takes a free seat) or rejects an invitation to a mic.
        server.on("/api/voice_rooms/invite_response", r -> {
            String type = r.param("response_type") == null ? "accept" : r.param("response_type");
            if (r.server.getUser(r.intParam("inviter_id", 0)) == null) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "No such invitation");
            }
            if ("accept".equals(type)) {
                Room room = rooms(r.server).computeIfAbsent(r.intParam("id", 0), k -> new Room());
                int number = 1;
                while (room.seats.containsKey(number)) {
                    number++;
                }
                room.seats.putIfAbsent(number, r.userId());
            }
            return ApiServer.ok(null);
        });
    }

    private static Map<String, Object> mic(ApiServer.Request r, boolean close) {
        Room room = rooms(r.server).get(r.intParam("id", 0));
        if (room == null || !room.seats.containsValue(r.userId())) {
            return ApiServer.error(ApiServer.ERROR_GENERAL, "You are not on a mic");
        }
        room.micClosed.put(r.userId(), close);
        return ApiServer.ok(null);
    }

    private static Call callOf(ApiServer.Request r) {
        String id = r.param("id");
        return id == null ? null : calls(r.server).get(id);
    }

    /** The AgoraDialog a call is answered as. */
    private static Map<String, Object> dialog(ApiServer server, Call call) {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("id", call.id);
        fields.put("type", call.type);
        fields.put("action", call.action);
        fields.put("channel_no", "call_" + call.id);
        fields.put("token", "token_" + call.id);
        fields.put("sender", server.getUser(call.caller));
        fields.put("receiver", server.getUser(call.callee));
        fields.put("timeout", 60);
        return fields;
    }
}
