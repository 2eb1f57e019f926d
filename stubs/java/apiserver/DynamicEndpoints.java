// Stand-in for the app's own API server: the endpoints of part 3 (dynamics: the feeds, posting,
// detail, likes, comments and replies, the notices on one's own dynamics, rings on a dynamic and the
// love-story strip). Dynamics, likes, comments and notices are kept in memory.
package apiserver;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

public class DynamicEndpoints {

    public static final int PAGE_SIZE = 10;
    /** The Moments tab's feed tabs (title, style, list url). */
    private static final String[][] FEED_TABS = {{"全部", "all", "/api/feeds"}, {"关注", "follow", "/api/feeds/follow"}};

    /** One dynamic as stored: the poster, what was posted, and who liked and commented. */
    public static class Feed {
        public final String id;
        public final int userId;
        public final String content, city, audioUrl, duration, fileType;
        public final List<String> files;
        public final long createdAt = System.currentTimeMillis();
        public final Set<Integer> likers = ConcurrentHashMap.newKeySet();
        public final Set<Integer> ringers = ConcurrentHashMap.newKeySet();
        public final List<Map<String, Object>> comments = Collections.synchronizedList(new ArrayList<>());

        Feed(String id, int userId, String content, String city, String audioUrl, String duration, String fileType, List<String> files) {
            this.id = id;
            this.userId = userId;
            this.content = content;
            this.city = city;
            this.audioUrl = audioUrl;
            this.duration = duration;
            this.fileType = fileType;
            this.files = files;
        }
    }

    /** The files put to the upload bucket, by object key. */
    public static Map<String, byte[]> files(ApiServer server) {
        return server.store("uploads", ConcurrentHashMap::new);
    }

    /** The object keys whose files were put to the upload bucket. */
    public static Set<String> uploads(ApiServer server) {
        return files(server).keySet();
    }

    /** The address at which the stand-in serves the file of an object key (a full address stays as it is). */
    public static String address(ApiServer server, String key) {
        return key == null || key.isEmpty() || key.startsWith("http") ? key : server.getBaseUrl() + "/" + key;
    }

    /** All dynamics, newest first. */
    public static List<Feed> feeds(ApiServer server) {
        return server.store("dynamic.feeds", () -> Collections.synchronizedList(new ArrayList<>()));
    }

    /** The notices (likes and comments by others) on each user's dynamics, newest first. */
    public static List<Map<String, Object>> notices(ApiServer server, int userId) {
        Map<Integer, List<Map<String, Object>>> all = server.store("dynamic.notices", ConcurrentHashMap::new);
        return all.computeIfAbsent(userId, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    /** How many of each user's notices she has seen (opened the notices list at). */
    private static Map<Integer, Integer> noticesOpened(ApiServer server) {
        return server.store("dynamic.notices_opened", ConcurrentHashMap::new);
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }

    private static String ago(long time) {
        long minutes = (System.currentTimeMillis() - time) / 60000;
        return minutes < 1 ? "just now" : minutes < 60 ? minutes + " minutes ago" : minutes / 60 + " hours ago";
    }

    private static Feed find(ApiServer server, String id) {
        synchronized (feeds(server)) {
            for (Feed feed : feeds(server)) {
                if (feed.id.equals(id)) {
                    return feed;
                }
            }
        }
        return null;
    }

    /** The public fields of a user as the User bean reads them. */
    private static Map<String, Object> user(ApiServer server, int id) {
        Map<String, Object> stored = server.getUser(id);
        Map<String, Object> user = map("id", id);
        if (stored != null) {
            for (String key : Arrays.asList("nickname", "avatar_url", "sex", "age", "city_name")) {
                if (stored.containsKey(key)) {
                    user.put(key, stored.get(key));
                }
            }
        }
        return user;
    }

    /** A dynamic as the Dynamic bean reads it, seen by the given user (feed_auth 1 on the viewer's own: PelnoTorAdapter then shows Delete). */
    private static Map<String, Object> json(ApiServer server, Feed feed, int viewer) {
        Map<String, Object> m = map("id", feed.id, "user", user(server, feed.userId), "content", feed.content,
                "city_name", feed.city, "show_at_text", ago(feed.createdAt), "like_num", String.valueOf(feed.likers.size()),
                "comment_num", String.valueOf(feed.comments.size()), "is_like", feed.likers.contains(viewer),
                "is_ringed", feed.ringers.contains(viewer), "audio_url", feed.audioUrl, "duration", feed.duration,
                "feed_auth", feed.userId == viewer ? 1 : 0);
        if ("video".equals(feed.fileType) && !feed.files.isEmpty()) {
            m.put("video_url", feed.files.get(0));
            m.put("video_preview_url", feed.files.get(0));
        } else if (!feed.files.isEmpty()) {
            m.put("file_urls", feed.files);
            m.put("preview_urls", feed.files);
        }
        return m;
    }

    /** One page (1-based) of a list, with the paging fields of CoreListProtocol, under the given name. */
    private static Map<String, Object> page(String name, List<?> all, int page) {
        int total = Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        int from = Math.min(all.size(), (Math.max(page, 1) - 1) * PAGE_SIZE);
        return ApiServer.ok(map(name, new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE))),
                "current_page", Math.max(page, 1), "total_page", total, "total_entries", all.size()));
    }

    private static Map<String, Object> feedPage(ApiServer.Request request, Predicate<Feed> filter) {
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (feeds(request.server)) {
            for (Feed feed : feeds(request.server)) {
                if (filter.test(feed)) {
                    list.add(json(request.server, feed, request.userId()));
                }
            }
        }
        return page("feeds", list, request.intParam("page", 1));
    }

    /** A like or comment by the actor on the feed, as a DynamicComment; a notice copy goes to the feed's owner. */
    private static Map<String, Object> entry(ApiServer server, int id, int actor, Feed feed, String type, String message) {
        Map<String, Object> stored = server.getUser(actor);
        Map<String, Object> m = map("id", id, "user_id", actor, "feed_id", feed.id, "type", type, "message", message,
                "content", feed.content, "feed_type", feed.fileType, "show_at_text", "just now",
                "image_url", feed.files.isEmpty() ? "" : feed.files.get(0));
        if (stored != null) {
            m.put("nickname", stored.get("nickname"));
            m.put("avatar_url", stored.get("avatar_url"));
            m.put("sex", stored.get("sex"));
        }
        if (actor != feed.userId) {
            notices(server, feed.userId).add(0, new LinkedHashMap<>(m));
            // the poster is told how many notices she has not opened yet (MainPresenter: feed_notice)
            int unread = notices(server, feed.userId).size() - noticesOpened(server).getOrDefault(feed.userId, 0);
            CoreEndpoints.push(server, feed.userId, "interaction", "interaction", map("action", "feed_notice", "num", unread));
        }
        return m;
    }

    private static AtomicInteger nextId(ApiServer server) {
        return server.store("dynamic.next_id", () -> new AtomicInteger(1));
    }

    /** Stores a new dynamic of the user as the newest one. */
    public static Feed post(ApiServer server, int userId, String content, String city, String audio, String duration,
                            String fileType, List<String> urls) {
        Feed feed = new Feed(String.valueOf(nextId(server).getAndIncrement()), userId, content, city, audio, duration, fileType, urls);
        feeds(server).add(0, feed);
        return feed;
    }

    /** Stores the user's comment on the feed (and its notice for the poster); returns it as a DynamicComment. */
    public static Map<String, Object> comment(ApiServer server, int userId, Feed feed, String message) {
        Map<String, Object> comment = entry(server, nextId(server).getAndIncrement(), userId, feed, "comment", message);
        feed.comments.add(comment);
        return comment;
    }

    public static void register(ApiServer server) {
        AtomicInteger nextId = nextId(server);

        // RedPacketHolder.fetchDynamicList / ApiController.fetchDynamics: GET /api/feeds[?page=N] every dynamic, newest first
        // with the Moments tab's feed tabs (DynamicListP.tabs): all, and the follows' (its dot: follow_feed_notify)
        server.on("/api/feeds", request -> {
            Map<String, Object> answer = feedPage(request, feed -> true);
            answer.put("tabs", CallEndpoints.tabs(FEED_TABS));
            return answer;
        });
        // the follow tab: GET /api/feeds/follow?page=N the dynamics of the users the session user follows (part 7's follows)
        server.on("/api/feeds/follow", request -> {
            Set<String> follows = DiscoveryEndpoints.follows(request.server);
            return feedPage(request, feed -> follows.contains(request.userId() + ">" + feed.userId));
        });
        // ApiController.fetchDynamics with a user id: GET /api/feeds/user?page=N&user_id=..
        server.on("/api/feeds/user", request -> {
            int userId = request.intParam("user_id", request.userId());
            Map<String, Object> answer = feedPage(request, feed -> feed.userId == userId);
            answer.put("userId", userId);
            return answer;
        });
        // ApiController.getDynamicConfiguration: GET /api/feeds/new, the composer's limits
        server.on("/api/feeds/new", request -> ApiServer.ok(map("image_num", 9, "audio_duration", 60,
                "min_audio_duration", 3, "video_duration", 60, "min_video_duration", 3)));
        // ApiController.createFeedWithTopic: POST /api/feeds/create content, file_oss_url (keys joined by ","),
        // file_type, audio_oss_url, duration, city; a post with neither text, files nor voice is refused
        server.on("/api/feeds/create", request -> {
            if (request.userId() == 0) {
                return ApiServer.error(ApiServer.ERROR_NEED_LOGIN, "not logged in");
            }
            String content = request.param("content") == null ? "" : request.param("content").trim();
            String files = request.param("file_oss_url");
            String audio = request.param("audio_oss_url");
            if (content.isEmpty() && (files == null || files.isEmpty()) && (audio == null || audio.isEmpty())) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "Write something or add a picture");
            }
            List<String> urls = new ArrayList<>();
            if (files != null && !files.isEmpty()) {
                for (String key : files.split(",")) {
                    urls.add(address(request.server, key));
                }
            }
            Feed feed = post(request.server, request.userId(), content, request.param("city"), address(request.server, audio), request.param("duration"),
                    request.param("file_type"), urls);
            // her followers' Moments tabs mark their follow tab (MainPresenter: follow_feed_notify)
            for (int fan : DiscoveryEndpoints.fans(request.server, request.userId())) {
                CoreEndpoints.push(request.server, fan, "interaction", "interaction", map("action", "follow_feed_notify", "user_id", request.userId()));
            }
            Map<String, Object> answer = ApiServer.ok(json(request.server, feed, request.userId()));
            answer.put("error_reason", "Posted");
            return answer;
        });
        // ApiController.fetchDynamicDetail: GET /api/feeds/detail?id=..[&from=..]
        server.on("/api/feeds/detail", request -> {
            Feed feed = find(request.server, request.param("id"));
            return feed == null ? ApiServer.error(ApiServer.ERROR_GENERAL, "This dynamic was deleted")
                    : ApiServer.ok(json(request.server, feed, request.userId()));
        });
        // ApiController.deleteDynamic: POST /api/feeds/delete id (only the poster's own)
        server.on("/api/feeds/delete", request -> {
            Feed feed = find(request.server, request.param("id"));
            if (feed == null || feed.userId != request.userId()) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "You can only delete your own dynamic");
            }
            feeds(request.server).remove(feed);
            return ApiServer.ok(null);
        });
        // ApiController.likeContent: POST /api/feeds/like id; a dynamic is liked once
        server.on("/api/feeds/like", request -> {
            Feed feed = find(request.server, request.param("id"));
            if (feed == null) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "This dynamic was deleted");
            }
            if (!feed.likers.add(request.userId())) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "Already liked");
            }
            entry(request.server, nextId.getAndIncrement(), request.userId(), feed, "like", "");
            return ApiServer.ok(map("like_num", String.valueOf(feed.likers.size())));
        });
        // ApiController.fetchDynamicLikes: GET /api/feeds/like_list?feed_id=..&page=N the likers
        server.on("/api/feeds/like_list", request -> {
            Feed feed = find(request.server, request.param("feed_id"));
            if (feed == null) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "This dynamic was deleted");
            }
            List<Map<String, Object>> likes = new ArrayList<>();
            for (int liker : feed.likers) {
                Map<String, Object> m = user(request.server, liker);
                m.put("user_id", liker);
                m.put("feed_id", feed.id);
                m.put("type", "like");
                likes.add(m);
            }
            Map<String, Object> answer = page("feed_likes", likes, request.intParam("page", 1));
            answer.put("num", likes.size());
            return answer;
        });
        // ApiController.postDynamicComment: POST /api/feeds/comment feed_id, user_id, message[, reply_user_id,
        // comment_id]; answers the comment with num, the feed's comment count
        server.on("/api/feeds/comment", request -> {
            Feed feed = find(request.server, request.param("feed_id"));
            String message = request.param("message") == null ? "" : request.param("message").trim();
            if (feed == null) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "This dynamic was deleted");
            }
            if (message.isEmpty()) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "Write a comment");
            }
            int replyTo = request.intParam("reply_user_id", 0);
            Map<String, Object> replied = replyTo == 0 ? null : request.server.getUser(replyTo);
            if (replied != null) {
                message = "Reply " + replied.get("nickname") + ": " + message;
            }
            Map<String, Object> comment = comment(request.server, request.userId(), feed, message);
            Map<String, Object> answer = ApiServer.ok(comment);
            answer.put("num", String.valueOf(feed.comments.size()));
            answer.put("error_reason", "Commented");
            return answer;
        });
        // ApiController.fetchDynamicComments(page, feed id): GET /api/feeds/comment_list?feed_id=..&page=N
        server.on("/api/feeds/comment_list", request -> {
            Feed feed = find(request.server, request.param("feed_id"));
            if (feed == null) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "This dynamic was deleted");
            }
            Map<String, Object> answer = page("feed_comments", new ArrayList<>(feed.comments), request.intParam("page", 1));
            answer.put("num", feed.comments.size());
            return answer;
        });
        // ApiController.deleteDynamicComment: POST /api/feeds/delete_comment id (the commenter's or the poster's)
        server.on("/api/feeds/delete_comment", request -> {
            int id = request.intParam("id", 0);
            synchronized (feeds(request.server)) {
                for (Feed feed : feeds(request.server)) {
                    for (Map<String, Object> comment : new ArrayList<>(feed.comments)) {
                        if (!Integer.valueOf(id).equals(comment.get("id"))) {
                            continue;
                        }
                        if (!Integer.valueOf(request.userId()).equals(comment.get("user_id")) && feed.userId != request.userId()) {
                            return ApiServer.error(ApiServer.ERROR_GENERAL, "You cannot delete this comment");
                        }
                        feed.comments.remove(comment);
                        return ApiServer.ok(map("feed_id", feed.id, "num", String.valueOf(feed.comments.size())));
                    }
                }
            }
            return ApiServer.error(ApiServer.ERROR_GENERAL, "This comment was deleted");
        });
        // ApiController.fetchDynamicNotices: GET /api/feeds/notices?page=N the likes and comments on the session user's dynamics
        // opening the list is seeing them all
        server.on("/api/feeds/notices", request -> {
            List<Map<String, Object>> notices = new ArrayList<>(notices(request.server, request.userId()));
            noticesOpened(request.server).put(request.userId(), notices.size());
            return page("notices", notices, request.intParam("page", 1));
        });
        // ApiController.ringUser (overloads): /api/chats/ring user_id[, from, feed_id, feed_comment_id]; the
        // greeting is kept and delivered as today's fate's are (AppEndpoints.greet); its error_reason, which a profile toasts, says whom the user greeted
        server.on("/api/chats/ring", request -> {
            int to = request.intParam("user_id", 0);
            if (request.server.getUser(to) == null) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "no such user");
            }
            Feed feed = find(request.server, String.valueOf(request.param("feed_id")));
            if (feed != null) {
                feed.ringers.add(request.userId());
            }
            AppEndpoints.greet(request.server, request.userId(), List.of(to));
            Map<String, Object> answer = ApiServer.ok(map("image_url", "", "svga_url", ""));
            answer.put("error_reason", "Said hi to " + request.server.getUser(to).get("nickname"));
            return answer;
        });
        // ApiServiceImpl.uploadFileSync (a dynamic's pictures and video, scene "feed"): GET /upload/prepare
        // ?filename=..[&size=..][&scene=..] grants an object key; the OSS client then PUTs the file to
        // <endpoint>/<bucket>/<key> (an IP endpoint is addressed path-style), a path opened here for it.
        // The file is kept and served at <server>/<key>, the address the app is handed for it.
        server.on("/upload/prepare", request -> {
            String name = request.param("filename");
            if (name == null || name.isEmpty()) {
                return ApiServer.error(ApiServer.ERROR_GENERAL, "filename is required");
            }
            String scene = request.param("scene");
            String key = (scene == null || scene.isEmpty() ? "files" : scene) + "/" + nextId.getAndIncrement()
                    + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
            request.server.on("/uploads/" + key, upload -> {
                if (!"PUT".equals(upload.method) || files(upload.server).putIfAbsent(key, upload.body) != null) {
                    return ApiServer.error(ApiServer.ERROR_GENERAL, "PUT the file");
                }
                String type = URLConnection.guessContentTypeFromName(key);
                upload.server.on("/" + key, file -> new ApiServer.Raw(type == null ? "application/octet-stream" : type, upload.body));
                return ApiServer.ok(null);
            });
            return ApiServer.ok(map("endpoint", request.server.getBaseUrl(), "bucket", "uploads", "upload_filename", key,
                    "access_key_id", "id-" + key, "access_key_secret", "secret-" + key, "security_token", "token-" + key));
        });
        // ApiServiceImpl.fetchLoveStories: GET /api/love_stories[?from=..] the strip of the newest picture dynamics
        server.on("/api/love_stories", request -> {
            List<Map<String, Object>> stories = new ArrayList<>();
            synchronized (feeds(request.server)) {
                for (Feed feed : feeds(request.server)) {
                    if (!feed.files.isEmpty() && !"video".equals(feed.fileType) && stories.size() < PAGE_SIZE) {
                        stories.add(map("preview_url", feed.files.get(0), "click_url", ""));
                    }
                }
            }
            return ApiServer.ok(map("title", "Love stories", "love_stories", stories));
        });
    }
}
