// Stand-in for the app's own API server: the endpoints of part 5 (profile editing, album, user
// detail with follow, profile completion, medals, real-name and real-person verification, video
// goddess application and settings).
package apiserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ProfileEndpoints {

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }

    /** The photos of each user's album: id, file_url, status (0 in review, 1 passed). */
    public static List<Map<String, Object>> albums(ApiServer server, int userId) {
        Map<Integer, List<Map<String, Object>>> all = server.store("profile.albums", HashMap::new);
        synchronized (all) {
            return all.computeIfAbsent(userId, k -> new ArrayList<>());
        }
    }

    /** The medals of each user (as the Medals bean: id, name, icon_url, describe, is_possess...). */
    public static List<Map<String, Object>> medals(ApiServer server, int userId) {
        Map<Integer, List<Map<String, Object>>> all = server.store("profile.medals", HashMap::new);
        synchronized (all) {
            return all.computeIfAbsent(userId, k -> new ArrayList<>());
        }
    }

    /** The remarks, by "writer>user": the name the writer gave the user, for the writer's eyes only. */
    public static Map<String, String> remarks(ApiServer server) {
        return server.store("profile.remarks", ConcurrentHashMap::new);
    }

    static Map<String, Object> tag(String name, String... values) {
        return map("tag_url", "", "back_color", "#F5F5F5", "text_color", "#666666", "max_select_count", 3, "list", new ArrayList<>(Arrays.asList(values)));
    }

    /** The numbers from..to, each followed by its unit (18岁, 170cm): the options of a number row. */
    private static List<String> range(int from, int to, String unit) {
        List<String> options = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            options.add(i + unit);
        }
        return options;
    }

    /** The height as the rows show it (edit profile's 身高, the Home rows): as picked (170cm), none yet: empty. */
    static Object heightText(Map<String, Object> user) {
        return user.getOrDefault("height", "");
    }

    private static Map<String, Object> me(ApiServer.Request request) {
        return request.server.getUser(request.userId());
    }

    public static void register(ApiServer server) {
        AtomicInteger nextId = server.store("profile.next_id", () -> new AtomicInteger(1));

        // ApiController.getUserInfo (both overloads): GET /api/users/profile[?user_id=..]; the user
        // with whether the session user follows them (the follows of /api/friends/follow, part 7) and
        // greeted them (/api/chats/ring), and their album.
        server.on("/api/users/profile", request -> {
            int id = request.intParam("user_id", 0);
            if (id == 0) {
                id = request.userId();
                if (id == 0) {
                    return ApiServer.error(ApiServer.ERROR_NEED_LOGIN, "not logged in");
                }
            }
            Map<String, Object> user = request.server.getUser(id);
            if (user == null) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "user " + id + " does not exist");
            }
            Map<String, Object> answer = ApiServer.ok(user);
            // another user looking at this profile is one of its visitors (part 7's visits), offered
            // to greet them with the viewer's own chat cards
            if (request.userId() != 0 && id != request.userId()) {
                DiscoveryEndpoints.visits(request.server).add(request.userId() + ">" + id);
                answer.put("free_chat_num", me(request).getOrDefault("free_chat_num", 0));
            }
            // a chat offers the viewer its quick-reply row (with the add cell of /api/quick_replies)
            if ("chat".equals(request.param("from"))) {
                answer.put("show_quick_reply", true);
            }
            // one's own profile offers no follow: the user counts as followed by themselves
            answer.put("following", id == request.userId() || DiscoveryEndpoints.follows(request.server).contains(request.userId() + ">" + id));
            answer.put("is_ringed", AppEndpoints.greeted(request.server, request.userId(), id));
            answer.put("albums", new ArrayList<>(albums(request.server, id)));
            // the counts of the Me tab, from the follows kept by part 7 (no intimacy is kept: 0)
            Set<String> follows = DiscoveryEndpoints.follows(request.server);
            String me = id + ">", mine = ">" + id;
            answer.put("my_follow_num", String.valueOf(follows.stream().filter(f -> f.startsWith(me)).count()));
            answer.put("follow_me_num", String.valueOf(follows.stream().filter(f -> f.endsWith(mine)).count()));
            answer.put("friend_num", String.valueOf(follows.stream().filter(f -> f.startsWith(me)
                    && follows.contains(f.substring(me.length()) + mine)).count()));
            answer.putIfAbsent("intimacy_num", "0");
            // the Me tab's real-person badge: the state that /api/users/real_person_auth stores (none
            // yet: -1, whose tap opens the verification screen)
            if (id == request.userId()) {
                // the fans who came since she last opened her fans list (the Me tab's tip, the fans tab's dot)
                answer.put("new_follow_me_num", DiscoveryEndpoints.newFans(request.server, id).size());
                answer.put("real_person_info", map("real_person_status", user.getOrDefault("real_person_status", -1),
                        "real_person_status_text", user.getOrDefault("real_person_status_text", "Not verified"),
                        "client_url", "app://users/real_person_auth"));
            }
            // the wallet and recharge tiles of the Me tab: the user's gold and diamonds
            int gold = AppEndpoints.amount(user, "gold_info"), diamonds = AppEndpoints.diamonds(user);
            answer.put("gold_info", map("amount", gold, "title", "My wallet", "description", gold + " coins"));
            answer.put("diamond_info", map("amount", diamonds, "title", "Recharge", "description", diamonds + " diamonds"));
            // the rows of the fee settings: the text of the option each price is (none set: the free one)
            for (String type : new String[]{"chat_price", "video_price", "audio_price"}) {
                answer.putIfAbsent(type + "_text", SettingsEndpoints.priceText(request.server, type, user.getOrDefault(type, 0)));
            }
            // the first of the user's guards (part 7's guards) and the link of the guard icon: the gift
            // panel marked "guard", whose gift makes the sender a guard (/api/gifts/send)
            Map<String, Object> guard = map("click_url", "app://gifts?fr=guard&user_id=" + id);
            DiscoveryEndpoints.guards(request.server).stream().filter(g -> g.endsWith(mine)).findFirst()
                    .map(g -> request.server.getUser(Integer.parseInt(g.split(">")[0])))
                    .ifPresent(by -> guard.putAll(map("id", by.get("id"), "nickname", by.get("nickname"), "avatar_url", by.getOrDefault("avatar_url", ""))));
            answer.put("guard_info", guard);
            // the rows of the settings page (MySettingActivityCMM) that the server lists for every user
            answer.putIfAbsent("setting_menus", Arrays.asList(map("title", "Phone number", "url", "app://users/bind_mobile"),
                    map("title", "Call fees", "url", "app://users/fee_set"), map("title", "Cover video", "url", "app://users/cover_video")));
            for (String group : new String[]{"personal_tags", "sports", "musics", "foots", "movies", "books", "tours"}) {
                answer.putIfAbsent(group, tag(group));
            }
            // no hometown yet: empty names, as a new user's (edit profile joins them into its 家乡 row)
            answer.putIfAbsent("home_province_name", "");
            answer.putIfAbsent("home_city_name", "");
            // the age as the Home rows show it (24岁); none yet (a sign-up without one): edit profile's 年龄 row reads Not set
            if (!"".equals(user.getOrDefault("age", ""))) {
                answer.put("age_text", user.get("age") + "岁");
            }
            // the texts of edit profile's 性别, 身高 and 体重 rows: the stored sex (1 male, 0 female; none yet: Not set)
            // and the height and weight as picked (170cm, 60kg)
            String sex = String.valueOf(user.get("sex"));
            if ("1".equals(sex) || "0".equals(sex)) {
                answer.put("sex_text", "1".equals(sex) ? "Male" : "Female");
            }
            answer.put("height_text", heightText(user));
            answer.put("weight_text", user.getOrDefault("weight", ""));
            return answer;
        });
        // ApiController.setRemark: POST /api/friends/remark user_id, remark (kept for the writer only:
        // the answers that send the user carry the asking user's remark, see ApiServer.markFollowing)
        server.on("/api/friends/remark", request -> {
            int id = request.intParam("user_id", 0);
            if (request.server.getUser(id) == null) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "no such user");
            }
            remarks(request.server).put(request.userId() + ">" + id, request.params.getOrDefault("remark", ""));
            return ApiServer.ok(null);
        });

        // ApiController.fetchUserOption: GET /api/users/options[?option_type=..]: the choices of the
        // profile editor (its option rows, in the texts that the rows show, and the hometowns), the
        // voice tag, the cover video, the goddess price, and the prices of the fee settings (part 6).
        server.on("/api/users/options", request -> {
            String type = request.params.getOrDefault("option_type", "");
            Map<String, List<Map<String, Object>>> prices = SettingsEndpoints.priceOptions(request.server);
            Map<String, Object> me = me(request);
            if (prices.containsKey(type)) {
                return ApiServer.ok(map("price_options", prices.get(type)));
            } else if ("video_dating_price".equals(type)) {
                List<Map<String, Object>> options = new ArrayList<>();
                for (int price : new int[]{50, 100, 200}) {
                    options.add(map("price", price, "price_text", price + " coins/min"));
                }
                return ApiServer.ok(map("price_options", options));
            } else if ("audio_tag".equals(type)) {
                return ApiServer.ok(map("audio_tag_options", Arrays.asList("Say hello to everyone", "Read a line of your favourite poem"),
                        "min_duration", 3, "max_duration", 30));
            } else if ("cover_video".equals(type)) {
                return ApiServer.ok(map("min_duration", 5, "max_duration", 15, "examples",
                        Arrays.asList(map("title", "Walk in the park", "preview_image_url", "", "cover_video_url", ""))));
            } else if (!type.isEmpty()) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "unknown option_type");
            }
            List<Map<String, Object>> jobs = Arrays.asList(
                    map("job_title", "IT", "jobs", Arrays.asList("Engineer", "Designer", "Tester")),
                    map("job_title", "Arts", "jobs", Arrays.asList("Writer", "Musician", "Photographer")));
            List<Map<String, Object>> hometown = new ArrayList<>();
            for (String[] province : new String[][]{{"Guangdong", "Guangzhou", "Shenzhen", "Zhuhai"},
                    {"Zhejiang", "Hangzhou", "Ningbo", "Wenzhou"}, {"Sichuan", "Chengdu", "Mianyang", "Leshan"}}) {
                List<Map<String, Object>> cities = new ArrayList<>();
                for (int i = 1; i < province.length; i++) {
                    cities.add(map("city_name", province[i]));
                }
                hometown.add(map("province_name", province[0], "cities", cities));
            }
            return ApiServer.ok(map("nickname", me == null ? "" : me.get("nickname"), "nickname_max_limit", 10,
                    "nickname_limit_text", "At most 10 characters", "information_progress", 40,
                    "information_progress_text", "Profile 40% complete", "occupations", jobs,
                    "personal_tags", tag("Personality", "Cheerful", "Quiet", "Funny", "Gentle"),
                    "sports", tag("Sports", "Running", "Swimming", "Yoga"),
                    "musics", tag("Music", "Pop", "Rock", "Jazz"), "hometown", hometown,
                    "age", range(18, 60, "岁"), "height", range(140, 200, "cm"), "weight", range(35, 120, "kg"),
                    "physique", Arrays.asList("Slim", "Average", "Athletic", "Curvy", "Heavyset"),
                    "attractive_part", Arrays.asList("Eyes", "Smile", "Lips", "Hands", "Legs", "Hair"),
                    "income", Arrays.asList("Under 50k", "50k-100k", "100k-200k", "200k-500k", "Over 500k"),
                    "education", Arrays.asList("High school", "College", "Bachelor", "Master", "Doctorate"),
                    "marriage", Arrays.asList("Single", "In a relationship", "Married", "Divorced"),
                    "living", Arrays.asList("With parents", "Alone", "With friends", "In a dormitory"),
                    "cohabitation", Arrays.asList("Accept", "Depends", "Don't accept"),
                    "appointment", Arrays.asList("Accept", "Depends", "Don't accept"),
                    "house", Arrays.asList("Own a house", "Renting", "With family"),
                    "car", Arrays.asList("Own a car", "No car yet")));
        });

        // ApiController.getRandomNickname / completeProfile: profile completion after sign-up
        server.on("/api/users/random_nickname", request -> {
            Map<String, Object> me = me(request);
            Object avatar = me == null ? null : me.get("avatar_url");
            return ApiServer.ok(map("nickname", "User" + (1000 + nextId.getAndIncrement()), "avatar_url", avatar == null ? "" : avatar));
        });
        server.on("/api/users/complete_profile", request -> {
            Map<String, Object> me = me(request);
            if (me == null) {
                return ApiServer.error(ApiServer.ERROR_NEED_LOGIN, "not logged in");
            }
            String nickname = request.params.getOrDefault("nickname", "").trim();
            int sex = request.intParam("sex", -1);
            if (nickname.isEmpty() || (sex != 0 && sex != 1)) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "Nickname and sex are required");
            }
            me.put("nickname", nickname);
            me.put("sex", sex);
            me.put("age", request.params.getOrDefault("age", ""));
            if (request.param("avatar_oss_url") != null) {
                me.put("avatar_url", request.param("avatar_oss_url"));
            }
            // a new user is offered today's fate (the users of the other sex to greet) over the socket
            if (Boolean.TRUE.equals(me.get("is_new_user"))) {
                AppEndpoints.offerTodayFate(request.server, request.userId());
            }
            return request.server.answer("/api/users/profile", Map.of("sid", request.param("sid")));
        });

        // ApiController album calls: list, add (file_oss_url), delete (id), order (ids)
        server.on("/api/albums", request -> {
            int id = request.intParam("user_id", request.userId());
            return ApiServer.ok(map("albums", new ArrayList<>(albums(request.server, id)), "max_album_num", 8));
        });
        server.on("/api/albums/create", request -> {
            String file = DynamicEndpoints.address(request.server, request.param("file_oss_url"));
            if (file == null || file.isEmpty()) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "No photo given");
            }
            Map<String, Object> album = map("id", String.valueOf(nextId.getAndIncrement()), "file_url", file, "status", 0);
            albums(request.server, request.userId()).add(album);
            return ApiServer.ok(map("albums", Arrays.asList(album)));
        });
        server.on("/api/albums/delete", request -> {
            String id = request.param("id");
            if (!albums(request.server, request.userId()).removeIf(a -> a.get("id").equals(id))) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "No such photo");
            }
            return ApiServer.ok(null);
        });
        server.on("/api/albums/rank", request -> {
            List<Map<String, Object>> list = albums(request.server, request.userId());
            List<String> ids = Arrays.asList(request.params.getOrDefault("ids", "").split(","));
            list.sort((a, b) -> Integer.compare(ids.indexOf(a.get("id")), ids.indexOf(b.get("id"))));
            return ApiServer.ok(null);
        });

        // ApiController.fetchMedals / fetchMedalDetail: GET /api/medals?user_id=&page=, /api/medals/detail?user_id=&id=
        server.on("/api/medals", request -> {
            int id = request.intParam("user_id", request.userId());
            return ApiServer.ok(map("medals", new ArrayList<>(medals(request.server, id)), "current_page", 1, "total_page", 1));
        });
        server.on("/api/medals/detail", request -> {
            String id = request.params.getOrDefault("id", "");
            for (Map<String, Object> medal : medals(request.server, request.intParam("user_id", request.userId()))) {
                if (String.valueOf(medal.get("id")).equals(id)) {
                    return ApiServer.ok(medal);
                }
            }
            return ApiServer.error(ApiServer.ERROR_GENERAL, "No such medal");
        });

        // ApiController.getUploadIdCard / submitIdCard: GET|POST /api/users/id_card
        server.on("/api/users/id_card", request -> {
            Map<String, Object> me = me(request);
            if (me == null) {
                return ApiServer.error(ApiServer.ERROR_NEED_LOGIN, "not logged in");
            }
            if (request.param("id_no") != null) {
                String idNo = request.param("id_no");
                if (request.params.getOrDefault("name", "").trim().isEmpty() || !idNo.matches("\\d{17}[\\dXx]")) {
                    return ApiServer.error(ApiServer.ERROR_GENERAL, "The name or ID number is not valid");
                }
                me.put("id_card_images", request.param("hold_face_image_oss_url") + "," + request.param("face_image_oss_url"));
                me.put("id_card_status", 0);
                me.put("id_card_status_text", "In review");
            }
            Object status = me.getOrDefault("id_card_status", -1);
            return ApiServer.ok(map("auth", status, "auth_text", me.getOrDefault("id_card_status_text", "Not verified")));
        });
        // CertifyApi (face verification through Alipay, VerifyManager): POST /api/users/certify
        // cert_name, cert_no, return_url starts a verification and hands the page of the outside
        // service (here a page of this server); /api/users/certify_verify certify_id, verify_no
        // answers its result: passed for a valid name and number, which marks the user verified.
        Map<String, Map<String, Object>> certifies = server.store("profile.certifies", HashMap::new);
        server.on("/api/users/certify", request -> {
            Map<String, Object> me = me(request);
            if (me == null) {
                return ApiServer.error(ApiServer.ERROR_NEED_LOGIN, "not logged in");
            }
            String id = "c" + nextId.getAndIncrement();
            boolean valid = !request.params.getOrDefault("cert_name", "").trim().isEmpty()
                    && request.params.getOrDefault("cert_no", "").matches("\\d{17}[\\dXx]");
            synchronized (certifies) {
                certifies.put(id, map("user", me, "verify_no", "v" + id, "status", valid ? 1 : 2));
            }
            Map<String, Object> answer = ApiServer.ok(map("certify_id", id, "verify_no", "v" + id));
            answer.put("redirect_url", request.server.getBaseUrl() + "/alipay/certify?certify_id=" + id);
            return answer;
        });
        server.on("/api/users/certify_verify", request -> {
            Map<String, Object> certify;
            synchronized (certifies) {
                certify = certifies.get(request.params.getOrDefault("certify_id", ""));
            }
            if (certify == null || certify.get("user") != me(request) || !certify.get("verify_no").equals(request.param("verify_no"))) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "No such verification");
            }
            if (Integer.valueOf(1).equals(certify.get("status"))) {
                me(request).put("id_card_status", 1);
                me(request).put("id_card_status_text", "Verified");
            }
            return ApiServer.ok(map("status", certify.get("status")));
        });
        // ApiController.submitRealPersonAuth: POST /api/users/real_person_auth face image, photos, signs
        server.on("/api/users/real_person_auth", request -> {
            Map<String, Object> me = me(request);
            if (me == null) {
                return ApiServer.error(ApiServer.ERROR_NEED_LOGIN, "not logged in");
            }
            String face = request.param("file_oss_url");
            if (face == null || face.isEmpty()) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "No photo given");
            }
            me.put("real_person_image", face);
            me.put("real_person_images", request.params.getOrDefault("images", ""));
            me.put("real_person_status", 0);
            me.put("real_person_status_text", "In review");
            Map<String, Object> answer = ApiServer.ok(map("real_person_status", 0, "real_person_status_text", "In review"));
            answer.put("error_reason", "Submitted for review");
            return answer;
        });

        // ApiController.joinVideoDating: POST /api/users/join_video_dating (video goddess application)
        server.on("/api/users/join_video_dating", request -> {
            Map<String, Object> me = me(request);
            if (me == null) {
                return ApiServer.error(ApiServer.ERROR_NEED_LOGIN, "not logged in");
            }
            if (Integer.valueOf(0).equals(me.get("video_goddess_status"))) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "Already under review");
            }
            me.put("video_goddess_status", 0);
            me.put("video_goddess_status_text", "In review");
            return ApiServer.ok(null);
        });
        // ApiController.setDoNotDisturb: POST /api/users/disturb status=0|1 (goddess do-not-disturb)
        server.on("/api/users/disturb", request -> {
            Map<String, Object> me = me(request);
            if (me == null) {
                return ApiServer.error(ApiServer.ERROR_NEED_LOGIN, "not logged in");
            }
            me.put("disturb_status", request.intParam("status", 0));
            return ApiServer.ok(me);
        });
        // ApiServiceImpl.fetchProductChannels: GET /api/product_channels/about (customer service of
        // the about page, kept in the "profile.service" store)
        server.on("/api/product_channels/about", request -> ApiServer.ok(server.store("profile.service",
                () -> map("service_mobile", "400-800-1234", "service_time", "9:00-21:00"))));
        // ApiController.fetchAbilities: GET /api/users/abilities?user_id=N[&type=..]: for type=dialog the
        // call kinds offered with another user, at that user's prices; no buttons or tips for other screens
        server.on("/api/users/abilities", request -> {
            int other = request.intParam("user_id", 0);
            Map<String, Object> user = request.server.getUser(other);
            List<Map<String, Object>> dialog = new ArrayList<>();
            if ("dialog".equals(request.param("type")) && user != null && other != request.userId()) {
                dialog.add(map("title", "Video call", "type", "video", "price_text", user.get("video_price_text"), "is_lock", false));
                dialog.add(map("title", "Voice call", "type", "audio", "price_text", user.get("audio_price_text"), "is_lock", false));
            }
            return ApiServer.ok(map("dialog", dialog));
        });
    }
}
