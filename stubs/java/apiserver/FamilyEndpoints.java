// Stand-in for the app's own API server: the endpoints of families and group chats (part 4):
// families (list, create, profile, update, disband), their members and roles, join applications
// and exit notices, the family chat, and the group chats with their members and messages. The
// paths and fields are those the app's ChatApiHolder (families) and GiftHolder (groups) send.
package apiserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps families and group chats in memory, in one State per server stored under "families", where
 * each Circle holds a family's or a chat room's fields, member roles, muted and blocked users,
 * applications, exit notices, messages and gifts. register maps each path to a handler. Family
 * handlers go through withFamily, which looks up the "id" parameter and locks that Circle; managed
 * and onMember add role checks on top of it, where a lower role number ranks higher. Group
 * handlers go through withGroup and managedGroup in the same way. family, group, member and brief
 * build the answer maps, and page cuts a list into pages of 20.
 */
public class FamilyEndpoints {

    public static final int PAGE_SIZE = 20;
    /** Roles as the app reads them: 1 patriarch, 2 elder, 3 member (0: not in the family). */
    static final String[] ROLE_TEXT = {"", "Patriarch", "Elder", "Member"};

    /** A family or a group chat: its fields, members (user id to role), muted and messages. */
    public static class Circle {
        public final int id;
        public final Map<String, Object> fields = new LinkedHashMap<>();
        public final Map<Integer, Integer> roles = new LinkedHashMap<>();
        public final List<Integer> muted = new ArrayList<>(), blacklist = new ArrayList<>(), signedIn = new ArrayList<>();
        /** Join applications and exit notices: user id, auth_status (0 pending, 1 agreed, 2 ignored). */
        public final List<Map<String, Object>> applications = new ArrayList<>(), exits = new ArrayList<>();
        public final List<Map<String, Object>> chats = new ArrayList<>();
        /** Gifts given here: sender, receiver (user ids) and value (diamonds). */
        public final List<Map<String, Object>> gifts = new ArrayList<>();

        Circle(int id) {
            this.id = id;
        }

        public int role(int userId) {
            return roles.getOrDefault(userId, 0);
        }
    }

    public static class State {
        public final Map<Integer, Circle> families = new ConcurrentHashMap<>(), groups = new ConcurrentHashMap<>();
        // Family ids start past the app's own Messages rows (user 3: families, 4: visited families),
        // which the app's deleteByUserId(family id) on leaving or a family message would hit.
        int nextFamily = 101, nextChat = 1;

        State() {
            // The public chat rooms of the group chat list.
            for (String name : new String[]{"Hi everybody", "Night owls"}) {
                Circle group = new Circle(groups.size() + 1);
                group.fields.put("name", name);
                group.fields.put("title", "Say hi in <b>" + name + "</b>");
                groups.put(group.id, group);
            }
        }
    }

    public static State state(ApiServer server) {
        return server.store("families", State::new);
    }

    /** Stores a family with its patriarch (and members, role 3) as a created one would be. */
    public static Circle addFamily(ApiServer server, String name, int patriarch, int... members) {
        State state = state(server);
        synchronized (state) {
            Circle family = new Circle(state.nextFamily++);
            family.fields.put("name", name);
            family.fields.put("descriptions", "");
            family.fields.put("visitor_pattern_status", 0);
            family.roles.put(patriarch, 1);
            for (int member : members) {
                family.roles.put(member, 3);
            }
            state.families.put(family.id, family);
            return family;
        }
    }

    public static void register(ApiServer server) {
        // ------------------------------------------------------------ family lists
        server.on("/api/families", r -> familyList(r, new ArrayList<>(state(r.server).families.values()), true));
        server.on("/api/families/recommend", r -> {
            List<Circle> list = new ArrayList<>(state(r.server).families.values());
            list.sort(Comparator.comparingInt((Circle c) -> c.chats.size() + c.roles.size()).reversed());
            return familyList(r, list, false);
        });
        server.on("/api/families/user", r -> {
            List<Circle> mine = new ArrayList<>();
            for (Circle family : state(r.server).families.values()) {
                if (family.role(r.userId()) > 0) {
                    mine.add(family);
                }
            }
            return familyList(r, mine, false);
        });
        // The families whose name holds the keyword, with the search as the result page's one tab.
        server.on("/api/families/search", r -> {
            String keyword = String.valueOf(r.param("keyword")).trim();
            List<Circle> found = new ArrayList<>();
            for (Circle family : state(r.server).families.values()) {
                if (!keyword.isEmpty() && String.valueOf(family.fields.get("name")).contains(keyword)) {
                    found.add(family);
                }
            }
            if (found.isEmpty()) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "No family found");
            }
            Map<String, Object> answer = familyList(r, found, false);
            Map<String, Object> tab = new LinkedHashMap<>();
            tab.put("title", "Search results");
            tab.put("url", "/api/families/search?keyword=" + URLEncoder.encode(keyword, StandardCharsets.UTF_8));
            answer.put("tabs", List.of(tab));
            return answer;
        });
        // ------------------------------------------------------------ create, profile, update
        server.on("/api/families/create", r -> {
            State state = state(r.server);
            synchronized (state) {
                for (Circle family : state.families.values()) {
                    if (family.role(r.userId()) > 0) {
                        return ApiServer.error(ApiServer.ERROR_GENERAL, "You are already in a family");
                    }
                }
                if ("GET".equals(r.method)) {
                    return ApiServer.ok(null);
                }
                String name = r.param("name") == null ? "" : r.param("name").trim();
                if (name.isEmpty() || name.length() > 12) {
                    return ApiServer.error(ApiServer.ERROR_GENERAL, "The name must have 1 to 12 characters");
                }
                for (Circle family : state.families.values()) {
                    if (name.equals(family.fields.get("name"))) {
                        return ApiServer.error(ApiServer.ERROR_GENERAL, "This name is taken");
                    }
                }
                Circle family = addFamily(r.server, name, r.userId());
                family.fields.put("avatar_url", r.param("avatar_url"));
                return withReason(family(r, family, r.userId()), "Family created");
            }
        });
        server.on("/api/families/profile", r -> family(r, null, r.intParam("user_id", r.userId())));
        server.on("/api/families/update", r -> managed(r, 2, family -> {
            for (String key : new String[]{"avatar_url", "descriptions"}) {
                if (r.param(key) != null) {
                    family.fields.put(key, r.param(key));
                }
            }
            if (r.param("name") != null) {
                if (family.role(r.userId()) != 1) {
                    return ApiServer.error(ApiServer.ERROR_GENERAL, "Only the patriarch can rename the family");
                }
                if (r.param("name").trim().isEmpty()) {
                    return ApiServer.error(ApiServer.ERROR_GENERAL, "The name must not be empty");
                }
                family.fields.put("name", r.param("name").trim());
            }
            if (r.param("open_tourist") != null) {
                family.fields.put("visitor_pattern_status", r.intParam("open_tourist", 0));
            }
            return withReason(family(r, family, r.userId()), "Saved");
        }));
        server.on("/api/families/disband", r -> managed(r, 1, family -> {
            state(r.server).families.remove(family.id);
            // The members' Messages drop the family's row, and its open pages tell them.
            for (int member : family.roles.keySet()) {
                CoreEndpoints.push(r.server, member, "family", "family", ChatEndpoints.map("action", "disband", "family_id", family.id,
                        "content", family.fields.get("name") + " was disbanded" + (r.param("content") == null ? "" : ": " + r.param("content"))));
            }
            return withReason(ApiServer.ok(null), "The family is disbanded");
        }));
        // ------------------------------------------------------------ joining and leaving
        server.on("/api/families/apply", r -> withFamily(r, family -> {
            int me = r.userId();
            if (family.role(me) > 0) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "You are already in this family");
            }
            if (family.blacklist.contains(me)) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "You cannot join this family");
            }
            for (Map<String, Object> application : family.applications) {
                if (application.get("id").equals(me) && Integer.valueOf(0).equals(application.get("auth_status"))) {
                    return ApiServer.error(ApiServer.ERROR_GENERAL, "You have applied already");
                }
            }
            family.applications.add(0, notice(r, me, 0, "Pending"));
            return withReason(ApiServer.ok(null), "Application sent");
        }));
        server.on("/api/families/auth_list", r -> managed(r, 2, family -> {
            List<Map<String, Object>> list = "exit_notify".equals(r.param("type")) ? family.exits : family.applications;
            Map<String, Object> answer = family(r, family, r.userId());
            answer.putAll(page(r, list, "members"));
            return answer;
        }));
        server.on("/api/families/auth", r -> managed(r, 2, family -> {
            int status = r.intParam("status", 0);
            if (status != 1 && status != 2) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "Unknown status");
            }
            List<Map<String, Object>> changed = new ArrayList<>();
            for (String id : String.valueOf(r.param("user_ids")).split(",")) {
                for (Map<String, Object> application : family.applications) {
                    if (String.valueOf(application.get("id")).equals(id.trim()) && Integer.valueOf(0).equals(application.get("auth_status"))) {
                        application.put("auth_status", status);
                        application.put("auth_status_text", status == 1 ? "Agreed" : "Ignored");
                        if (status == 1) {
                            family.roles.put((Integer) application.get("id"), 3);
                        }
                        changed.add(application);
                    }
                }
            }
            Map<String, Object> answer = family(r, family, r.userId());
            answer.put("members", changed);
            return withReason(answer, changed.isEmpty() ? "Nothing to review" : "Done");
        }));
        server.on("/api/families/exit", r -> withFamily(r, family -> {
            int me = r.userId();
            if (family.role(me) == 1) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "The patriarch cannot leave; transfer or disband the family");
            }
            if (family.roles.remove(me) == null) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "You are not in this family");
            }
            family.exits.add(0, notice(r, me, 4, "Left the family"));
            return withReason(ApiServer.ok(null), "You left the family");
        }));
        server.on("/api/families/join", r -> withFamily(r, family -> {
            int me = r.userId();
            boolean tourist = Integer.valueOf(1).equals(family.fields.get("visitor_pattern_status"));
            if (family.role(me) == 0 && (!tourist || family.blacklist.contains(me))) {
                Map<String, Object> answer = ApiServer.error(ApiServer.ERROR_GENERAL, "Join the family to enter its chat");
                answer.put("status", 1);
                return answer;
            }
            return family(r, family, me);
        }));
        server.on("/api/families/enter", r -> withFamily(r, family -> ApiServer.ok(null)));
        server.on("/api/families/daily_bonus", r -> withFamily(r, family -> {
            if (family.role(r.userId()) > 0 && !family.signedIn.contains(r.userId())) {
                family.signedIn.add(r.userId());
            }
            return family(r, family, r.userId());
        }));
        // ApiServiceImpl.shareFamily: POST /api/families/share user_id: the invited friend gets it in
        // Messages, a tip whose text opens the family's page.
        server.on("/api/families/share", r -> {
            if ("GET".equals(r.method)) {
                return family(r, null, r.userId());
            }
            State state = state(r.server);
            for (Circle family : state.families.values()) {
                if (family.role(r.userId()) > 0) {
                    String text = r.server.getUser(r.userId()).get("nickname") + " invites you to join the family " + family.fields.get("name");
                    ChatEndpoints.send(r.server, r.userId(), r.intParam("user_id", 0), "tip/content", ChatEndpoints.map("title", "Family invitation",
                            "content", "<a href=\"app://family/detail?family_id=" + family.id + "\">" + text + "</a>", "sub_content", text), null, null);
                    return withReason(ApiServer.ok(null), "Invitation sent");
                }
            }
            return ApiServer.error(ApiServer.ERROR_GENERAL, "You are not in a family");
        });
        // ApiController.fetchIntimacyList, the friends to invite: the user's mutual follows (part 7's follows),
        // each with the intimacy of the two (none is kept: 0).
        server.on("/api/friends/intimacy", r -> {
            Set<String> follows = DiscoveryEndpoints.follows(r.server);
            Set<Integer> ids = new TreeSet<>();
            for (String pair : follows) {
                String[] users = pair.split(">");
                if (users[0].equals(String.valueOf(r.userId())) && follows.contains(users[1] + ">" + users[0])) {
                    ids.add(Integer.parseInt(users[1]));
                }
            }
            List<Map<String, Object>> friends = new ArrayList<>();
            for (int id : ids) {
                Map<String, Object> friend = brief(r.server, id);
                Map<String, Object> intimacy = new LinkedHashMap<>();
                intimacy.put("intimacy", 0);
                intimacy.put("intimacy_text", "0");
                intimacy.put("show_intimacy_icon", false);
                friend.put("intimacy_info", intimacy);
                friend.put("following", true);
                friend.put("friend_status", 1);
                friends.add(friend);
            }
            return page(r, friends, "users");
        });
        // ------------------------------------------------------------ members and their management
        server.on("/api/families/members", r -> withFamily(r, family -> {
            List<Map<String, Object>> members = new ArrayList<>();
            for (int id : family.roles.keySet()) {
                members.add(member(r, family, id));
            }
            members.sort(Comparator.comparingInt(m -> (Integer) m.get("role")));
            Map<String, Object> answer = family(r, family, r.userId());
            answer.putAll(page(r, members, "members"));
            return answer;
        }));
        server.on("/api/families/black_list", r -> managed(r, 2, family -> {
            List<Map<String, Object>> members = new ArrayList<>();
            for (int id : family.blacklist) {
                members.add(member(r, family, id));
            }
            Map<String, Object> answer = family(r, family, r.userId());
            answer.putAll(page(r, members, "members"));
            return answer;
        }));
        server.on("/api/families/user_profile", r -> withFamily(r, family -> ApiServer.ok(member(r, family, r.intParam("user_id", 0)))));
        server.on("/api/families/set_elder", r -> onMember(r, 1, (family, user) -> {
            family.roles.put(user, r.intParam("status", 0) == 1 ? 2 : 3);
            return withReason(ApiServer.ok(null), r.intParam("status", 0) == 1 ? "Made an elder" : "No longer an elder");
        }));
        server.on("/api/families/forbidden", r -> onMember(r, 2, (family, user) -> {
            family.muted.remove(Integer.valueOf(user));
            if (r.intParam("forbidden", 0) == 1) {
                family.muted.add(user);
            }
            return withReason(ApiServer.ok(null), r.intParam("forbidden", 0) == 1 ? "Muted" : "Unmuted");
        }));
        server.on("/api/families/kick", r -> onMember(r, 2, (family, user) -> {
            family.roles.remove(user);
            family.muted.remove(Integer.valueOf(user));
            // The member's Messages drop the family's row, and its open pages tell the member.
            CoreEndpoints.push(r.server, user, "family", "family",
                    ChatEndpoints.map("action", "kick", "family_id", family.id, "content", "You were removed from " + family.fields.get("name")));
            return withReason(ApiServer.ok(null), "Removed from the family");
        }));
        server.on("/api/families/transfer", r -> onMember(r, 1, (family, user) -> {
            family.roles.put(user, 1);
            family.roles.put(r.userId(), 3);
            return withReason(ApiServer.ok(null), "The family is handed over");
        }));
        server.on("/api/families/black", r -> onMember(r, 2, (family, user) -> {
            family.roles.remove(user);
            if (!family.blacklist.contains(user)) {
                family.blacklist.add(user);
            }
            return withReason(ApiServer.ok(null), "Blocked");
        }));
        server.on("/api/families/un_black", r -> managed(r, 2, family -> {
            family.blacklist.remove(Integer.valueOf(r.intParam("user_id", 0)));
            return withReason(ApiServer.ok(null), "Unblocked");
        }));
        // ------------------------------------------------------------ rankings: members by the diamonds of their gifts
        server.on("/api/families/ranking", r -> withFamily(r, family -> ranking(r, family)));
        server.on("/api/groups/ranking", r -> withGroup(r, "group_id", group -> ranking(r, group)));
        server.on("/api/families/love_ranking", r -> withFamily(r, family -> loveRanking(r, family)));
        server.on("/api/groups/love_ranking", r -> withGroup(r, "group_id", group -> loveRanking(r, group)));
        // ------------------------------------------------------------ a family's voice room (VoiceRoomController)
        server.on("/api/voice_rooms/prepare", r -> {
            r.params.put("id", String.valueOf(r.param("family_id")));
            return managed(r, 2, family -> {
                Map<String, Object> fields = new LinkedHashMap<>();
                fields.put("id", String.valueOf(family.id));
                fields.put("tips", "Open a voice room for your family");
                fields.put("theme_min_length", 2);
                fields.put("theme_max_length", 15);
                return ApiServer.ok(fields);
            });
        });
        server.on("/api/voice_rooms/create", r -> {
            r.params.put("id", String.valueOf(r.param("family_id")));
            return managed(r, 2, family -> {
                String theme = r.param("theme") == null ? "" : r.param("theme").trim();
                if (theme.length() < 2 || theme.length() > 15) {
                    return ApiServer.error(ApiServer.ERROR_GENERAL, "The theme must have 2 to 15 characters");
                }
                family.fields.put("voice_room_id", family.id);
                family.fields.put("voice_room_status", 1);
                family.fields.put("voice_room_theme", theme);
                Map<String, Object> fields = new LinkedHashMap<>();
                fields.put("id", family.id);
                fields.put("family_id", family.id);
                fields.put("role", family.role(r.userId()));
                fields.put("channel_no", "family_" + family.id);
                pushRoom(r, family, roomEvent(r, family, "create", r.userId()));
                return withReason(ApiServer.ok(fields), "The voice room is open");
            });
        });
        // The room's id is its family's id: enter takes family_id, the others take the room's id.
        server.on("/api/voice_rooms/enter", r -> {
            r.params.put("id", String.valueOf(r.param("family_id")));
            return withFamily(r, family -> {
                if (family.role(r.userId()) == 0) {
                    return ApiServer.error(ApiServer.ERROR_GENERAL, "Join the family to enter its voice room");
                }
                if (!Integer.valueOf(1).equals(family.fields.get("voice_room_status"))) {
                    return ApiServer.error(ApiServer.ERROR_GENERAL, "The voice room is closed");
                }
                return ApiServer.ok(voiceRoom(r, family));
            });
        });
        server.on("/api/voice_rooms/exit", r -> withFamily(r, family -> {
            CallEndpoints.Room room = CallEndpoints.rooms(r.server).get(family.id);
            // Leaving the room leaves its seat; the members' apps find the seat by the user (number 0).
            if (room != null && room.seats.values().remove(r.userId())) {
                room.micClosed.remove(r.userId());
                pushSeat(r, family.id, "lower_mic", r.userId(), 0);
            }
            // and drops the request for one
            if (room != null && room.requests.remove(r.userId()) != null) {
                CallEndpoints.remind(r, family, room);
            }
            return ApiServer.ok(null);
        }));
        server.on("/api/voice_rooms/close", r -> managed(r, 2, family -> {
            if (!Integer.valueOf(1).equals(family.fields.get("voice_room_status"))) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "The voice room is closed");
            }
            family.fields.put("voice_room_id", 0);
            family.fields.put("voice_room_status", 0);
            family.fields.remove("voice_room_theme");
            CallEndpoints.rooms(r.server).remove(family.id);
            Map<String, Object> event = roomEvent(r, family, "close", r.userId());
            event.put("content", "The voice room is closed");
            pushRoom(r, family, event);
            return withReason(ApiServer.ok(null), "The voice room is closed");
        }));
        server.on("/api/voice_rooms/user_profile", r -> withFamily(r, family -> {
            int user = r.intParam("user_id", 0);
            CallEndpoints.Room room = CallEndpoints.rooms(r.server).get(family.id);
            Map<String, Object> profile = member(r, family, user);
            // 1 listener, 2 on a seat, 3 on the host seat.
            profile.put("voice_room_role", room == null || !room.seats.containsValue(user) ? 1 : Integer.valueOf(user).equals(room.seats.get(-1)) ? 3 : 2);
            profile.put("mic_status", room != null && room.seats.containsValue(user) && !room.micClosed.getOrDefault(user, false) ? 1 : 0);
            return ApiServer.ok(profile);
        }));
        // ------------------------------------------------------------ family chat
        server.on("/api/family_chats", r -> messages(r, state(r.server).families.get(r.intParam("family_id", 0)), "family_chats"));
        server.on("/api/family_chats/create", r -> send(r, state(r.server).families.get(r.intParam("family_id", 0)), "family_id"));
        server.on("/api/family_chats/recall", r -> recall(r, state(r.server).families.get(r.intParam("family_id", 0))));
        // ------------------------------------------------------------ gifts in the family chat and chat rooms (GiftController)
        for (String path : new String[]{"/api/families/gifts", "/api/groups/gifts"}) {
            server.on(path, r -> {
                List<Map<String, Object>> gifts = new ArrayList<>();
                for (Object[] g : CallEndpoints.GIFTS) {
                    gifts.add(CallEndpoints.gift(g, gifts.isEmpty()));
                }
                Map<String, Object> tab = new LinkedHashMap<>();
                tab.put("type", "normal");
                tab.put("title", "Gifts");
                tab.put("gifts", gifts);
                Map<String, Object> answer = ApiServer.ok(null);
                answer.put("ranks", List.of(tab));
                answer.put("diamond_amount", AppEndpoints.diamonds(r.server.getUser(r.userId())));
                answer.put("recharge", AppEndpoints.recharge());
                return answer;
            });
        }
        server.on("/api/families/send_gift", r -> sendGift(r, state(r.server).families.get(r.intParam("family_id", 0)), "family"));
        server.on("/api/groups/send_gift", r -> sendGift(r, state(r.server).groups.get(r.intParam("group_id", 0)), "group"));
        // ------------------------------------------------------------ group chats
        server.on("/api/groups", r -> {
            List<Map<String, Object>> groups = new ArrayList<>();
            for (Circle group : state(r.server).groups.values()) {
                groups.add(group(group, r.userId()));
            }
            return page(r, groups, "groups");
        });
        server.on("/api/groups/enter", r -> withGroup(r, "id", group -> {
            // The first user in a room manages it (may mute and remove members).
            group.roles.putIfAbsent(r.userId(), group.roles.isEmpty() ? 1 : 3);
            return ApiServer.ok(group(group, r.userId()));
        }));
        server.on("/api/groups/exit", r -> withGroup(r, "id", group -> {
            group.roles.remove(r.userId());
            return ApiServer.ok(null);
        }));
        server.on("/api/groups/users", r -> withGroup(r, "group_id", group -> {
            List<Map<String, Object>> users = new ArrayList<>();
            for (int id : group.roles.keySet()) {
                Map<String, Object> user = brief(r.server, id);
                // The member's contribution: the diamonds of the gifts given in the room.
                user.put("cost", String.valueOf(group.gifts.stream().filter(g -> g.get("sender").equals(id)).mapToInt(g -> (Integer) g.get("value")).sum()));
                if (r.param("sex") == null || r.param("sex").equals(String.valueOf(user.get("sex")))) {
                    users.add(user);
                }
            }
            return page(r, users, "users");
        }));
        server.on("/api/groups/user_profile", r -> withGroup(r, "group_id", group -> {
            int id = r.intParam("user_id", 0), me = r.userId();
            Map<String, Object> user = brief(r.server, id);
            user.put("forbidden", group.muted.contains(id));
            user.put("can_forbidden", manages(group, me, id));
            user.put("can_kick", manages(group, me, id));
            // Muting is free and neither action has a quota here: what is left is the other members not yet muted, and those in the room.
            user.put("punish_free_num_text", group.roles.keySet().stream().filter(m -> m != me && !group.muted.contains(m)).count() + " free left");
            user.put("kick_surplus_num_text", group.roles.keySet().stream().filter(m -> m != me).count() + " left");
            user.put("kick_tip", user.get("nickname") + " leaves the chat room and may enter it again");
            return ApiServer.ok(user);
        }));
        server.on("/api/groups/forbidden", r -> managedGroup(r, group -> {
            Integer user = r.intParam("user_id", 0);
            group.muted.remove(user);
            if (r.intParam("forbidden", 0) == 1) {
                group.muted.add(user);
            }
            Map<String, Object> answer = ApiServer.ok(null);
            answer.put("diamond", AppEndpoints.diamonds(r.server.getUser(r.userId())));
            return withReason(answer, r.intParam("forbidden", 0) == 1 ? "Muted" : "Unmuted");
        }));
        server.on("/api/groups/kick_out", r -> managedGroup(r, group -> {
            group.roles.remove(r.intParam("user_id", 0));
            // The removed member's chat shows the content and closes.
            CoreEndpoints.push(r.server, r.intParam("user_id", 0), "group", "group",
                    ChatEndpoints.map("action", "punish", "content", "You were removed from " + group.fields.get("name")));
            return withReason(ApiServer.ok(null), "Removed from the chat room");
        }));
        server.on("/api/group_chats", r -> messages(r, state(r.server).groups.get(r.intParam("group_id", 0)), "group_chats"));
        server.on("/api/group_chats/create", r -> send(r, state(r.server).groups.get(r.intParam("group_id", 0)), "group_id"));
        server.on("/api/group_chats/recall", r -> recall(r, state(r.server).groups.get(r.intParam("group_id", 0))));
    }

    interface MemberAction {
        Object apply(Circle family, int userId) throws Exception;
    }

    interface CircleAction {
        Object apply(Circle circle) throws Exception;
    }

    static Object withFamily(ApiServer.Request r, CircleAction action) throws Exception {
        Circle family = state(r.server).families.get(r.intParam("id", 0));
        if (family == null) {
            return ApiServer.error(ApiServer.ERROR_GENERAL, "The family does not exist");
        }
        synchronized (family) {
            return action.apply(family);
        }
    }

    /** Runs the action when the user's role in the family is at least maxRole (1 patriarch, 2 elder). */
    static Object managed(ApiServer.Request r, int maxRole, CircleAction action) throws Exception {
        return withFamily(r, family -> {
            int role = family.role(r.userId());
            if (role == 0 || role > maxRole) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, maxRole == 1 ? "Only the patriarch can do this" : "Only managers can do this");
            }
            return action.apply(family);
        });
    }

    /** A manager's action on another member (user_id), who must rank below the manager. */
    static Object onMember(ApiServer.Request r, int maxRole, MemberAction action) throws Exception {
        return managed(r, maxRole, family -> {
            int user = r.intParam("user_id", 0);
            if (family.role(user) == 0) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "The user is not in this family");
            }
            if (family.role(user) <= family.role(r.userId())) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "You cannot do this to this member");
            }
            return action.apply(family, user);
        });
    }

    static Object withGroup(ApiServer.Request r, String idParam, CircleAction action) throws Exception {
        Circle group = state(r.server).groups.get(r.intParam(idParam, 0));
        if (group == null) {
            return ApiServer.error(ApiServer.ERROR_GENERAL, "The chat room does not exist");
        }
        synchronized (group) {
            return action.apply(group);
        }
    }

    static Object managedGroup(ApiServer.Request r, CircleAction action) throws Exception {
        return withGroup(r, "group_id", group -> manages(group, r.userId(), r.intParam("user_id", 0))
                ? action.apply(group) : ApiServer.error(ApiServer.ERROR_GENERAL, "Only the room's manager can do this"));
    }

    /** The room's manager (role 1, its first user) may mute and remove the other users. */
    static boolean manages(Circle group, int me, int user) {
        return group.role(me) == 1 && user != me;
    }

    static Map<String, Object> withReason(Map<String, Object> answer, String reason) {
        answer.put("error_reason", reason);
        return answer;
    }

    /** A page (1-based "page") of the list under the given name, with the paging fields. */
    static Map<String, Object> page(ApiServer.Request r, List<?> list, String name) {
        int pages = Math.max(1, (list.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        int page = Math.min(Math.max(1, r.intParam("page", 1)), pages);
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put(name, new ArrayList<>(list.subList(Math.min(list.size(), (page - 1) * PAGE_SIZE), Math.min(list.size(), page * PAGE_SIZE))));
        fields.put("current_page", page);
        fields.put("total_page", pages);
        fields.put("total_entries", list.size());
        return ApiServer.ok(fields);
    }

    static Map<String, Object> brief(ApiServer server, int id) {
        Map<String, Object> stored = server.getUser(id);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", id);
        for (String key : new String[]{"nickname", "avatar_url", "sex", "age", "noble_level", "noble", "noble_frame_url", "noble_icon_url"}) {
            if (stored != null && stored.get(key) != null) {
                user.put(key, stored.get(key));
            }
        }
        return user;
    }

    static Map<String, Object> member(ApiServer.Request r, Circle family, int id) {
        Map<String, Object> user = brief(r.server, id);
        int role = family.role(id);
        user.put("role", role);
        user.put("role_text", ROLE_TEXT[role]);
        user.put("forbidden", family.muted.contains(id));
        return user;
    }

    static Map<String, Object> notice(ApiServer.Request r, int userId, int status, String text) {
        Map<String, Object> user = brief(r.server, userId);
        user.put("auth_status", status);
        user.put("auth_status_text", text);
        return user;
    }

    /** A family's open voice room as the user sees it (FamilyVoiceRoomP): the host seat (-1) and seats 1 to 4. */
    static Map<String, Object> voiceRoom(ApiServer.Request r, Circle family) {
        CallEndpoints.Room room = CallEndpoints.room(r.server, family.id);
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("id", family.id);
        fields.put("family_id", family.id);
        int role = family.role(r.userId());
        fields.put("role", role);
        fields.put("theme", family.fields.get("voice_room_theme"));
        fields.put("channel_no", "family_" + family.id);
        fields.put("token", "token_family_" + family.id);
        fields.put("auth_num", role == 1 || role == 2 ? room.requests.size() : 0);
        fields.put("host", seat(r, room, -1));
        List<Map<String, Object>> mics = new ArrayList<>();
        for (int number = 1; number <= 4; number++) {
            mics.add(seat(r, room, number));
        }
        fields.put("mics", mics);
        return fields;
    }

    /** The seats of the family's voice room: seat number (-1 the host's) to user id. */
    public static Map<Integer, Integer> voiceRoomSeats(ApiServer server, Circle family) {
        CallEndpoints.Room room = CallEndpoints.rooms(server).get(family.id);
        return room == null ? Map.of() : room.seats;
    }

    /** The members' requests for a seat of the family's voice room: user id to the seat asked for (0 any). */
    public static Map<Integer, Integer> voiceRoomRequests(ApiServer server, Circle family) {
        CallEndpoints.Room room = CallEndpoints.rooms(server).get(family.id);
        return room == null ? Map.of() : room.requests;
    }

    static Map<String, Object> seat(ApiServer.Request r, CallEndpoints.Room room, int number) {
        Integer user = room.seats.get(number);
        Map<String, Object> seat = user == null ? new LinkedHashMap<>() : brief(r.server, user);
        seat.put("user_id", user == null ? 0 : user);
        seat.put("number", number);
        seat.put("mic_status", user != null && !room.micClosed.getOrDefault(user, false) ? 1 : 0);
        return seat;
    }

    /** A voice_room socket message (VoiceRoom) about the family's room and a user. */
    static Map<String, Object> roomEvent(ApiServer.Request r, Circle family, String action, int userId) {
        Map<String, Object> event = brief(r.server, userId);
        event.put("action", action);
        event.put("id", family.id);
        event.put("family_id", family.id);
        event.put("user_id", userId);
        return event;
    }

    /** Sends a voice_room message to every member of the family (when the socket server runs). */
    static void pushRoom(ApiServer.Request r, Circle family, Map<String, Object> event) {
        for (int member : family.roles.keySet()) {
            pushTo(r, member, event);
        }
    }

    /** Sends a voice_room message to one user (when the socket server runs). */
    static void pushTo(ApiServer.Request r, int user, Map<String, Object> event) {
        CoreEndpoints.SocketHub hub = r.server.store("socket", () -> null);
        if (hub != null) {
            hub.push(user, "voice_room", "voice_room", event);
        }
    }

    /** Tells the members that a user took (upper_mic) or left (lower_mic) a seat of the room. */
    static void pushSeat(ApiServer.Request r, int roomId, String action, int userId, int number) {
        Circle family = state(r.server).families.get(roomId);
        if (family != null) {
            Map<String, Object> event = roomEvent(r, family, action, userId);
            event.put("number", number);
            event.put("mic_status", 1);
            pushRoom(r, family, event);
        }
    }

    /** A family as the user sees it: its fields, the user's role, the first members. */
    static Map<String, Object> family(ApiServer.Request r, Circle family, int userId) {
        if (family == null) {
            family = state(r.server).families.get(r.intParam("id", 0));
            if (family == null) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "The family does not exist");
            }
        }
        Map<String, Object> fields = new LinkedHashMap<>(family.fields);
        fields.put("id", family.id);
        int role = family.role(userId);
        fields.put("role", role == 0 && Integer.valueOf(1).equals(family.fields.get("visitor_pattern_status")) ? 4 : role);
        fields.put("role_text", ROLE_TEXT[role]);
        // Every family has a voice room; its patriarch and elders may open it.
        fields.put("is_support_voice_room", true);
        fields.put("can_create_voice_room", role == 1 || role == 2);
        // The user's standing (Family.status): 1 in good standing, 0 application pending, 4 left,
        // 5 removed; the family chat closes on the others with status_text.
        int status = role > 0 ? 1 : family.blacklist.contains(userId) ? 5 : 1;
        for (int i = family.applications.size() - 1; role == 0 && i >= 0; i--) {
            if (family.applications.get(i).get("id").equals(userId) && Integer.valueOf(0).equals(family.applications.get(i).get("auth_status"))) {
                status = 0;
            }
        }
        for (Map<String, Object> exit : family.exits) {
            status = role == 0 && status == 1 && exit.get("id").equals(userId) ? 4 : status;
        }
        fields.put("status", status);
        fields.put("status_text", status == 0 ? "Your application is pending" : status == 4 ? "You left this family" : status == 5 ? "You were removed from this family" : "");
        fields.put("user_num", family.roles.size());
        // The level grows with the family: one level per ten members.
        Map<String, Object> level = new LinkedHashMap<>();
        level.put("level", 1 + family.roles.size() / 10);
        level.put("molecule", family.roles.size() % 10);
        level.put("fraction", 10);
        fields.put("level_info", level);
        fields.put("max_user_num", 100);
        fields.put("sign_in", family.signedIn.contains(userId));
        int pending = 0;
        for (Map<String, Object> application : family.applications) {
            pending += Integer.valueOf(0).equals(application.get("auth_status")) ? 1 : 0;
        }
        fields.put("auth_num", role == 1 || role == 2 ? pending : 0);
        List<Map<String, Object>> members = new ArrayList<>();
        for (int id : family.roles.keySet()) {
            if (family.roles.get(id) == 1) {
                fields.put("patriarch_info", brief(r.server, id));
            }
            if (members.size() < 10) {
                members.add(member(r, family, id));
            }
        }
        fields.put("members", members);
        return ApiServer.ok(fields);
    }

    static Map<String, Object> familyList(ApiServer.Request r, List<Circle> families, boolean withTabs) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Circle family : families) {
            Map<String, Object> fields = family(r, family, r.userId());
            // The row's button opens the family's page.
            Map<String, Object> button = new LinkedHashMap<>();
            button.put("content", family.role(r.userId()) > 0 ? "Enter" : "Join");
            button.put("is_highlight", family.role(r.userId()) == 0);
            button.put("client_url", "app://family/detail?family_id=" + family.id);
            fields.put("button_info", button);
            list.add(fields);
        }
        Map<String, Object> answer = page(r, list, "families");
        if (withTabs) {
            Map<String, Object> tab = new LinkedHashMap<>();
            tab.put("title", "Recommended");
            tab.put("url", "/api/families/recommend");
            List<Map<String, Object>> tabs = new ArrayList<>();
            tabs.add(tab);
            answer.put("tabs", tabs);
        }
        return answer;
    }

    static Map<String, Object> group(Circle group, int userId) {
        Map<String, Object> fields = new LinkedHashMap<>(group.fields);
        fields.put("id", group.id);
        fields.put("online_user_num_text", group.roles.size() + " online");
        fields.put("manager", group.role(userId) == 1);
        return fields;
    }

    /** The circle's members ranked by the diamonds of the gifts each gave there (fortune) or received there (charm). */
    static Map<String, Object> ranking(ApiServer.Request r, Circle circle) {
        String side = "charm".equals(r.param("type")) ? "receiver" : "sender";
        Map<Integer, Integer> diamonds = new LinkedHashMap<>();
        synchronized (circle) {
            for (int member : circle.roles.keySet()) {
                diamonds.put(member, 0);
            }
            for (Map<String, Object> gift : circle.gifts) {
                diamonds.merge((Integer) gift.get(side), (Integer) gift.get("value"), Integer::sum);
            }
        }
        List<Map<String, Object>> users = new ArrayList<>();
        diamonds.entrySet().stream().sorted(Map.Entry.<Integer, Integer>comparingByValue().reversed()).forEach(e -> {
            Map<String, Object> user = brief(r.server, e.getKey());
            user.put("rank_value_text", String.valueOf(e.getValue()));
            users.add(user);
        });
        return page(r, users, "users");
    }

    /** The pairs of giver and receiver, ranked by the diamonds of the gifts between them in the circle. */
    static Map<String, Object> loveRanking(ApiServer.Request r, Circle circle) {
        Map<String, int[]> pairs = new LinkedHashMap<>();
        synchronized (circle) {
            for (Map<String, Object> gift : circle.gifts) {
                int sender = (Integer) gift.get("sender"), receiver = (Integer) gift.get("receiver");
                pairs.computeIfAbsent(Math.min(sender, receiver) + "-" + Math.max(sender, receiver),
                        k -> new int[]{sender, receiver, 0})[2] += (Integer) gift.get("value");
            }
        }
        List<Map<String, Object>> loves = new ArrayList<>();
        pairs.values().stream().sorted((a, b) -> b[2] - a[2]).forEach(pair -> {
            Map<String, Object> love = new LinkedHashMap<>();
            for (int side = 0; side < 2; side++) {
                String prefix = side == 0 ? "left_" : "right_";
                Map<String, Object> user = brief(r.server, pair[side]);
                love.put(prefix + "user_id", pair[side]);
                love.put(prefix + "nickname", user.get("nickname"));
                love.put(prefix + "avatar", user.get("avatar_url"));
                love.put(prefix + "sex", user.get("sex"));
            }
            love.put("rank_value_text", String.valueOf(pair[2]));
            loves.add(love);
        });
        return page(r, loves, "users");
    }

    /**
     * A gift sent in a family or group chat to the members named (user_id, user_ids) or to all of
     * them (type=all, of one sex when given): paid from the giver's diamonds for each receiver,
     * kept for the love ranking and pushed to the members.
     */
    static Object sendGift(ApiServer.Request r, Circle circle, String type) {
        Object[] g = Arrays.stream(CallEndpoints.GIFTS).filter(x -> x[0].equals(r.param("gift_id"))).findFirst().orElse(null);
        int num = r.intParam("num", 0), me = r.userId();
        if (circle == null) {
            return ApiServer.error(ApiServer.ERROR_GENERAL, "The chat does not exist");
        }
        if (g == null || num < 1) {
            return ApiServer.error(ApiServer.ERROR_GENERAL, "Please choose a gift");
        }
        synchronized (circle) {
            if (circle.role(me) == 0) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "family".equals(type) ? "Join the family to send gifts here" : "Enter the chat room first");
            }
            String ids = r.param("user_ids") != null ? r.param("user_ids") : r.param("user_id");
            String sex = r.param("sex");
            List<Integer> receivers = new ArrayList<>();
            for (int member : circle.roles.keySet()) {
                boolean chosen = "all".equals(r.param("type"))
                        ? sex == null || sex.equals(String.valueOf(r.server.getUser(member).get("sex")))
                        : ids != null && Arrays.asList(ids.split(",")).contains(String.valueOf(member));
                if (chosen && member != me) {
                    receivers.add(member);
                }
            }
            if (receivers.isEmpty()) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "Please choose who receives the gift");
            }
            Map<String, Object> sender = r.server.getUser(me);
            int value = (int) g[2] * num;
            Map<String, Object> refused = CallEndpoints.charge(sender, value * receivers.size());
            if (refused != null) {
                return refused;
            }
            for (int receiver : receivers) {
                Map<String, Object> given = new LinkedHashMap<>();
                given.put("sender", me);
                given.put("receiver", receiver);
                given.put("value", value);
                circle.gifts.add(given);
            }
            Map<String, Object> sent = CallEndpoints.gift(g, false);
            Map<String, Object> receiver = brief(r.server, receivers.get(0));
            sent.put("type", type);
            sent.put(type + "_id", circle.id);
            sent.put("num", num);
            sent.put("sender", brief(r.server, me));
            sent.put("receiver", receiver);
            sent.put("receiver_id", receivers.size() == 1 ? receivers.get(0) : 0);
            sent.put("content", sender.get("nickname") + " sent " + (receivers.size() == 1 ? receiver.get("nickname") : receivers.size() + " members")
                    + " " + g[1] + " x" + num);
            for (int member : circle.roles.keySet()) {
                if (member != me) {
                    CoreEndpoints.push(r.server, member, "gift", "gift", sent);
                }
            }
            Map<String, Object> answer = ApiServer.ok(sent);
            answer.put("diamond_amount", AppEndpoints.diamonds(sender));
            return answer;
        }
    }

    /** The 20 messages before chat_id (the latest without it), oldest first. */
    static Object messages(ApiServer.Request r, Circle circle, String name) {
        if (circle == null) {
            return ApiServer.error(ApiServer.ERROR_GENERAL, "The chat does not exist");
        }
        synchronized (circle) {
            int end = circle.chats.size();
            String before = r.param("chat_id");
            for (int i = 0; before != null && i < circle.chats.size(); i++) {
                if (before.equals(circle.chats.get(i).get("id"))) {
                    end = i;
                }
            }
            Map<String, Object> fields = new LinkedHashMap<>();
            fields.put(name, new ArrayList<>(circle.chats.subList(Math.max(0, end - PAGE_SIZE), end)));
            return ApiServer.ok(fields);
        }
    }

    static Object send(ApiServer.Request r, Circle circle, String idName) {
        if (circle == null) {
            return ApiServer.error(ApiServer.ERROR_GENERAL, "The chat does not exist");
        }
        int me = r.userId();
        synchronized (circle) {
            boolean family = "family_id".equals(idName);
            boolean tourist = family && Integer.valueOf(1).equals(circle.fields.get("visitor_pattern_status"));
            if (circle.role(me) == 0 && !tourist) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, family ? "Join the family to speak here" : "Enter the chat room first");
            }
            if (circle.muted.contains(me)) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "You are muted");
            }
            String type = r.param("content_type") == null ? "text" : r.param("content_type");
            if (type.startsWith("text") && (r.param("content") == null || r.param("content").trim().isEmpty())) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "The message is empty");
            }
            Map<String, Object> chat = new LinkedHashMap<>();
            State state = state(r.server);
            synchronized (state) {
                // A family chat's id starts with "f" (ChatMsgDM.isFamily: its Messages row is the family's).
                chat.put("id", (family ? "f" : "") + state.nextChat++);
            }
            for (String key : new String[]{"content_type", "content", "client_seq", "mention_ids", "file_oss_url", "size"}) {
                if (r.param(key) != null) {
                    chat.put(key, r.param(key));
                }
            }
            if (r.param("local_id") != null) {
                chat.put("local_id", Long.parseLong(r.param("local_id")));
            }
            chat.put("created_at", System.currentTimeMillis());
            chat.put(idName, circle.id);
            chat.put("sender", brief(r.server, me));
            if (family) {
                // The members' Messages keep the family's row by it (WebSocketManager's family_chats).
                Map<String, Object> brief = new LinkedHashMap<>(circle.fields);
                brief.put("id", circle.id);
                chat.put("family", brief);
            }
            circle.chats.add(chat);
            // The other members get the message through the socket (when the socket server runs); in a
            // family its sender too (the app keeps the family's row in Messages by it), and a red packet's
            // sender, as the app adds no sent packet itself.
            CoreEndpoints.SocketHub hub = r.server.store("socket", () -> null);
            for (int member : circle.roles.keySet()) {
                if (hub != null && (member != me || family || type.startsWith("red_packet/"))) {
                    hub.push(member, family ? "family_chats" : "group_chats", family ? "family_chats" : "group_chats", List.of(chat));
                }
            }
            return ApiServer.ok(chat);
        }
    }

    static Object recall(ApiServer.Request r, Circle circle) {
        if (circle == null) {
            return ApiServer.error(ApiServer.ERROR_GENERAL, "The chat does not exist");
        }
        synchronized (circle) {
            for (Map<String, Object> chat : circle.chats) {
                if (String.valueOf(chat.get("id")).equals(r.param("id"))) {
                    int sender = (Integer) ((Map<?, ?>) chat.get("sender")).get("id");
                    int role = circle.role(r.userId());
                    if (sender != r.userId() && (role == 0 || role > 2)) {
                        return ApiServer.error(ApiServer.ERROR_GENERAL, "You cannot recall this message");
                    }
                    circle.chats.remove(chat);
                    Map<String, Object> answer = ApiServer.ok(chat);
                    answer.put("action", "recall");
                    return answer;
                }
            }
            return ApiServer.error(ApiServer.ERROR_GENERAL, "The message does not exist");
        }
    }
}
