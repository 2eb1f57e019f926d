// Stand-in for the app's own API server: the endpoints of discovery and relations (part 7): user
// searches (recommended, nearby, meet chance), follows, fans, friends, visitors, greeting checks, guards
// and the evaluation of an anchor after a call. Lists are paged by ?page=N, PAGE_SIZE users a page.
package apiserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.function.Predicate;

public class DiscoveryEndpoints {

    public static final int PAGE_SIZE = 20;
    /** The Home tab's user tabs (title, style, list url); YuanfenTabFragment names its pages by them. */
    private static final String[][] HOME_TABS = {{"Recommended", "recommend", "/api/user_search/recommend"},
            {"Nearby", "near", "/api/user_search/near"}};

    /** One evaluation of the other side of a call. */
    public static class Evaluation {
        public final int userId;
        public final String callId;
        public final int score;
        public final String optionIds;
        public final String content;

        Evaluation(int userId, String callId, int score, String optionIds, String content) {
            this.userId = userId;
            this.callId = callId;
            this.score = score;
            this.optionIds = optionIds;
            this.content = content;
        }
    }

    /** Pairs "a>b": a follows b. */
    public static Set<String> follows(ApiServer server) {
        return server.store("p7.follows", ConcurrentHashMap::newKeySet);
    }

    /** The ids of the users who follow the user. */
    public static List<Integer> fans(ApiServer server, int userId) {
        List<Integer> fans = new ArrayList<>();
        for (String follow : follows(server)) {
            if (follow.endsWith(">" + userId)) {
                fans.add(Integer.parseInt(follow.substring(0, follow.indexOf('>'))));
            }
        }
        return fans;
    }

    /** Each user's fans who followed her since she last opened her fans list. */
    public static Set<Integer> newFans(ApiServer server, int userId) {
        Map<Integer, Set<Integer>> all = server.store("p7.new_fans", ConcurrentHashMap::new);
        return all.computeIfAbsent(userId, k -> ConcurrentHashMap.newKeySet());
    }

    /** Pairs "a>b": a looked at b's profile, latest last. */
    public static List<String> visits(ApiServer server) {
        return server.store("p7.visits", CopyOnWriteArrayList::new);
    }

    /** Pairs "a>b": a guards b. */
    public static Set<String> guards(ApiServer server) {
        return server.store("p7.guards", ConcurrentHashMap::newKeySet);
    }

    /** The calls, by id, with the two users of each: "caller>callee". */
    public static Map<String, String> calls(ApiServer server) {
        return server.store("p7.calls", ConcurrentHashMap::new);
    }

    /** The TV-news strip of the fate page, oldest first: maps of id, user_id, nickname, content, type, seconds. */
    public static List<Map<String, Object>> televisions(ApiServer server) {
        return server.store("p7.televisions", CopyOnWriteArrayList::new);
    }

    /** The users matching in a speed dating, by id, with its type ("audio" or "video"), in the order they began to wait. */
    public static Map<Integer, String> speedDatings(ApiServer server) {
        return server.store("p7.speed_datings", () -> Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    public static List<Evaluation> evaluations(ApiServer server) {
        return server.store("p7.evaluations", CopyOnWriteArrayList::new);
    }

    /**
     * Puts two users still waiting in the speed dating of the type into a call of it, as /api/dialogs/call places
     * one (fr "fast"): the caller calls the callee, and both are rung; they leave the speed dating. A call that
     * can't be placed (a balance that won't pay it, a busy line) leaves them waiting.
     */
    private static void pair(ApiServer server, int caller, int callee, String type) {
        synchronized (speedDatings(server)) {
            if (!type.equals(speedDatings(server).get(caller)) || !type.equals(speedDatings(server).get(callee))) {
                return;
            }
            Map<String, Object> call = CallEndpoints.call(server, caller, callee, type, "fast");
            if (!Integer.valueOf(0).equals(call.get("error_code"))) {
                return;
            }
            speedDatings(server).remove(caller);
            speedDatings(server).remove(callee);
            CallEndpoints.push(server, CallEndpoints.calls(server).get(call.get("id")), caller);
        }
    }

    public static void register(ApiServer server) {
        // RedPacketHolder's user searches (UserListApi): every other user, the page asked for.
        Function<ApiServer.Request, Map<String, Object>> others = r -> page(r, id -> id != r.userId());
        // The Home tab's list (YuanfenPresenter.loadUserList) with the Home tab's user tabs, the first one chosen:
        // the list is that tab's first page, so its rows open their click_url as the tab's rows do.
        server.on("/api/user_search", r -> {
            Map<String, Object> answer = others.apply(r);
            withClickUrls(answer);
            answer.put("tabs", CallEndpoints.tabs(HOME_TABS));
            return answer;
        });
        // The Home tab's rows (recommended, nearby) open their click_url: the user's detail screen.
        for (String[] tab : HOME_TABS) {
            server.on(tab[2], r -> withClickUrls(others.apply(r)));
        }
        // The first video category (UserGridPresenter pages the carousel from it): every other user.
        server.on("/api/user_search/video_category/1", others::apply);
        // NewsetPresenter (the auth Home tab's newest users, and the carousel it opens): the other users of the user's home province.
        server.on("/api/user_search/province", r -> {
            Object province = r.userId() == 0 ? null : r.server.getUser(r.userId()).get("home_province_name");
            return page(r, id -> id != r.userId() && province != null && !"".equals(province)
                    && province.equals(r.server.getUser(id).get("home_province_name")));
        });
        // ApiServiceImpl.fetchTelevisions: GET /api/television[?last_id=N], the news after N; poll again in 30 s.
        server.on("/api/television", r -> {
            int last = r.intParam("last_id", 0);
            List<Map<String, Object>> news = new ArrayList<>();
            for (Map<String, Object> item : televisions(r.server)) {
                if (((Number) item.get("id")).intValue() > last) {
                    news.add(item);
                }
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("televisions", news);
            answer.put("update_time", 30);
            return ApiServer.ok(answer);
        });
        // Users to meet: those the user does not follow yet; with the user's chat cards left (free_chat_num).
        server.on("/api/user_search/meet_chance", r -> {
            Map<String, Object> answer = page(r, id -> id != r.userId() && !follows(r.server).contains(r.userId() + ">" + id));
            answer.put("free_chat_num", r.userId() == 0 ? 0 : r.server.getUser(r.userId()).getOrDefault("free_chat_num", 0));
            return answer;
        });
        // ApiController.followUserInRoom / unfollowUserInRoom: POST user_id[, room_id]
        // a new fan is kept as new until the followed user opens her fans list, and she is told her new
        // fans and her fans (MainPresenter: fans)
        server.on("/api/friends/follow", r -> {
            int other = r.intParam("user_id", 0);
            boolean fan = follows(r.server).contains(r.userId() + ">" + other);
            Object answer = relate(r, follows(r.server), true, "You cannot follow yourself");
            if (!fan && follows(r.server).contains(r.userId() + ">" + other)) {
                newFans(r.server, other).add(r.userId());
                CoreEndpoints.push(r.server, other, "interaction", "interaction",
                        Map.of("action", "fans", "num", newFans(r.server, other).size(), "follow_me_num", fans(r.server, other).size()));
            }
            return answer;
        });
        server.on("/api/friends/unfollow", r -> {
            newFans(r.server, r.intParam("user_id", 0)).remove(r.userId());
            return relate(r, follows(r.server), false, "You cannot unfollow yourself");
        });
        // ApiController.fetchFollowList, fetchFansList, fetchFriendList: follows, fans, mutual follows.
        server.on("/api/friends/follow_list", r -> page(r, id -> follows(r.server).contains(r.userId() + ">" + id)));
        server.on("/api/friends/fans_list", r -> {
            newFans(r.server, r.userId()).clear();
            return page(r, id -> follows(r.server).contains(id + ">" + r.userId()));
        });
        server.on("/api/friends/index", r -> page(r, id -> follows(r.server).contains(r.userId() + ">" + id)
                && follows(r.server).contains(id + ">" + r.userId())));
        // ApiController.fetchVisitors: who looked at me, whom I looked at.
        server.on("/api/friends/visitors", r -> page(r, id -> visits(r.server).contains(id + ">" + r.userId())));
        server.on("/api/friends/my_visitors", r -> page(r, id -> visits(r.server).contains(r.userId() + ">" + id)));
        // ApiController.getGreetCheckFrom: GET /api/chats/greet?user_id=N[&from=..]
        // A check before greeting: the greeting to offer, or why not (is_clear drops the row).
        server.on("/api/chats/greet", r -> {
            int other = r.intParam("user_id", 0);
            if (other == r.userId()) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "You cannot greet yourself");
            }
            if (r.server.getUser(other) == null) {
                Map<String, Object> gone = ApiServer.error(ApiServer.ERROR_GENERAL, "This user is no longer available");
                gone.put("is_clear", true);
                return gone;
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("default_greet", "Hi " + r.server.getUser(other).get("nickname") + ", nice to meet you!");
            return ApiServer.ok(answer);
        });
        // UploadHandlerHolder.fetchSpeedDating: POST id (the type, audio or video); the user joins
        // the speed dating of that type and sees up to 8 other users matching in it, the longest waiting first,
        // and the word of the button that keeps the user waiting off the screen (backend_wait_tip).
        server.on("/api/dialogs/fast", r -> {
            String type = r.param("id");
            if (!"audio".equals(type) && !"video".equals(type)) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "No such speed dating");
            }
            if (ThrowBallEndpoints.openThrow(r.server, r.userId()) != null) {
                return ApiServer.error(-301, "Your ball is still waiting to be caught. Take it back to join the speed dating?");
            }
            String kind = "audio".equals(type) ? "voice" : type;
            List<Map<String, Object>> users = new ArrayList<>();
            List<String> contents = new ArrayList<>();
            synchronized (speedDatings(r.server)) {
                speedDatings(r.server).put(r.userId(), type);
                for (Map.Entry<Integer, String> other : speedDatings(r.server).entrySet()) {
                    Map<String, Object> user = r.server.getUser(other.getKey());
                    if (other.getKey() != r.userId() && type.equals(other.getValue()) && user != null && users.size() < 8) {
                        users.add(user);
                        contents.add(user.get("nickname") + " is waiting for a " + kind + " call");
                    }
                }
            }
            // The user calls the one who waited first, once this answer has reached the app.
            if (!users.isEmpty()) {
                int caller = r.userId();
                int callee = ((Number) users.get(0).get("id")).intValue();
                CompletableFuture.delayedExecutor(1000, TimeUnit.MILLISECONDS).execute(() -> pair(r.server, caller, callee, type));
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("title", "Finding you a " + kind + " partner");
            answer.put("users", users);
            answer.put("contents", contents);
            // The user may leave the screen and keep waiting (fast_close with action wait).
            answer.put("backend_wait", 1);
            answer.put("backend_wait_tip", "Wait in the background");
            return ApiServer.ok(answer);
        });
        // UploadHandlerHolder.sendSpeedDatingAction: POST id (type; Home's throw-ball names audio "voice"), action
        // close (leave) or wait (keep matching).
        server.on("/api/dialogs/fast_close", r -> {
            if (!String.valueOf(r.param("id")).replace("voice", "audio").equals(speedDatings(r.server).get(r.userId()))) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "You are not in this speed dating");
            }
            if ("close".equals(r.param("action"))) {
                speedDatings(r.server).remove(r.userId());
            }
            return ApiServer.ok(null);
        });
        // ApiController.fetchGuardRanking: GET /api/guards/ranking?user_id=N&page=P, the user's guards.
        server.on("/api/guards/ranking", r -> {
            int target = r.intParam("user_id", 0) > 0 ? r.intParam("user_id", 0) : r.userId();
            return page(r, id -> guards(r.server).contains(id + ">" + target));
        });
        // ApiController.fetchGuards: GET /api/guards?type=my_guard|guard_me&page=P, the users
        // I guard or who guard me.
        server.on("/api/guards", r -> {
            boolean mine = "my_guard".equals(r.param("type"));
            if (!mine && !"guard_me".equals(r.param("type"))) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "type must be my_guard or guard_me");
            }
            return page(r, id -> guards(r.server).contains(mine ? r.userId() + ">" + id : id + ">" + r.userId()));
        });
        // ApiController.removeGuard: POST user_id, type (my_guard: I stop guarding the user;
        // guard_me: the user stops guarding me), confirm (0 asks first).
        server.on("/api/guards/remove", r -> {
            int other = r.intParam("user_id", 0);
            String pair = "guard_me".equals(r.param("type")) ? other + ">" + r.userId() : r.userId() + ">" + other;
            if (!guards(r.server).contains(pair)) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "No such guard");
            }
            if (r.intParam("confirm", 0) == 0) {
                Map<String, Object> ask = ApiServer.ok(null);
                ask.put("confirm", 1);
                ask.put("error_reason", ("guard_me".equals(r.param("type")) ? "Remove the guard of " : "Stop guarding ")
                        + r.server.getUser(other).get("nickname") + "?");
                return ask;
            }
            guards(r.server).remove(pair);
            return ApiServer.ok(null);
        });
        // UploadHandlerHolder.closeCall: POST id, reason; a call is closed by one of its users.
        server.on("/api/dialogs/close", r -> {
            String users = calls(r.server).get(String.valueOf(r.param("id")));
            if (users == null || !(">" + users + ">").contains(">" + r.userId() + ">")) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "No such call");
            }
            CallEndpoints.end(r.server, r.param("id"), r.param("reason"), r.userId());
            return ApiServer.ok(null);
        });
        // UploadHandlerHolder.fetchCommentOptions: GET ?id=callId; the other user and the options.
        server.on("/api/dialogs/comment_options", r -> {
            Integer other = otherOfCall(r);
            if (other == null) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "No such call");
            }
            List<Map<String, Object>> options = new ArrayList<>();
            String[] names = {"Rude", "Silent", "Poor picture", "Bored me", "So-so", "Distracted",
                    "Friendly", "Good listener", "Funny", "Charming"};
            for (int i = 0; i < names.length; i++) {
                Map<String, Object> option = new LinkedHashMap<>();
                option.put("id", i + 1);
                option.put("content", names[i]);
                option.put("level", i / 2 + 1);
                options.add(option);
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("user", r.server.getUser(other));
            // the call's length (from its answer to its end, once ended), in seconds, and the diamonds it cost the caller
            CallEndpoints.Call call = CallEndpoints.calls(r.server).get(r.param("id"));
            answer.put("duration", call.seconds);
            answer.put("amount_diamond", String.valueOf(call.fee));
            answer.put("comment_options", options);
            answer.put("can_comment", true);
            return ApiServer.ok(answer);
        });
        // UploadHandlerHolder.submitCallComment: POST id, content, option_ids, score (1..5).
        server.on("/api/dialogs/comment", r -> {
            int score = r.intParam("score", 0);
            if (otherOfCall(r) == null) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "No such call");
            }
            if (score < 1 || score > 5) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "The score must be 1 to 5");
            }
            evaluations(r.server).add(new Evaluation(r.userId(), r.param("id"), score, r.param("option_ids"), r.param("content")));
            return ApiServer.ok(null);
        });
    }

    private static Integer otherOfCall(ApiServer.Request r) {
        String users = calls(r.server).get(String.valueOf(r.param("id")));
        if (users == null) {
            return null;
        }
        String[] ids = users.split(">");
        String me = String.valueOf(r.userId());
        return me.equals(ids[0]) ? Integer.valueOf(ids[1]) : me.equals(ids[1]) ? Integer.valueOf(ids[0]) : null;
    }

    /** Adds or removes the pair "me>user_id" of one relation. */
    private static Object relate(ApiServer.Request r, Set<String> relation, boolean add, String selfError) {
        int other = r.intParam("user_id", 0);
        if (r.userId() == 0) {
            return ApiServer.error(ApiServer.ERROR_NEED_LOGIN, "not logged in");
        }
        if (other == r.userId()) {
            return ApiServer.error(ApiServer.ERROR_GENERAL, selfError);
        }
        if (r.server.getUser(other) == null) {
            return ApiServer.error(ApiServer.ERROR_GENERAL, "No such user");
        }
        if (add) {
            relation.add(r.userId() + ">" + other);
        } else {
            relation.remove(r.userId() + ">" + other);
        }
        return ApiServer.ok(null);
    }

    /** Gives each user of a page answer the link to the user's detail screen. */
    @SuppressWarnings("unchecked")
    private static Object withClickUrls(Object answer) {
        for (Map<String, Object> row : (List<Map<String, Object>>) ((Map<String, Object>) answer).getOrDefault("users", List.of())) {
            row.put("click_url", "app://users/profile?user_id=" + row.get("id"));
        }
        return answer;
    }

    /** One page of the stored users that pass the filter, by id, as a UserListP; each row says whether the session user follows and greeted them. */
    private static Map<String, Object> page(ApiServer.Request r, Predicate<Integer> filter) {
        if (r.userId() == 0) {
            return ApiServer.error(ApiServer.ERROR_NEED_LOGIN, "not logged in");
        }
        List<Map<String, Object>> all = new ArrayList<>();
        for (int id = 1; id < 200000; id++) {
            Map<String, Object> user = r.server.getUser(id);
            if (user != null && filter.test(id)) {
                Map<String, Object> row = new LinkedHashMap<>(user);
                row.put("following", follows(r.server).contains(r.userId() + ">" + id));
                row.put("is_ringed", AppEndpoints.greeted(r.server, r.userId(), id));
                row.put("height_text", ProfileEndpoints.heightText(user));
                all.add(row);
            }
        }
        int total = Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        int page = Math.min(Math.max(1, r.intParam("page", 1)), total);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("users", new ArrayList<>(all.subList((page - 1) * PAGE_SIZE, Math.min(all.size(), page * PAGE_SIZE))));
        answer.put("current_page", page);
        answer.put("total_page", total);
        answer.put("total_entries", all.size());
        return ApiServer.ok(answer);
    }
}
