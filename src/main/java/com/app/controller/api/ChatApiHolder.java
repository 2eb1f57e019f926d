package com.app.controller.api;

import static com.app.controller.api.GiftHolder.chatParams;
import static com.app.controller.api.GiftHolder.nextPage;
import static com.app.controller.api.GiftHolder.params;
import static com.app.controller.api.GiftHolder.url;

import android.net.Uri;
import android.text.TextUtils;

import com.app.controller.FamilyService;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.LoveListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.User;

import java.util.List;

/**
 * The server calls of families: lists and search, a family's profile, members, rankings and
 * chat, joining and leaving, and the owner's and elders' actions.
 */
public class ChatApiHolder implements FamilyService {

    private static ChatApiHolder instance;

    public static synchronized FamilyService getInstance() {
        if (instance == null) {
            instance = new ChatApiHolder();
        }
        return instance;
    }

    private ChatApiHolder() {
    }

    private static String s(int value) {
        return String.valueOf(value);
    }

    private static void post(Class clazz, String path, List<NameValuePair> params, RequestDataCallback callback) {
        HTTPCaller.Instance().post(clazz, url(path), params, callback);
    }

    private static String withPage(String path, int page) {
        String url = url(path);
        return url + (url.contains("?") ? "&" : "?") + "page=" + page;
    }

    private static int nextFamilyPage(FamilyListP list) {
        return nextPage(list, list != null && list.getFamilies() != null);
    }

    private static int nextMemberPage(Family family) {
        return nextPage(family, family != null && family.getMembers() != null);
    }

    /**
     * A list of families at a url the server gave (a tab's url).
     */
    @Override
    public void fetchFamilyListByUrl(String path, FamilyListP list, RequestDataCallback<FamilyListP> callback) {
        HTTPCaller.Instance().get(FamilyListP.class, withPage(path, nextFamilyPage(list)), callback);
    }

    /**
     * Takes a member off the family's black list.
     */
    @Override
    public void unblockFamilyMember(String familyId, int userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/families/un_black", params("id", familyId, "user_id", s(userId)), callback);
    }

    /**
     * Puts a member on the family's black list.
     */
    @Override
    public void blockFamilyMember(String familyId, int userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/families/black", params("id", familyId, "user_id", s(userId)), callback);
    }

    /**
     * The love (couples) ranking of a family, page after page.
     */
    @Override
    public void fetchLoveList(int familyId, LoveListP list, RequestDataCallback<LoveListP> callback) {
        HTTPCaller.Instance().get(LoveListP.class, withPage("/api/families/love_ranking?id=" + familyId,
                nextPage(list, list != null && list.getUsers() != null)), callback);
    }

    /**
     * Lets a muted member speak again (the members' and the chat's "cancel forbidden").
     */
    @Override
    public void unmuteFamilyMember(int familyId, int userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/families/forbidden", params("id", s(familyId), "user_id", s(userId), "forbidden", "0"), callback);
    }

    /**
     * Applies to join the family (the detail page's and the visitor chat's apply button); the
     * family's managers review it.
     */
    @Override
    public void applyToJoinFamily(String familyId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/families/apply", params("id", familyId), callback);
    }

    /**
     * A ranking of a family's members (type: the ranking's kind), page after page.
     */
    @Override
    public void fetchFamilyRanking(int familyId, String type, UserListP list, RequestDataCallback<UserListP> callback) {
        HTTPCaller.Instance().get(UserListP.class, withPage("/api/families/ranking?id=" + familyId + "&type=" + type,
                nextPage(list, list != null && list.getUsers() != null)), callback);
    }

    /**
     * Answers join applications: status for the users (comma-separated ids).
     */
    @Override
    public void reviewJoinApplications(String familyId, String userIds, String status, RequestDataCallback<Family> callback) {
        post(Family.class, "/api/families/auth", params("id", familyId, "user_ids", userIds, "status", status), callback);
    }

    /**
     * Enters a family (its chat), from a red packet when redPacketId is given; answers the family
     * (AppNavigator.enterFamilyChat: joinFamily).
     */
    @Override
    public void joinFamily(String familyId, String redPacketId, RequestDataCallback<Family> callback) {
        post(Family.class, "/api/families/join", params("id", familyId, "red_packet_id", redPacketId), callback);
    }

    /**
     * Opens the family to visitors (1) or closes it (0).
     */
    @Override
    public void setFamilyOpenTourist(String familyId, int openTourist, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/families/update", params("id", familyId, "open_tourist", s(openTourist)), callback);
    }

    /**
     * The families of the current user.
     */
    @Override
    public void fetchMyFamilies(RequestDataCallback<FamilyListP> callback) {
        HTTPCaller.Instance().get(FamilyListP.class, url("/api/families/user"), callback);
    }

    @Override
    public void fetchFamilyListPage(FamilyListP list, RequestDataCallback<FamilyListP> callback) {
        HTTPCaller.Instance().get(FamilyListP.class, withPage("/api/families", nextFamilyPage(list)), callback);
    }

    /**
     * A family's profile as the user sees it (with the user's role in it).
     */
    @Override
    public void fetchFamilyProfile(String userId, String familyId, RequestDataCallback<Family> callback) {
        HTTPCaller.Instance().get(Family.class, url("/api/families/profile") + "?id=" + familyId + "&user_id=" + userId, callback);
    }

    /**
     * The user leaves the family.
     */
    @Override
    public void leaveFamily(String familyId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/families/exit", params("id", familyId), callback);
    }

    /**
     * The daily sign-in in the family; answers the family.
     */
    @Override
    public void claimFamilyDailyBonus(String familyId, RequestDataCallback<Family> callback) {
        post(Family.class, "/api/families/daily_bonus", params("id", familyId), callback);
    }

    /**
     * Creates a family.
     */
    @Override
    public void createFamily(String avatarUrl, String name, RequestDataCallback<Family> callback) {
        HTTPCaller.Instance().post(Family.class, url("/api/families/create"), params("avatar_url", avatarUrl, "name", name), callback, false);
    }

    /**
     * Mutes a member (the members' and the chat's "forbidden").
     */
    @Override
    public void muteFamilyMember(int familyId, int userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/families/forbidden", params("id", s(familyId), "user_id", s(userId), "forbidden", "1"), callback);
    }

    /**
     * Recommended families.
     */
    @Override
    public void fetchRecommendedFamilies(FamilyListP list, RequestDataCallback<FamilyListP> callback) {
        HTTPCaller.Instance().get(FamilyListP.class, withPage("/api/families/recommend", nextFamilyPage(list)), callback);
    }

    @Override
    public void fetchFamilyProfile(String familyId, RequestDataCallback<Family> callback) {
        HTTPCaller.Instance().get(Family.class, url("/api/families/profile") + "?id=" + familyId, callback);
    }

    /**
     * The owner disbands the family, giving a reason.
     */
    @Override
    public void disbandFamily(String familyId, String reason, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/families/disband", params("id", familyId, "content", reason), callback);
    }

    /**
     * Changes a family's avatar, name or description (updateType names the one changed).
     */
    @Override
    public void updateFamilyInfo(String familyId, String avatarUrl, String name, String descriptions, String updateType,
                                       RequestDataCallback<Family> callback) {
        post(Family.class, "/api/families/update",
                params("id", familyId, "avatar_url", avatarUrl, "name", name, "descriptions", descriptions, "update_type", updateType), callback);
    }

    /**
     * Whether the user may create a family, with the creation's conditions.
     */
    @Override
    public void fetchCreateFamilyConditions(RequestDataCallback<Family> callback) {
        HTTPCaller.Instance().get(Family.class, url("/api/families/create"), callback);
    }

    /**
     * Gives a member the elder (manager) role (status 1) or takes it (0).
     */
    @Override
    public void setFamilyElder(int familyId, int userId, int status, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/families/set_elder", params("id", s(familyId), "user_id", s(userId), "status", s(status)), callback);
    }

    /**
     * Recalls a message of the family chat.
     */
    @Override
    public void recallFamilyChat(String familyId, String chatId, RequestDataCallback<Chat> callback) {
        post(Chat.class, "/api/family_chats/recall", params("family_id", familyId, "id", chatId), callback);
    }

    /**
     * Removes a member from the family.
     */
    @Override
    public void kickFamilyMember(int familyId, int userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/families/kick", params("id", s(familyId), "user_id", s(userId)), callback);
    }

    /**
     * Hands the family over to a member.
     */
    @Override
    public void transferFamily(int familyId, int userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/families/transfer", params("id", s(familyId), "user_id", s(userId)), callback);
    }

    /**
     * The messages of the family chat older than chatId (empty: the latest).
     */
    @Override
    public void fetchFamilyChatMessages(String familyId, String chatId, RequestDataCallback<GroupChatMessageListP> callback) {
        String url = url("/api/family_chats") + "?family_id=" + familyId;
        if (!TextUtils.isEmpty(chatId)) {
            url += "&chat_id=" + chatId;
        }
        HTTPCaller.Instance().get(GroupChatMessageListP.class, url, callback);
    }

    /**
     * Tells the server the user is in the family (and its voice room), while the chat is open.
     */
    @Override
    public void enterFamily(int familyId, int voiceRoomId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/families/enter", params("id", s(familyId), "voice_room_id", s(voiceRoomId)), callback);
    }

    @Override
    public void sendFamilyChat(Chat chat, RequestDataCallback<Chat> callback) {
        List<NameValuePair> list = chatParams(chat);
        list.add(new NameValuePair("family_id", s(chat.getFamily_id())));
        HTTPCaller.Instance().post(Chat.class, url("/api/family_chats/create"), list, callback, false);
    }

    /**
     * The members of a family, page after page.
     */
    @Override
    public void fetchFamilyMembers(int familyId, Family page, RequestDataCallback<Family> callback) {
        HTTPCaller.Instance().get(Family.class, withPage("/api/families/members?id=" + familyId, nextMemberPage(page)), callback);
    }

    /**
     * The family's black list, page after page.
     */
    @Override
    public void fetchFamilyBlackList(int familyId, Family page, RequestDataCallback<Family> callback) {
        HTTPCaller.Instance().get(Family.class, withPage("/api/families/black_list?id=" + familyId, nextMemberPage(page)), callback);
    }

    /**
     * A family's notices of one type, page after page: "auth" the join applications, "exit_notify"
     * the members who left (the review screen's two tabs).
     */
    @Override
    public void fetchFamilyNotices(String familyId, String type, Family page, RequestDataCallback<Family> callback) {
        String path = "/api/families/auth_list?id=" + familyId + (TextUtils.isEmpty(type) ? "" : "&type=" + type);
        HTTPCaller.Instance().get(Family.class, withPage(path, nextMemberPage(page)), callback);
    }

    /**
     * Searches families by a keyword.
     */
    @Override
    public void searchFamilies(String keyword, RequestDataCallback<BaseProtocol> callback) {
        HTTPCaller.Instance().get(BaseProtocol.class, url("/api/families/search") + "?keyword=" + Uri.encode(keyword), callback);
    }

    /**
     * A member's profile in the family.
     */
    @Override
    public void fetchFamilyMemberProfile(String familyId, String userId, RequestDataCallback<User> callback) {
        HTTPCaller.Instance().get(User.class, url("/api/families/user_profile") + "?id=" + familyId + "&user_id=" + userId, callback);
    }
}
