// Stand-in for the app's own API server: the throw-ball (抛绣球, part 7). A woman throws a ball from Home
// (/api/dialogs/throw_ball); the men online are offered it (the socket's interaction rob_throw_ball); the first
// who accepts it (/api/dialogs/response with the throw's dialog_id) calls her as /api/dialogs/call does (fr
// throw_ball), which ends the throw, as her close does (/api/dialogs/throw_ball_close): close_throw_ball then
// goes to her and to the men it was offered to.
package apiserver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThrowBallEndpoints {

    /** Seconds before the thrower may take her ball back (the throw dialog's close button waits for them). */
    static final int CLOSE_TIME = 10;
    /** Seconds a man's grab dialog stays open. */
    static final int GRAB_TIME = 30;
    /** The call a caught ball starts. */
    static final String CALL_TYPE = "video";

    /** One throw: who threw it, when, the men it was offered to, and whether it is still open. */
    static final class Throw {
        private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
        final String id = "ball_" + NEXT_ID.getAndIncrement();
        final int thrower;
        final long thrownAt = System.currentTimeMillis();
        final Set<Integer> offered = ConcurrentHashMap.newKeySet();
        volatile boolean open = true;

        Throw(int thrower) {
            this.thrower = thrower;
        }
    }

    /** The throws, by dialog_id. */
    static Map<String, Throw> balls(ApiServer server) {
        return server.store("p7.throw_balls", ConcurrentHashMap::new);
    }

    /** The user's open throw, or null. */
    public static Throw openThrow(ApiServer server, int user) {
        return balls(server).values().stream().filter(t -> t.open && t.thrower == user).findFirst().orElse(null);
    }

    static void register(ApiServer server) {
        // UploadHandlerHolder.fetchThrowBallDialog: POST mode; "check" answers the rules (describe) and her open
        // throw's dialog_id; an empty mode throws a ball (or shows her open one again).
        server.on("/api/dialogs/throw_ball", r -> {
            if (r.userId() == 0) {
                return ApiServer.error(ApiServer.ERROR_NEED_LOGIN, "Please sign in");
            }
            Throw open = openThrow(r.server, r.userId());
            if ("check".equals(r.param("mode"))) {
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("describe", "Throw a ball and the men online are offered a " + CALL_TYPE + " call with you. "
                        + "The first who catches it calls you at your price. You can take the ball back after " + CLOSE_TIME + " seconds.");
                answer.put("dialog_id", open == null ? "" : open.id);
                return ApiServer.ok(answer);
            }
            String dating = DiscoveryEndpoints.speedDatings(r.server).get(r.userId());
            if ("video".equals(dating) || "audio".equals(dating)) {
                return ApiServer.error("video".equals(dating) ? -302 : -303, "You are waiting in the "
                        + ("video".equals(dating) ? "video" : "voice") + " speed dating. Leave it to throw a ball?");
            }
            if (!"0".equals(String.valueOf(r.server.getUser(r.userId()).get("sex")))) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "Only women can throw a ball");
            }
            if (open == null) {
                open = new Throw(r.userId());
                balls(r.server).put(open.id, open);
                Map<String, Object> her = r.server.getUser(r.userId());
                Object price = her.get(CALL_TYPE + "_price");
                Map<String, Object> offer = new LinkedHashMap<>();
                offer.put("action", "rob_throw_ball");
                offer.put("dialog_id", open.id);
                offer.put("title", her.get("nickname") + " threw a ball");
                offer.put("content", "Catch it within " + GRAB_TIME + " s for a " + CALL_TYPE + " call"
                        + (price instanceof Number && ((Number) price).intValue() > 0 ? " at " + price + " diamonds/min" : ""));
                offer.put("avatar_url", her.get("avatar_url"));
                offer.put("duration", GRAB_TIME);
                CoreEndpoints.SocketHub socket = CoreEndpoints.socket(r.server);
                for (int man : socket.connections.keySet()) {
                    Map<String, Object> user = r.server.getUser(man);
                    if (user != null && "1".equals(String.valueOf(user.get("sex"))) && socket.isConnected(man)) {
                        open.offered.add(man);
                        socket.push(man, "interaction", "interaction", offer);
                    }
                }
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("dialog_id", open.id);
            answer.put("title", "Your ball is thrown");
            answer.put("sub_title", "Offered to " + open.offered.size() + (open.offered.size() == 1 ? " man" : " men") + " online");
            answer.put("content", "Waiting for someone to catch it…");
            answer.put("backend_wait_tip", "Wait in the background");
            answer.put("close_time", Math.max(0, CLOSE_TIME - (int) ((System.currentTimeMillis() - open.thrownAt) / 1000)));
            return ApiServer.ok(answer);
        });
        // UploadHandlerHolder.sendThrowBallAction: POST action; close takes her open ball back, wait keeps it open.
        server.on("/api/dialogs/throw_ball_close", r -> {
            Throw open = openThrow(r.server, r.userId());
            if (open == null) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "You have no ball waiting");
            }
            if ("close".equals(r.param("action"))) {
                synchronized (open) {
                    if (!open.open) {
                        return ApiServer.error(ApiServer.ERROR_GENERAL, "Your ball has been caught");
                    }
                    end(r.server, open, 0, "You took your ball back");
                }
            } else if (!"wait".equals(r.param("action"))) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "Unknown action");
            }
            return ApiServer.ok(null);
        });
    }

    /**
     * /api/dialogs/response with a throw's dialog_id (InterActionDialog's accept): the first man who accepts
     * calls the thrower as /api/dialogs/call does (fr throw_ball), which ends the throw; null for an id that
     * names no throw (a call's answer).
     */
    static Object accept(ApiServer.Request r) throws Exception {
        Throw ball = balls(r.server).get(String.valueOf(r.param("id")));
        if (ball == null) {
            return null;
        }
        if (!ball.offered.contains(r.userId())) {
            return ApiServer.error(ApiServer.ERROR_GENERAL, "This ball was not offered to you");
        }
        if (!"accept".equals(r.param("action"))) {
            return ApiServer.error(ApiServer.ERROR_GENERAL, "Unknown answer");
        }
        synchronized (ball) {
            if (!ball.open) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "Too late, the ball has been caught or taken back");
            }
            Map<String, Object> call = CallEndpoints.call(r.server, r.userId(), ball.thrower, CALL_TYPE, "throw_ball");
            if (Integer.valueOf(0).equals(call.get("error_code"))) {
                end(r.server, ball, r.userId(), r.server.getUser(r.userId()).get("nickname") + " caught your ball");
            }
            return call;
        }
    }

    /** Ends the throw: close_throw_ball to the thrower and to the men it was offered to, but the one who caught it. */
    private static void end(ApiServer server, Throw ball, int catcher, String content) {
        ball.open = false;
        Map<String, Object> close = new LinkedHashMap<>();
        close.put("action", "close_throw_ball");
        close.put("dialog_id", ball.id);
        close.put("content", content);
        CoreEndpoints.push(server, ball.thrower, "interaction", "interaction", close);
        for (int man : ball.offered) {
            if (man != catcher && CoreEndpoints.socket(server).isConnected(man)) {
                CoreEndpoints.push(server, man, "interaction", "interaction", close);
            }
        }
    }
}
