// Stand-in for the app's own API server: the endpoints of calls (part 8: the call dialogs, DialogService in
// UploadHandlerHolder), of voice-room seats (VoiceRoomController: seats, members' requests for one and
// the managers' answers, a manager's actions on a member's seat), of gifts (GiftController: the catalogue,
// the number choices, sending, paid from the sender's diamonds, pushed to the receiver and left as a row in the
// two users' private chat) and of the P2P video page (its banners and tabs). State lives in memory.
package apiserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.agora.rtc.RtcEngine;

public final class CallEndpoints {

    /** The gift catalogue: id, name, price in diamonds. */
    static final Object[][] GIFTS = {{"1", "Rose", 10}, {"2", "Kiss", 50}, {"3", "Yacht", 500}};
    /** The gift numbers offered (title, num). */
    private static final Object[][] GIFT_NUMBERS = {{"One", 1}, {"Ten", 10}, {"For ever", 99}};
    /** The tabs of the P2P video page (title, style, list url). */
    private static final String[][] VIDEO_TABS = {{"Recommended", "recommend", "/api/user_search/recommend"},
            {"Nearby", "near", "/api/user_search/near"}};

    /**
     * A call: who called whom, audio or video, where it was started (fr), and where it stands (call, accept, reject; close or
     * timeout through part 7's /api/dialogs/close, which ends it here); the callee's price per minute
     * when it was placed, when it was answered, its length (at the last heartbeat, and from the answer to the end
     * once it has ended) and the diamonds charged to the caller so far.
     */
    static final class Call {
        private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
        /** A number: the app makes a notification id of it. */
        final String id = String.valueOf(NEXT_ID.getAndIncrement());
        final int caller;
        final int callee;
        final String type;
        final String fr;
        volatile String action = "call";
        volatile String channelStatus = "";
        volatile int price;
        volatile long answeredAt;
        volatile int seconds;
        volatile int fee;
        /** Whether the caller was reminded that the balance won't pay the minute begun. */
        volatile boolean reminded;

        Call(int caller, int callee, String type, String fr) {
            this.caller = caller;
            this.callee = callee;
            this.type = type;
            this.fr = fr;
        }
    }

    /**
     * A voice room's seats: seat number to user id, the users whose mic is closed, those whose mic a
     * manager closed (forbidden_mic, until one opens it again), and the members' requests for a seat,
     * oldest first: user id to the seat asked for (0 any).
     */
    static final class Room {
        final Map<Integer, Integer> seats = new ConcurrentHashMap<>();
        final Map<Integer, Boolean> micClosed = new ConcurrentHashMap<>();
        final Set<Integer> silenced = ConcurrentHashMap.newKeySet();
        final Map<Integer, Integer> requests = Collections.synchronizedMap(new LinkedHashMap<>());
    }

    static Map<String, Call> calls(ApiServer server) {
        return server.store("p8.calls", ConcurrentHashMap::new);
    }

    static Map<Integer, Room> rooms(ApiServer server) {
        return server.store("p8.rooms", ConcurrentHashMap::new);
    }

    /** The voice room of the family, made empty on first use. */
    static Room room(ApiServer server, int familyId) {
        return rooms(server).computeIfAbsent(familyId, k -> new Room());
    }

    /** The lowest seat number that nobody holds. */
    static int freeSeat(Room room) {
        int number = 1;
        while (room.seats.containsKey(number)) {
            number++;
        }
        return number;
    }

    static void register(ApiServer server) {
        // UploadHandlerHolder.callUser(ret_code = the user called, type = audio|video, to_user_id = where the call was started).
        server.on("/api/dialogs/call", r -> {
            if (r.userId() == 0) {
                return ApiServer.error(ApiServer.ERROR_NEED_LOGIN, "Please sign in");
            }
            return call(r.server, r.userId(), r.intParam("ret_code", 0), r.param("type"), "single");
        });
        server.on("/api/dialogs/detail", r -> {
            Call call = callOf(r);
            return call == null ? ApiServer.error(ApiServer.ERROR_GENERAL, "No such call") : ApiServer.ok(dialog(r.server, call, r.userId()));
        });
        // The called user accepts or rejects a ringing call.
        server.on("/api/dialogs/response", r -> {
            Object caught = ThrowBallEndpoints.accept(r);
            if (caught != null) {
                return caught;
            }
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
            call.answeredAt = System.currentTimeMillis();
            if ("accept".equals(action)) {
                RtcEngine.setInChannel("call_" + call.id, call.callee, true);
            }
            // The callee connects on the pushed accept too, not on this answer.
            push(r.server, call, "accept".equals(action) ? new int[]{call.caller, call.callee} : new int[]{call.caller});
            return ApiServer.ok(dialog(r.server, call, r.userId()));
        });
        // The heartbeat of an accepted call, which both sides send: answers how long it has run; the caller's
        // alone charges the caller the callee's price for each minute begun; a caller who can't pay it is reminded
        // once to recharge (for the seconds the balance lasts), and the call ends when the balance is spent.
        server.on("/api/dialogs/report", r -> {
            Call call = callOf(r);
            if (call == null || !"accept".equals(call.action)) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "The call has ended");
            }
            Map<String, Object> caller = r.server.getUser(call.caller);
            int seconds;
            synchronized (caller) {
                int due = due(call);
                seconds = call.seconds;
                int diamonds = AppEndpoints.diamonds(caller);
                if (r.userId() != call.caller) {
                    // the callee's: nothing charged, reminded or ended
                    due = 0;
                } else if (diamonds < due) {
                    // the seconds that the balance pays on from the minutes paid
                    int left = (call.fee + diamonds) * 60 / call.price - seconds;
                    if (left <= 0) {
                        AppEndpoints.addDiamonds(caller, -diamonds);
                        call.fee += diamonds;
                        end(r.server, call.id, "close", 0);
                        Map<String, Object> answer = ApiServer.error(ApiServer.ERROR_GENERAL, "Not enough diamonds, the call has ended");
                        answer.put("recharge", AppEndpoints.recharge());
                        return answer;
                    }
                    if (!call.reminded) {
                        call.reminded = true;
                        Map<String, Object> recharge = AppEndpoints.recharge();
                        recharge.put("fee_fr", "dialog_balance_remind");
                        // -402: the app's code for an answer that asks to recharge
                        Map<String, Object> answer = ApiServer.error(-402, "Your diamonds last " + left + " more seconds");
                        answer.put("seconds", left);
                        answer.put("recharge", recharge);
                        return answer;
                    }
                    due = 0;
                }
                AppEndpoints.addDiamonds(caller, -due);
                call.fee += due;
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("id", call.id);
            answer.put("seconds", seconds);
            answer.put("fee", call.fee);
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
            Room room = room(r.server, r.intParam("id", 0));
            int number = r.intParam("number", -1);
            if (room.seats.containsValue(r.userId())) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "You are already on a mic");
            }
            if (number != 0 && room.seats.containsKey(number)) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "The seat is taken");
            }
            // The family's patriarch and elders sit down at once; a member asks the managers.
            FamilyEndpoints.Circle family = FamilyEndpoints.state(r.server).families.get(r.intParam("id", 0));
            if (family != null && family.role(r.userId()) != 1 && family.role(r.userId()) != 2) {
                room.requests.put(r.userId(), number);
                remind(r, family, room);
                return FamilyEndpoints.withReason(ApiServer.ok(null), "Your request for the mic is sent");
            }
            if (number == 0) {
                number = freeSeat(room);
            }
            room.seats.put(number, r.userId());
            // The seat is pushed once the answer (which marks the request pending) has reached the app: a push
            // that came first would be undone by the answer. A second leaves room for a busy machine.
            int seat = number;
            CompletableFuture.delayedExecutor(1000, TimeUnit.MILLISECONDS).execute(
                    () -> FamilyEndpoints.pushSeat(r, r.intParam("id", 0), "upper_mic", r.userId(), seat));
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
            FamilyEndpoints.pushSeat(r, r.intParam("id", 0), "lower_mic", r.userId(), 0);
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
                Room room = room(r.server, r.intParam("id", 0));
                int number = freeSeat(room);
                room.seats.putIfAbsent(number, r.userId());
                FamilyEndpoints.pushSeat(r, r.intParam("id", 0), "upper_mic", r.userId(), number);
            }
            return ApiServer.ok(null);
        });
        registerRequestsAndSeatActions(server);
        registerGiftsAndVideo(server);
    }

    /** The requests for a seat (ApplyListPresenter) and a manager's actions on a member's seat (the member's card). */
    private static void registerRequestsAndSeatActions(ApiServer server) {
        // The requests waiting, as the managers review them and the member who asked sees them.
        server.on("/api/voice_rooms/auth_list", r -> FamilyEndpoints.withFamily(r, family -> {
            Room room = room(r.server, family.id);
            List<Map<String, Object>> users = new ArrayList<>();
            synchronized (room.requests) {
                room.requests.keySet().forEach(user -> users.add(FamilyEndpoints.member(r, family, user)));
            }
            Map<String, Object> answer = FamilyEndpoints.page(r, users, "users");
            answer.put("describe", "Free seats: " + (4 - room.seats.keySet().stream().filter(n -> n > 0).count()));
            return answer;
        }));
        // A manager agrees (status 1: the member takes the seat asked for, or a free one) or refuses (0).
        server.on("/api/voice_rooms/auth", r -> FamilyEndpoints.managed(r, 2, family -> {
            Room room = room(r.server, family.id);
            int user = r.intParam("user_id", 0);
            if (!room.requests.containsKey(user)) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "No such request");
            }
            boolean agreed = r.intParam("status", 0) == 1;
            if (agreed) {
                int number = room.requests.get(user);
                if (number < 1 || room.seats.containsKey(number)) {
                    number = freeSeat(room);
                }
                if (number > 4) {
                    return ApiServer.error(ApiServer.ERROR_GENERAL, "No seat is free");
                }
                room.seats.put(number, user);
                FamilyEndpoints.pushSeat(r, family.id, "upper_mic", user, number);
            }
            room.requests.remove(user);
            // The member's app: status 2 ends the waiting; the content is shown.
            Map<String, Object> result = FamilyEndpoints.roomEvent(r, family, "auth_result", user);
            result.put("status", agreed ? 1 : 2);
            result.put("content", agreed ? "Your request for the mic is agreed" : "Your request for the mic is refused");
            FamilyEndpoints.pushTo(r, user, result);
            remind(r, family, room);
            return FamilyEndpoints.withReason(ApiServer.ok(null), agreed ? "Agreed" : "Refused");
        }));
        // The member withdraws the request.
        server.on("/api/voice_rooms/cancel_apply", r -> FamilyEndpoints.withFamily(r, family -> {
            Room room = room(r.server, family.id);
            if (room.requests.remove(r.userId()) == null) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "No such request");
            }
            remind(r, family, room);
            return FamilyEndpoints.withReason(ApiServer.ok(null), "Your request is cancelled");
        }));
        // The card's "Remove from mic": the member leaves the seat.
        server.on("/api/voice_rooms/kick", r -> onSeat(r, (family, room, user) -> {
            int number = room.seats.entrySet().stream().filter(e -> e.getValue() == user).findFirst().get().getKey();
            room.seats.remove(number);
            room.micClosed.remove(user);
            room.silenced.remove(user);
            FamilyEndpoints.pushSeat(r, family.id, "lower_mic", user, number);
            return FamilyEndpoints.withReason(ApiServer.ok(null), "Removed from the mic");
        }));
        // The card's "Mute mic": the member's mic is closed and stays so until a manager opens it.
        server.on("/api/voice_rooms/forbidden_mic", r -> onSeat(r, (family, room, user) -> {
            room.silenced.add(user);
            return micStatus(r, family, room, user, 0, "The mic is closed");
        }));
        // The card's "Unmute mic" on a seated member: the mic is open again.
        server.on("/api/voice_rooms/invite", r -> onSeat(r, (family, room, user) -> {
            room.silenced.remove(user);
            return micStatus(r, family, room, user, 1, "The mic is open");
        }));
        // The card's "Invite to mic" on a listener: the member is asked (invite_response answers).
        server.on("/api/voice_rooms/permit_mic", r -> FamilyEndpoints.managed(r, 2, family -> {
            int user = r.intParam("user_id", 0);
            if (family.role(user) == 0 || room(r.server, family.id).seats.containsValue(user)) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "The user can't be invited");
            }
            Map<String, Object> invite = FamilyEndpoints.roomEvent(r, family, "invite", user);
            invite.put("inviter_id", r.userId());
            invite.put("content", r.server.getUser(r.userId()).get("nickname") + " invites you to a mic");
            FamilyEndpoints.pushTo(r, user, invite);
            return FamilyEndpoints.withReason(ApiServer.ok(null), "The invitation is sent");
        }));
    }

    interface SeatAction {
        Object apply(FamilyEndpoints.Circle family, Room room, int userId) throws Exception;
    }

    /** Runs a manager's action on the seated user_id of the room. */
    private static Object onSeat(ApiServer.Request r, SeatAction action) throws Exception {
        return FamilyEndpoints.managed(r, 2, family -> {
            Room room = room(r.server, family.id);
            int user = r.intParam("user_id", 0);
            if (!room.seats.containsValue(user)) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "The user is not on a mic");
            }
            return action.apply(family, room, user);
        });
    }

    /** Sets a seated user's mic (1 open, 0 closed) and tells the members (change_mic_status). */
    private static Map<String, Object> micStatus(ApiServer.Request r, FamilyEndpoints.Circle family, Room room, int user, int status, String reason) {
        room.micClosed.put(user, status == 0);
        Map<String, Object> event = FamilyEndpoints.roomEvent(r, family, "change_mic_status", user);
        event.put("mic_status", status);
        FamilyEndpoints.pushRoom(r, family, event);
        return FamilyEndpoints.withReason(ApiServer.ok(null), reason);
    }

    /** Tells the family's managers how many requests for a seat wait (auth_remind). */
    static void remind(ApiServer.Request r, FamilyEndpoints.Circle family, Room room) {
        Map<String, Object> event = FamilyEndpoints.roomEvent(r, family, "auth_remind", r.userId());
        event.put("num", room.requests.size());
        new ArrayList<>(family.roles.keySet()).stream().filter(user -> family.role(user) == 1 || family.role(user) == 2)
                .forEach(user -> FamilyEndpoints.pushTo(r, user, event));
    }

    /** Gifts sent (the answers given: gift fields with sender, receiver, num), oldest first. */
    public static List<Map<String, Object>> sentGifts(ApiServer server) {
        return server.store("p8.gifts", CopyOnWriteArrayList::new);
    }

    /** The banners (image_url, redirect_url) shown at a location, e.g. "video_category". */
    public static List<Map<String, Object>> banners(ApiServer server, String location) {
        return server.<Map<String, List<Map<String, Object>>>>store("p8.banners", ConcurrentHashMap::new)
                .computeIfAbsent(String.valueOf(location), k -> new CopyOnWriteArrayList<>());
    }

    private static void registerGiftsAndVideo(ApiServer server) {
        // GiftController.requestGiftList: GET /api/gifts?page&per_page[&from][&user_id]: one tab of all gifts
        server.on("/api/gifts", r -> {
            List<Map<String, Object>> gifts = new ArrayList<>();
            for (Object[] g : GIFTS) {
                gifts.add(gift(g, gifts.isEmpty()));
            }
            Map<String, Object> tab = new LinkedHashMap<>();
            tab.put("type", "normal");
            tab.put("title", "Gifts");
            tab.put("gifts", gifts);
            Map<String, Object> answer = ApiServer.ok(null);
            answer.put("ranks", Arrays.asList(tab));
            answer.put("diamond_amount", AppEndpoints.diamonds(r.server.getUser(r.userId())));
            answer.put("recharge", AppEndpoints.recharge());
            return answer;
        });
        // GiftController.requestSelectNumber: GET /api/gifts/options
        server.on("/api/gifts/options", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Object[] n : GIFT_NUMBERS) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("title", n[0]);
                item.put("num", n[1]);
                list.add(item);
            }
            Map<String, Object> answer = ApiServer.ok(null);
            answer.put("list", list);
            return answer;
        });
        // GiftController.sendGiftToUser: POST /api/gifts/send user_id, gift_id, num[, from, room_id]
        server.on("/api/gifts/send", r -> {
            Map<String, Object> sender = r.server.getUser(r.userId());
            Map<String, Object> receiver = r.server.getUser(r.intParam("user_id", 0));
            Object[] g = Arrays.stream(GIFTS).filter(x -> x[0].equals(r.param("gift_id"))).findFirst().orElse(null);
            int num = r.intParam("num", 0);
            if (sender == null) {
                return ApiServer.error(ApiServer.ERROR_NEED_LOGIN, "Please sign in");
            }
            if (receiver == null || receiver == sender) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "No such user");
            }
            if (g == null || num < 1) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "Please choose a gift");
            }
            Map<String, Object> refused = charge(sender, (int) g[2] * num);
            if (refused != null) {
                return refused;
            }
            // a gift sent from the gift panel marked "guard" (the profile's guard icon) makes the sender a guard
            if ("guard".equals(r.param("from"))) {
                DiscoveryEndpoints.guards(r.server).add(sender.get("id") + ">" + receiver.get("id"));
            }
            Map<String, Object> sent = gift(g, false);
            sent.put("num", num);
            sent.put("sender", sender);
            sent.put("receiver", receiver);
            sent.put("receiver_id", receiver.get("id"));
            sent.put("content", sender.get("nickname") + " sent " + receiver.get("nickname") + " " + g[1] + " x" + num);
            sentGifts(r.server).add(sent);
            // the receiver's gift list (MyGiftAuActivity: the user's user_gifts), a count per gift
            synchronized (receiver) {
                @SuppressWarnings("unchecked")
                List<Map<String, Object>> received = (List<Map<String, Object>>) receiver.computeIfAbsent("user_gifts", k -> new CopyOnWriteArrayList<>());
                Map<String, Object> kind = received.stream().filter(x -> g[0].equals(x.get("id"))).findFirst().orElse(null);
                if (kind == null) {
                    received.add(kind = gift(g, false));
                }
                kind.merge("num", num, (a, b) -> (int) a + (int) b);
            }
            CoreEndpoints.push(r.server, ((Number) receiver.get("id")).intValue(), "gift", "gift", sent);
            // the gift's row (a gift message: title, content) in the two users' private chat, stored and pushed to the
            // receiver as a chat message is, and to the sender, whose chat adds no row of its own for a gift. A chat's
            // gift panel asks as a profile's does (no from, no room_id), so each gift between two users leaves its row.
            Map<String, Object> row = ChatEndpoints.send(r.server, r.userId(), ((Number) receiver.get("id")).intValue(), "gift/normal",
                    ChatEndpoints.map("id", g[0], "name", g[1], "num", num, "title", g[1] + " x" + num, "content", sent.get("content")), null, null);
            CoreEndpoints.push(r.server, r.userId(), "chat", "chats", Collections.singletonList(row));
            Map<String, Object> answer = ApiServer.ok(sent);
            answer.put("diamond_amount", AppEndpoints.diamonds(sender));
            return answer;
        });
        // ApiServiceImpl.fetchBanners: GET /api/banners?location=
        server.on("/api/banners", r -> {
            Map<String, Object> answer = ApiServer.ok(null);
            answer.put("banners", banners(r.server, r.param("location")));
            return answer;
        });
        // RedPacketHolder.fetchVideoCategories: GET /api/user_search/video_category: the tabs of the P2P video page
        server.on("/api/user_search/video_category", r -> {
            Map<String, Object> answer = ApiServer.ok(null);
            answer.put("tabs", tabs(VIDEO_TABS));
            answer.put("users", new ArrayList<>());
            return answer;
        });
    }

    /**
     * Charges the sender the diamonds of a gift: null once paid, or the answer refusing a gift the sender cannot pay,
     * which asks to recharge (-402); a paid chat message is refused by it too.
     */
    static Map<String, Object> charge(Map<String, Object> sender, int diamonds) {
        synchronized (sender) {
            if (AppEndpoints.diamonds(sender) < diamonds) {
                Map<String, Object> refused = ApiServer.error(-402, "Not enough diamonds, please recharge");
                refused.put("recharge", AppEndpoints.recharge());
                return refused;
            }
            AppEndpoints.addDiamonds(sender, -diamonds);
            return null;
        }
    }

    static Map<String, Object> gift(Object[] g, boolean selected) {
        Map<String, Object> gift = new LinkedHashMap<>();
        gift.put("id", g[0]);
        gift.put("name", g[1]);
        gift.put("price", g[2]);
        gift.put("type", "normal");
        gift.put("max_amount", 9999);
        gift.put("is_selected", selected);
        return gift;
    }

    private static Map<String, Object> mic(ApiServer.Request r, boolean close) {
        Room room = rooms(r.server).get(r.intParam("id", 0));
        if (room == null || !room.seats.containsValue(r.userId())) {
            return ApiServer.error(ApiServer.ERROR_GENERAL, "You are not on a mic");
        }
        if (!close && room.silenced.contains(r.userId())) {
            return ApiServer.error(ApiServer.ERROR_GENERAL, "A manager has closed your mic");
        }
        room.micClosed.put(r.userId(), close);
        return ApiServer.ok(null);
    }

    /**
     * Places a call of the type (audio or video) from the caller to the callee, started from fr ("single": a
     * profile or chat, "fast": speed dating, "throw_ball": a caught ball), and rings the callee: the caller's answer, the call or why not.
     */
    static Map<String, Object> call(ApiServer server, int caller, int callee, String type, String fr) {
        if (server.getUser(callee) == null || callee == caller) {
            return ApiServer.error(ApiServer.ERROR_GENERAL, "No such user");
        }
        if (!"audio".equals(type) && !"video".equals(type)) {
            return ApiServer.error(ApiServer.ERROR_GENERAL, "Unknown call type");
        }
        Call call = new Call(caller, callee, type, fr);
        Object price = server.getUser(callee).get(type + "_price");
        call.price = price instanceof Number ? ((Number) price).intValue() : 0;
        // A caller whose diamonds would not pay a second of the call
        if (AppEndpoints.diamonds(server.getUser(caller)) * 60 < call.price) {
            return ApiServer.error(ApiServer.ERROR_GENERAL, "Not enough diamonds, please recharge");
        }
        synchronized (calls(server)) {
            // Neither side may be in a call that rings or runs.
            if (calls(server).values().stream().anyMatch(c -> ("call".equals(c.action) || "accept".equals(c.action))
                    && (c.caller == call.caller || c.callee == call.caller || c.caller == callee || c.callee == callee))) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "The line is busy, please try again later");
            }
            calls(server).put(call.id, call);
        }
        DiscoveryEndpoints.calls(server).put(call.id, call.caller + ">" + call.callee);
        RtcEngine.setInChannel("call_" + call.id, call.caller, true);
        push(server, call, call.callee);
        return ApiServer.ok(dialog(server, call, caller));
    }

    /**
     * Ends a ringing or running call (part 7's /api/dialogs/close): reason "timeout" or a close, told
     * to the side that did not end it (both when the server ends it: by 0). A running call's length is
     * taken from its answer to its end, and the caller is charged each minute begun, as far as the balance goes.
     */
    static void end(ApiServer server, String id, String reason, int by) {
        Call call = id == null ? null : calls(server).get(id);
        if (call != null && "accept".equals(call.action)) {
            Map<String, Object> caller = server.getUser(call.caller);
            synchronized (caller) {
                int due = Math.min(due(call), AppEndpoints.diamonds(caller));
                AppEndpoints.addDiamonds(caller, -due);
                call.fee += due;
            }
        }
        if (call != null && ("call".equals(call.action) || "accept".equals(call.action))) {
            call.action = "timeout".equals(reason) ? "timeout" : "close";
            // a user who hangs up leaves the channel at once; a call the server ends, each app leaves on the end
            if (by != 0) {
                RtcEngine.setInChannel("call_" + call.id, call.caller, false);
                RtcEngine.setInChannel("call_" + call.id, call.callee, false);
            }
            push(server, call, by == call.caller ? new int[]{call.callee} : by == call.callee ? new int[]{call.caller} : new int[]{call.caller, call.callee});
        }
    }

    /** Pushes the call, as the socket's "dialog" message that opens or updates the call screen, to the users. */
    static void push(ApiServer server, Call call, int... users) {
        for (int user : users) {
            Map<String, Object> dialog = dialog(server, call, user);
            dialog.put("mode", "full");
            CoreEndpoints.push(server, user, "dialog", "dialogs", Arrays.asList(dialog));
        }
    }

    private static Call callOf(ApiServer.Request r) {
        String id = r.param("id");
        return id == null ? null : calls(r.server).get(id);
    }

    /** The AgoraDialog a call is answered as to a user of it. */
    private static Map<String, Object> dialog(ApiServer server, Call call, int user) {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("id", call.id);
        fields.put("type", call.type);
        fields.put("action", call.action);
        fields.put("channel_no", "call_" + call.id);
        fields.put("token", "token_" + call.id);
        fields.put("sender", server.getUser(call.caller));
        fields.put("receiver", server.getUser(call.callee));
        fields.put("timeout", 60);
        fields.put("fr", call.fr);
        if ("fast".equals(call.fr)) {
            // what the called user's match screen (SpeedDatingView) shows
            Map<String, Object> matching = new LinkedHashMap<>();
            matching.put("content", server.getUser(call.caller).get("nickname") + " waited for a " + ("audio".equals(call.type) ? "voice" : call.type) + " call too");
            matching.put("matching_text", "It's a match!");
            fields.put("matching_info", matching);
        }
        fields.put("per_minute_price", call.price);
        fields.put("per_minute_price_text", call.price > 0 ? call.price + " diamonds/min" : "");
        fields.put("title", server.getUser(call.caller).get("nickname") + ("audio".equals(call.type) ? " invites you to a voice call" : " invites you to a video call"));
        fields.put("body", "reject".equals(call.action) ? "The call was declined" : "timeout".equals(call.action) ? "No answer" : "");
        fields.put("client_url", "app://dialogs/detail?id=" + call.id);
        // the caller evaluates the user called, once the call was answered
        fields.put("can_comment", user == call.caller && call.answeredAt > 0 && !"reject".equals(call.action));
        return fields;
    }

    /** Keeps an answered call's length so far and gives the diamonds due for each minute begun, less those charged. */
    private static int due(Call call) {
        call.seconds = (int) ((System.currentTimeMillis() - call.answeredAt) / 1000);
        return (call.seconds / 60 + 1) * call.price - call.fee;
    }

    /** Tab menus as the TabMenu bean reads them (title, style, url), the first one chosen. */
    static List<Map<String, Object>> tabs(String[][] rows) {
        List<Map<String, Object>> tabs = new ArrayList<>();
        for (String[] t : rows) {
            Map<String, Object> tab = new LinkedHashMap<>();
            tab.put("title", t[0]);
            tab.put("style", t[1]);
            tab.put("url", t[2]);
            tab.put("is_select", tabs.isEmpty());
            tabs.add(tab);
        }
        return tabs;
    }
}
