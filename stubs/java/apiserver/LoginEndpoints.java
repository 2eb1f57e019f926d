// Stand-in for the app's own API server: the endpoints of start and sign-in (part 1). The client
// config and the menus are kept in the server's state (other parts may add to them); an SMS code is
// issued per phone number, kept until it is used, and a sign-in is refused unless it carries it.
package apiserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class LoginEndpoints {

    /** How long an SMS code stays valid. */
    public static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;

    private static final SecureRandom RANDOM = new SecureRandom();

    /** An SMS code sent to one phone number, with the token the app sends back with it. */
    public static class SmsCode {
        public final String code;
        public final String token;
        public final long issuedAt;

        SmsCode(String code, String token, long issuedAt) {
            this.code = code;
            this.token = token;
            this.issuedAt = issuedAt;
        }
    }

    public static void register(ApiServer server) {
        // ApiController.activateDevice (the launcher's device activation): POST /api/devices/active
        // hardware, width_height[, imei, imsi]; the device gets a guest session until sign-in.
        server.on("/api/devices/active", request -> {
            String sid = request.server.login(0);
            devices(request.server).put(sid, new LinkedHashMap<>(request.params));
            Map<String, Object> answer = ApiServer.ok(null);
            answer.put("sid", sid);
            return answer;
        });
        // ApiController.reportDeviceInfo: POST /api/devices/report field<i>_name, field<i>_value,
        // field_size; kept with the device of the session.
        server.on("/api/devices/report", request -> {
            Map<String, Object> device = devices(request.server).computeIfAbsent(request.param("sid") == null ? ""
                    : request.param("sid"), k -> new ConcurrentHashMap<>());
            int size = request.intParam("field_size", 0);
            for (int i = 0; i < size; i++) {
                String name = request.param("field" + i + "_name");
                String value = request.param("field" + i + "_value");
                if (name != null && value != null) {
                    device.put(name, value);
                }
            }
            return ApiServer.ok(null);
        });
        // ApiController.reportClientStatus: GET /api/users/client_status?client_status=0|1 (background or
        // foreground), kept with the signed-in user.
        server.on("/api/users/client_status", request -> {
            String status = request.param("client_status");
            if (!"0".equals(status) && !"1".equals(status)) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "client_status must be 0 or 1");
            }
            Map<String, Object> user = request.server.getUser(request.userId());
            if (user != null) {
                user.put("client_status", Integer.parseInt(status));
            }
            return ApiServer.ok(null);
        });
        // ApiServiceImpl.fetchClientConfig: POST /api/client/config
        server.on("/api/client/config", request -> {
            Map<String, Object> config = new LinkedHashMap<>(clientConfig(request.server));
            config.put("user_num", users(request.server).size());
            return ApiServer.ok(config);
        });
        // the speed-dating menus' card pictures: plain light cards, blue for video, green for voice
        server.on("/menus/fast_video.png", request -> new ApiServer.Raw("image/png", AppEndpoints.png(216, 303, (x, y) -> 0xFFD6E6FF)));
        server.on("/menus/fast_audio.png", request -> new ApiServer.Raw("image/png", AppEndpoints.png(216, 303, (x, y) -> 0xFFD8F3E0)));
        // ApiServiceImpl.fetchAppMenus: GET /api/app_menus[?type=..]
        server.on("/api/app_menus", request -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("app_menus", appMenus(request.server, request.param("type")));
            return ApiServer.ok(answer);
        });
        // ApiController.sendAuthCode: POST /api/users/send_auth_code sms_type, mobile, tel
        server.on("/api/users/send_auth_code", request -> {
            String mobile = request.param("mobile");
            if (!isMobile(mobile)) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "Please enter a valid phone number");
            }
            SmsCode sms = new SmsCode(String.format("%06d", RANDOM.nextInt(1000000)),
                    UUID.randomUUID().toString().replace("-", ""), System.currentTimeMillis());
            codes(request.server).put(mobile, sms);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("sms_token", sms.token);
            Map<String, Object> ok = ApiServer.ok(answer);
            ok.put("error_reason", "Verification code sent");
            return ok;
        });
        // ApiController.loginByPhone: POST /api/users/login mobile, auth_code, sms_token, tel
        server.on("/api/users/login", request -> {
            String mobile = request.param("mobile");
            String code = request.param("auth_code");
            if (!isMobile(mobile)) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "Please enter a valid phone number");
            }
            SmsCode sms = codes(request.server).get(mobile);
            if (sms == null || System.currentTimeMillis() - sms.issuedAt > CODE_LIFETIME_MS) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "Please get a verification code first");
            }
            if (code == null || !code.trim().equals(sms.code) || !sms.token.equals(request.param("sms_token"))) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "Wrong verification code");
            }
            codes(request.server).remove(mobile, sms);
            int userId = signUp(request.server, mobile);
            // an account whose deletion is pending: SessionPresenter offers to restore it or delete it now
            if ("pending".equals(request.server.getUser(userId).get("cancellation"))) {
                Map<String, Object> answer = ApiServer.error(-104, "Your account is being deleted. Restore it?");
                answer.put("user_id", userId);
                answer.put("can_cancellation", true);
                return answer;
            }
            String sid = request.server.login(userId);
            // the user as /api/users/profile answers it; a new user is sent to complete the profile
            @SuppressWarnings("unchecked")
            Map<String, Object> answer = (Map<String, Object>) request.server.answer("/api/users/profile", Map.of("sid", sid));
            answer.put("sid", sid);
            if (Boolean.TRUE.equals(answer.get("is_new_user"))) {
                answer.put("redirect_url", "app://users/complete_profile");
            }
            return answer;
        });
    }

    /** The code last sent to a phone number (what its owner reads in the SMS), or null. */
    public static String issuedCode(ApiServer server, String mobile) {
        SmsCode sms = codes(server).get(mobile);
        return sms == null ? null : sms.code;
    }

    /**
     * The client config (live: changes are served). Its main_menus name the main screen's tabs by
     * code; "mine" is the user's own page.
     */
    public static Map<String, Object> clientConfig(ApiServer server) {
        return server.store("login.config", () -> {
            Map<String, Object> config = new ConcurrentHashMap<>();
            List<Map<String, Object>> tabs = new ArrayList<>();
            tabs.add(menu("Home", "home", "app://main/home", true));
            tabs.add(menu("Moments", "dynamic", "app://main/dynamic", false));
            tabs.add(menu("Family", "family", "app://family/tab", false));
            tabs.add(menu("Messages", "message", "app://main/message", false));
            tabs.add(menu("Me", "mine", "app://main/mine", false));
            config.put("main_menus", tabs);
            config.put("is_auth_version", false);
            config.put("is_auth_block_district", false);
            config.put("is_support_family_tourist", true);
            config.put("is_support_throw_ball", true);
            return config;
        });
    }

    /** The menus of one type (live), e.g. "home_top_nav"; an unknown type has none. */
    public static List<Map<String, Object>> appMenus(ApiServer server, String type) {
        Map<String, List<Map<String, Object>>> menus = server.store("login.app_menus", () -> {
            Map<String, List<Map<String, Object>>> all = new ConcurrentHashMap<>();
            List<Map<String, Object>> top = new ArrayList<>();
            top.add(menu("Video dating", "video_dating", "app://video_dating", true));
            top.add(menu("Family hall", "family", "app://family/tab", false));
            top.add(menu("Group chats", "groups", "app://groups/list", false));
            top.add(speedDating(server, "Fast video", "video", "Meet by video"));
            top.add(speedDating(server, "Fast voice", "audio", "Meet by voice"));
            all.put("home_top_nav", top);
            return all;
        });
        return menus.computeIfAbsent(type == null ? "" : type, k -> new ArrayList<>());
    }

    private static Map<String, Object> menu(String title, String code, String url, boolean selected) {
        Map<String, Object> menu = new LinkedHashMap<>();
        menu.put("title", title);
        menu.put("code", code);
        menu.put("style", code);
        menu.put("url", url);
        menu.put("is_select", selected);
        return menu;
    }

    /** A speed-dating menu (YuanfenTabFragment.onTopMenuClick opens it by its url), with its line and card picture. */
    private static Map<String, Object> speedDating(ApiServer server, String title, String type, String subHead) {
        Map<String, Object> menu = menu(title, "fast_" + type, "app://dialogs/fast?type=" + type, false);
        menu.put("sub_head", subHead);
        menu.put("bg_url", server.getBaseUrl() + "/menus/fast_" + type + ".png");
        return menu;
    }

    /** The user of a phone number: made on its first sign-in, and again once its account was deleted. */
    private static synchronized int signUp(ApiServer server, String mobile) {
        Integer id = users(server).get(mobile);
        if (id != null && !"deleted".equals(server.getUser(id).get("cancellation"))) {
            server.getUser(id).put("is_new_user", false);
            return id;
        }
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("nickname", "User" + mobile.substring(mobile.length() - 4));
        fields.put("mobile", mobile);
        fields.put("login_mobile", mobile);
        fields.put("is_bind_mobile", true);
        fields.put("sex", -1);
        fields.put("age", "18");
        fields.put("city_name", "");
        fields.put("home_province_name", "");
        fields.put("home_city_name", "");
        fields.put("avatar_url", "");
        fields.put("audio_status", -1);
        fields.put("cover_status", -1);
        fields.put("real_person_status", -1);
        fields.put("is_new_user", true);
        List<Map<String, Object>> top = new ArrayList<>();
        top.add(appMenu("My album", "app://albums"));
        top.add(appMenu("My moments", "app://users/feeds"));
        fields.put("top_menus", top);
        List<Map<String, Object>> menus = new ArrayList<>();
        menus.add(appMenu("Settings", "app://users/setting"));
        fields.put("menus", menus);
        int userId = server.addUser(fields);
        users(server).put(mobile, userId);
        return userId;
    }

    private static Map<String, Object> appMenu(String title, String url) {
        Map<String, Object> menu = new LinkedHashMap<>();
        menu.put("title", title);
        menu.put("url", url);
        return menu;
    }

    private static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("\\d{11}");
    }

    private static Map<String, SmsCode> codes(ApiServer server) {
        return server.store("login.codes", ConcurrentHashMap::new);
    }

    /** Session to the fields its device reported. */
    private static Map<String, Map<String, Object>> devices(ApiServer server) {
        return server.store("login.devices", ConcurrentHashMap::new);
    }

    /** Phone number to user id. */
    private static Map<String, Integer> users(ApiServer server) {
        return server.store("login.users", ConcurrentHashMap::new);
    }
}
