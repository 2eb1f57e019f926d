// Stand-in for the app's own API server: the endpoints of settings and account (part 6): saving the
// user's switches and call prices, the blacklist, binding a phone number, feedback, reports, the
// permission guide, signing out, deleting the account, the server's web pages. Everything is kept in
// the server's state.
package apiserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SettingsEndpoints {

    /** Blacklist entries per page. */
    public static final int PAGE_SIZE = 20;

    /** The request fields every call carries (HTTPCaller's common fields): never user settings. */
    private static final List<String> COMMON = Arrays.asList("net", "sid", "code", "channel", "version_code", "version_name");
    /** On/off settings anyone may change ("0" or "1"). */
    private static final List<String> SWITCHES = Arrays.asList("backend_notify_status", "notify_vibration_status",
            "notify_sound_status", "hidden_gift", "hidden_fraction", "hidden_my_guard", "dialog_audio_status",
            "dialog_video_status", "teenagers_mode", "close_chat_matching");
    /** On/off settings kept for nobles (noble_level > 0): the noble settings screen. */
    private static final List<String> NOBLE_SWITCHES = Arrays.asList("hidden_location", "hidden_visit", "hidden_guard",
            "hidden_enter", "close_receive_ball", "hidden_ranking");
    private static final List<String> PRICES = Arrays.asList("chat_price", "video_price", "audio_price");
    /** The tag groups of the profile, kept as tag objects (ProfileEndpoints.tag) of the chosen tags. */
    private static final List<String> TAGS = Arrays.asList("personal_tags", "sports", "musics", "foots", "movies", "books", "tours");
    private static final List<String> ADVISE_TYPES = Arrays.asList("feature", "bug", "content", "experience", "other");

    public static void register(ApiServer server) {
        // ApiController.updateUserInfo: POST /api/users/update <field>=<value>...; answers the whole
        // user (as /api/users/profile does), which the app keeps as its own.
        server.on("/api/users/update", request -> {
            Map<String, Object> user = request.server.getUser(request.userId());
            if (user == null) {
                return ApiServer.error(ApiServer.ERROR_NEED_LOGIN, "not logged in");
            }
            Map<String, Object> changes = new LinkedHashMap<>();
            for (Map.Entry<String, String> field : request.params.entrySet()) {
                String key = field.getKey(), value = field.getValue();
                if (COMMON.contains(key)) {
                    continue;
                }
                if (SWITCHES.contains(key) || NOBLE_SWITCHES.contains(key)) {
                    if (!"0".equals(value) && !"1".equals(value)) {
                        return ApiServer.error(ApiServer.ERROR_GENERAL, key + " must be 0 or 1");
                    }
                    if (NOBLE_SWITCHES.contains(key) && intOf(user.get("noble_level")) <= 0) {
                        return ApiServer.error(ApiServer.ERROR_GENERAL, "Only nobles can change this setting");
                    }
                    if ("close_chat_matching".equals(key) && intOf(user.get("noble_level")) <= 0
                            && !Boolean.TRUE.equals(user.get("is_free_close_matching"))) {
                        return ApiServer.error(ApiServer.ERROR_GENERAL, "Only nobles can close chat matching");
                    }
                    changes.put(key, Integer.parseInt(value));
                } else if (PRICES.contains(key)) {
                    Map<String, Object> option = priceOption(request.server, key, value);
                    if (option == null) {
                        return ApiServer.error(ApiServer.ERROR_GENERAL, "This price cannot be chosen");
                    }
                    changes.put(key, option.get("price"));
                    changes.put(key + "_text", option.get("price_text"));
                } else if (TAGS.contains(key)) {
                    changes.put(key, ProfileEndpoints.tag(key, value.isEmpty() ? new String[0] : value.split(",")));
                } else if ("age".equals(key)) {
                    // edit profile's 年龄 row sends the option it shows (25岁); the age stays a number
                    changes.put(key, value.replace("岁", ""));
                } else {
                    changes.put(key, value);
                }
                // an uploaded file: its address on this server (as a dynamic's pictures); a new voice tag or cover video is in review
                String url = value.isEmpty() || value.startsWith("http") ? value : request.server.getBaseUrl() + "/" + value;
                if ("avatar_oss_url".equals(key)) {
                    changes.put("avatar_url", url);
                } else if ("audio_oss_url".equals(key)) {
                    changes.putAll(Map.of("audio_url", url, "audio_status", 0, "audio_status_text", "In review"));
                } else if ("cover_video_oss_url".equals(key)) {
                    changes.putAll(Map.of("cover_url", url, "cover_preview_url", url, "cover_type", "video",
                            "cover_status", 0, "cover_status_text", "In review"));
                }
            }
            user.putAll(changes);
            @SuppressWarnings("unchecked")
            Map<String, Object> answer = (Map<String, Object>) request.server.answer("/api/users/profile", Map.of("sid", request.param("sid")));
            answer.put("error_reason", "Saved");
            return answer;
        });
        // ApiController.fetchBlackList: GET /api/friends/black_list?page=N (the session user's blacklist)
        server.on("/api/friends/black_list", request -> {
            List<Integer> ids = blacklist(request.server, request.userId());
            int total = Math.max(1, (ids.size() + PAGE_SIZE - 1) / PAGE_SIZE);
            int page = Math.min(Math.max(1, request.intParam("page", 1)), total);
            List<Map<String, Object>> users = new ArrayList<>();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(ids.size(), page * PAGE_SIZE); i++) {
                Map<String, Object> user = request.server.getUser(ids.get(i));
                if (user != null) {
                    users.add(user);
                }
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("users", users);
            answer.put("current_page", page);
            answer.put("total_page", total);
            return ApiServer.ok(answer);
        });
        // ApiController.blockUser: POST /api/friends/black user_id
        server.on("/api/friends/black", request -> {
            int id = request.intParam("user_id", 0);
            if (request.server.getUser(id) == null || id == request.userId()) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "This user cannot be blocked");
            }
            List<Integer> ids = blacklist(request.server, request.userId());
            if (!ids.contains(id)) {
                ids.add(0, id);
            }
            return reason(ApiServer.ok(null), "Added to the blacklist");
        });
        // ApiController.unblockUser: POST /api/friends/unblack user_id
        server.on("/api/friends/unblack", request -> {
            if (!blacklist(request.server, request.userId()).remove(Integer.valueOf(request.intParam("user_id", 0)))) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "This user is not in your blacklist");
            }
            return reason(ApiServer.ok(null), "Removed from the blacklist");
        });
        // ApiController.logout: POST /api/users/logout (ends the session; a session already ended, e.g. by
        // deleting the account, is logged out as well, so that the app signs out and opens its start screen)
        server.on("/api/users/logout", request -> {
            request.server.logout(request.param("sid"));
            return reason(ApiServer.ok(null), "Logged out");
        });
        // DeleteAccountWidget (the web page url://m/users/cancel?reason=): records the signed-in user's request to
        // delete the account, pending until the next sign-in restores it or deletes it now, and ends the session
        server.on("/m/users/cancel", request -> {
            Map<String, Object> user = request.server.getUser(request.userId());
            if (user == null) {
                return page("Delete account", "Please sign in first.");
            }
            user.put("cancellation", "pending");
            user.put("cancellation_reason", request.param("reason"));
            request.server.logout(request.param("sid"));
            return page("Delete account", "Your account will be deleted. Sign in again to restore it or to delete it now.");
        });
        // The other web pages the app opens (url://m/...): the help centre (MySettingWidgetCMM), the agreement and
        // privacy policy (AboutMeWidgetCMM), the guard rules (GuardActivityCMM), the levels (FeeSettingWidgetCMM),
        // the tasks (the Home tab's svga_redpacket_guide)
        Map<String, String> pages = Map.of("/m/articles/help", "Help centre", "/m/product_channels/agree", "User agreement",
                "/m/product_channels/privacy", "Privacy policy", "/m/guards/rule", "Guard rules", "/m/users/level", "Levels",
                "/m/tasks", "Tasks");
        pages.forEach((path, name) -> server.on(path, request -> page(name, "")));
        // BaseUrlController.cancelAccount (the sign-in's "delete now"): POST /api/users/cancellation user_id:
        // deletes the account for good (its phone number signs up anew) and ends the session
        server.on("/api/users/cancellation", request -> {
            int id = request.intParam("user_id", 0), self = request.userId();
            Map<String, Object> user = request.server.getUser(id);
            if (user == null || self != 0 && self != id) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "This account cannot be cancelled");
            }
            user.put("cancellation", "deleted");
            request.server.logout(request.param("sid"));
            return reason(ApiServer.ok(null), "Your account has been deleted");
        });
        // ApiController.bindMobile: POST /api/users/contact_auth third_name=mobile, sms_token,
        // auth_code, mobile (the code that /api/users/send_auth_code sent to that number)
        server.on("/api/users/contact_auth", request -> {
            Map<String, Object> user = request.server.getUser(request.userId());
            if (user == null) {
                return ApiServer.error(ApiServer.ERROR_NEED_LOGIN, "not logged in");
            }
            if (!"mobile".equals(request.param("third_name"))) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "Binding " + request.param("third_name") + " is not available");
            }
            String mobile = request.param("mobile");
            String code = LoginEndpoints.issuedCode(request.server, mobile);
            if (code == null || request.param("sms_token") == null) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "Please get a verification code first");
            }
            if (!code.equals(request.param("auth_code"))) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "Wrong verification code");
            }
            user.put("mobile", mobile);
            user.put("is_bind_mobile", true);
            return reason(ApiServer.ok(user), "Phone number bound");
        });
        // ApiServiceImpl.submitFeedback: POST /api/advises/create advise_type, content[, file_oss_url]
        server.on("/api/advises/create", request -> {
            String content = request.param("content");
            if (!ADVISE_TYPES.contains(request.param("advise_type"))) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "Please choose a feedback type");
            }
            if (content == null || content.trim().length() < 8) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "Please write at least 8 characters");
            }
            Map<String, Object> advise = new LinkedHashMap<>(request.params);
            COMMON.forEach(advise::remove);
            advise.put("user_id", request.userId());
            advises(request.server).add(advise);
            return reason(ApiServer.ok(null), "Thank you for your feedback");
        });
        // ApiController.submitComplaint (both overloads): POST /api/friends/complain user_id or
        // family_id or scene + scene_id, complain_type, content, black (1 also blacklists the user)...
        server.on("/api/friends/complain", request -> {
            int userId = request.intParam("user_id", 0);
            if (userId != 0 && request.server.getUser(userId) == null) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "user " + userId + " does not exist");
            }
            if (userId == 0 && request.param("family_id") == null && request.param("scene") == null) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "Nothing to report");
            }
            Map<String, Object> complaint = new LinkedHashMap<>(request.params);
            COMMON.forEach(complaint::remove);
            complaint.put("reporter_id", request.userId());
            complaints(request.server).add(complaint);
            List<Integer> blocked = blacklist(request.server, request.userId());
            if ("1".equals(request.param("black")) && userId != 0 && !blocked.contains(userId)) {
                blocked.add(0, userId);
            }
            return reason(ApiServer.ok(null), "Report received, we will look into it");
        });
        // NetworkReportActivityCMM, UserDetailPresenter.reportVisit, AppController.reportEvent:
        // POST /api/users/report type (network, visitor, popup) and its fields
        server.on("/api/users/report", request -> {
            Map<String, Object> report = new LinkedHashMap<>(request.params);
            COMMON.forEach(report::remove);
            report.put("reporter_id", request.userId());
            reports(request.server).add(report);
            return ApiServer.ok(null);
        });
        // ApiServiceImpl.fetchPurviewGuide: GET /api/product_channels/purview_guide (the guide's screenshots)
        server.on("/api/product_channels/purview_guide", request -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("images", guideImages(request.server));
            return ApiServer.ok(answer);
        });
    }

    /** The blacklist of one user (live), newest first. */
    public static List<Integer> blacklist(ApiServer server, int userId) {
        Map<Integer, List<Integer>> lists = server.store("settings.blacklists", ConcurrentHashMap::new);
        return lists.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>());
    }

    /** The feedback received (live). */
    public static List<Map<String, Object>> advises(ApiServer server) {
        return server.store("settings.advises", CopyOnWriteArrayList::new);
    }

    /** The reports received (live). */
    public static List<Map<String, Object>> complaints(ApiServer server) {
        return server.store("settings.complaints", CopyOnWriteArrayList::new);
    }

    /** The reports of the app's state (network test, profile visits, popups) received (live). */
    public static List<Map<String, Object>> reports(ApiServer server) {
        return server.store("settings.reports", CopyOnWriteArrayList::new);
    }

    /** The screenshot urls of the permission guide (live). */
    public static List<String> guideImages(ApiServer server) {
        return server.store("settings.guide_images", CopyOnWriteArrayList::new);
    }

    /**
     * The prices one may choose, per price type (live); ProfileEndpoints serves them through
     * /api/users/options.
     */
    public static Map<String, List<Map<String, Object>>> priceOptions(ApiServer server) {
        return server.store("settings.price_options", () -> {
            Map<String, List<Map<String, Object>>> all = new ConcurrentHashMap<>();
            all.put("chat_price", prices("diamonds/message", 0, 10, 20, 50));
            all.put("video_price", prices("diamonds/minute", 0, 100, 200, 300));
            all.put("audio_price", prices("diamonds/minute", 0, 50, 100, 150));
            return all;
        });
    }

    private static List<Map<String, Object>> prices(String unit, int... values) {
        List<Map<String, Object>> list = new CopyOnWriteArrayList<>();
        for (int value : values) {
            Map<String, Object> price = new LinkedHashMap<>();
            price.put("price", value);
            price.put("price_text", value == 0 ? "Free" : value + " " + unit);
            list.add(price);
        }
        return list;
    }

    /** The text of the option that a price is (e.g. "Free"), or null. */
    static Object priceText(ApiServer server, String type, Object price) {
        Map<String, Object> option = priceOption(server, type, String.valueOf(price));
        return option == null ? null : option.get("price_text");
    }

    private static Map<String, Object> priceOption(ApiServer server, String type, String value) {
        for (Map<String, Object> option : priceOptions(server).get(type)) {
            if (String.valueOf(option.get("price")).equals(value)) {
                return option;
            }
        }
        return null;
    }

    private static int intOf(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /** A plain HTML page: its title and a line of text. */
    private static ApiServer.Raw page(String title, String text) {
        String html = "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
        return new ApiServer.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> reason(Map<String, Object> answer, String reason) {
        answer.put("error_reason", reason);
        return answer;
    }
}
