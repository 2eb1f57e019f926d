package com.app.model.dao.bean;

import android.text.TextUtils;

import com.app.greendaoadapter.BaseDM;
import com.app.greendaoadapter.DbOperator;
import com.app.greendaoadapter.QueryCondition;
import com.app.model.BaseRuntimeData;
import com.app.model.dao.DaoManager;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Level;
import com.app.model.protocol.bean.User;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * One conversation of the chat list, stored in CHAT_LIST_DM and keyed by groupId, the partner's
 * user id negated (-3 is the family group, -4 the family visited as a tourist). It keeps the
 * partner's name and avatar, a preview of the last message and the unread count. The rows shown
 * are loaded page by page into a shared in-memory list, top rows first, then newest first. The
 * total unread count (rows not muted) is counted once and then kept up to date; each saved change
 * of a row (and of the total with it) posts the integer 10 on the EventBus.
 */
public class ChatListDM extends BaseDM<ChatListDM> {

    private static final int PAGE_SIZE = 20;
    private static final int EVENT_UNREAD_CHANGED = 10;
    private static final List<ChatListDM> items = new ArrayList<>();
    private static int currentChatUserId;
    private static int totalUnread = -1;

    Long localId;
    int groupId;
    String nickName;
    String avatar_url;
    int sex;
    String age;
    String content;
    String action;
    int type;
    String lastMsgId;
    int msgStatus;
    int unReadCount;
    /** 1 while the row is set on top. */
    int status;
    long updatedAt;
    String ext;
    private ExtInfo extInfo;

    private static class DBInstanceHolder {
        private static final DbOperator<ChatListDM> dbOperator = new ChatListDM();
    }

    public static DbOperator<ChatListDM> dbOperator() {
        return DBInstanceHolder.dbOperator;
    }

    public ChatListDM() {
    }

    @Override
    public AbstractDao dao() {
        DaoSession daoSession = DaoManager.instance().getDaoSession();
        return daoSession == null ? null : daoSession.getChatListDMDao();
    }

    // ------------------------------------------------------------------ the in-memory list

    private static final QueryCondition ORDER = new QueryCondition() {
        @Override
        public void setWhereOrOrder(QueryBuilder qb) {
            qb.orderDesc(ChatListDMDao.Properties.Status, ChatListDMDao.Properties.UpdatedAt);
        }
    };

    /**
     * Reloads the first page from the database.
     */
    public static void firstPage() {
        synchronized (items) {
            items.clear();
            loadPage();
        }
    }

    /**
     * Appends the next page; false when there was nothing more.
     */
    public static boolean nextPage() {
        synchronized (items) {
            return loadPage() > 0;
        }
    }

    private static int loadPage() {
        final int offset = items.size();
        List<ChatListDM> page = dbOperator().findBy(new QueryCondition() {
            @Override
            public void setWhereOrOrder(QueryBuilder qb) {
                ORDER.setWhereOrOrder(qb);
                qb.limit(PAGE_SIZE);
                qb.offset(offset);
            }
        });
        items.addAll(page);
        return page.size();
    }

    /** A copy of the loaded rows: what a list shows until it is told (on the main thread) of a change. */
    public static List<ChatListDM> loaded() {
        synchronized (items) {
            return new ArrayList<>(items);
        }
    }

    public static int size() {
        synchronized (items) {
            return items.size();
        }
    }

    public static ChatListDM get(int position) {
        synchronized (items) {
            return position >= 0 && position < items.size() ? items.get(position) : null;
        }
    }

    /**
     * Drops the rows from this position on from memory (they stay stored).
     */
    public static void removeAfter(int position) {
        synchronized (items) {
            while (items.size() > Math.max(position, 0)) {
                items.remove(items.size() - 1);
            }
        }
    }

    /**
     * Forgets the in-memory rows and the counted unread total (e.g. after the database changed).
     */
    public static void clear() {
        synchronized (items) {
            items.clear();
            totalUnread = -1;
        }
    }

    /** Puts the row where the order wants it, or at the end of the loaded part. */
    private static void place(ChatListDM dm) {
        synchronized (items) {
            items.remove(dm);
            int index = 0;
            while (index < items.size() && before(items.get(index), dm)) {
                index++;
            }
            items.add(index, dm);
        }
    }

    private static boolean before(ChatListDM a, ChatListDM b) {
        return a.status != b.status ? a.status > b.status : a.updatedAt >= b.updatedAt;
    }

    // ------------------------------------------------------------------ look-ups

    public static ChatListDM findByUserId(int userId) {
        final int groupId = -userId;
        synchronized (items) {
            for (ChatListDM dm : items) {
                if (dm.groupId == groupId) {
                    return dm;
                }
            }
        }
        return dbOperator().findFirstBy(new QueryCondition() {
            @Override
            public void setWhereOrOrder(QueryBuilder qb) {
                qb.where(ChatListDMDao.Properties.GroupId.eq(groupId));
            }
        });
    }

    public static ChatListDM getFamilyChatList() {
        return findByUserId(3);
    }

    public static ChatListDM getFamilyTourist() {
        return findByUserId(4);
    }

    public static void deleteByUserId(int userId) {
        ChatListDM dm = findByUserId(userId);
        if (dm != null) {
            dm.delete();
        }
    }

    /**
     * The newest conversation with unread messages from a user (not a system or family row).
     */
    public static ChatListDM findNewestListDm() {
        return dbOperator().findFirstBy(new QueryCondition() {
            @Override
            public void setWhereOrOrder(QueryBuilder qb) {
                qb.where(ChatListDMDao.Properties.UnReadCount.gt(0), ChatListDMDao.Properties.GroupId.lt(-4));
                qb.orderDesc(ChatListDMDao.Properties.UpdatedAt);
            }
        });
    }

    /**
     * The partner as a User: the logged-in user for their own id, otherwise built from the row
     * (only the id when there is no row). A conversation key (the negated id) is taken as the id.
     */
    public static User getChatUser(int id) {
        int userId = Math.abs(id);
        User me = BaseRuntimeData.getInstance().getUser();
        if (me != null && me.getId() == userId && userId != 0) {
            return me;
        }
        User user = new User();
        user.setId(userId);
        ChatListDM dm = findByUserId(userId);
        if (dm != null) {
            user.setNickname(dm.nickName);
            user.setAvatar_url(dm.avatar_url);
            user.setSex(dm.sex);
            user.setAge(dm.age);
        }
        return user;
    }

    /** Marks the chat open; its row is read then (the family chat marks its row, 3 or 4, so). */
    public static void setCurrentChatUserId(int userId) {
        currentChatUserId = userId;
        ChatListDM open = userId == 0 ? null : findByUserId(userId);
        if (open != null && open.unReadCount > 0) {
            open.resetUnReadCount();
        }
    }

    /** The user whose chat is open (3/4 for the family chats), 0 when none. */
    public static int getCurrentChatUserId() {
        return currentChatUserId;
    }

    // ------------------------------------------------------------------ unread count

    public static int getChatUnreadCount() {
        synchronized (items) {
            if (totalUnread < 0) {
                List<ChatListDM> unread = dbOperator().findAll(new QueryCondition() {
                    @Override
                    public void setWhereOrOrder(QueryBuilder qb) {
                        qb.where(ChatListDMDao.Properties.UnReadCount.gt(0));
                    }
                });
                int total = 0;
                for (ChatListDM dm : unread) {
                    if (!dm.getExtInfo().isDontDisturb()) {
                        total += dm.unReadCount;
                    }
                }
                totalUnread = total;
            }
            return totalUnread;
        }
    }

    /**
     * Adds delta to the total unread count (a muted row does not count); notify posts the change.
     */
    public static void updateTotalUnreadCount(ChatListDM dm, int delta, boolean notify) {
        if (dm != null && dm.getExtInfo().isDontDisturb()) {
            return;
        }
        synchronized (items) {
            if (totalUnread >= 0) {
                totalUnread = Math.max(0, totalUnread + delta);
            }
        }
        if (notify && delta != 0) {
            EventBus.getDefault().post(EVENT_UNREAD_CHANGED);
        }
    }

    // ------------------------------------------------------------------ updates from messages

    public static boolean updateByMsgs(List<ChatMsgDM> msgs) {
        boolean result = true;
        for (ChatMsgDM msg : msgs) {
            result &= updateByMsg(msg, false);
        }
        return result;
    }

    /**
     * Brings the conversation of this message up to date: the preview when the message is its
     * newest, and the unread count for a new incoming message unless that chat is open (batch:
     * the message stands for a batch whose size is in batchUnReadCount).
     */
    public static synchronized boolean updateByMsg(ChatMsgDM msg, boolean batch) {
        if (!DaoManager.instance().isOpened() || msg == null) {
            return false;
        }
        int groupId = msg.getGroupId();
        ChatListDM dm = findByUserId(-groupId);
        boolean isNew = dm == null;
        if (isNew) {
            dm = new ChatListDM();
            dm.groupId = groupId;
        }
        boolean isLast = !TextUtils.isEmpty(msg.getId()) && TextUtils.equals(msg.getId(), dm.lastMsgId);
        long createdAt = msg.getCreated_at() > 0 ? msg.getCreated_at() : System.currentTimeMillis();
        if (!isNew && !isLast && createdAt < dm.updatedAt) {
            return true;
        }
        User user = msg.chatListUser();
        if (user != null) {
            if (!TextUtils.isEmpty(user.getNickname())) {
                dm.nickName = user.getNickname();
            }
            if (!TextUtils.isEmpty(user.getAvatar_url())) {
                dm.avatar_url = user.getAvatar_url();
            }
            if (groupId == -3 || groupId == -4) {
                dm.getExtInfo().setFamily_id(user.getId());
            } else {
                dm.sex = user.getSex();
                dm.age = user.getAge();
            }
        }
        dm.content = msg.chatListContent();
        dm.action = msg.getAction();
        dm.type = msg.getType();
        dm.lastMsgId = msg.getId();
        dm.msgStatus = msg.getStatus();
        dm.updatedAt = Math.max(dm.updatedAt, createdAt);
        int added = 0;
        if (!isLast && -groupId != currentChatUserId && !msg.isSelfSend()) {
            if (batch) {
                added = msg.batchUnReadCount;
            } else if (msg.isNormalMessage()) {
                added = 1;
            }
            if (msg.isTextMention() && msg.isAtOwn(BaseRuntimeData.getInstance().getUser().getId())) {
                dm.getExtInfo().setAtCount(dm.getExtInfo().getAtCount() + 1);
            }
        }
        dm.unReadCount += added;
        updateTotalUnreadCount(dm, added, false);
        dm.extInfoToJsonString();
        boolean saved = isNew ? dm.create() : dm.update();
        place(dm);
        return saved;
    }

    public static void updateShowRedPacket(int userId, int show) {
        ChatListDM dm = findByUserId(userId);
        if (dm != null) {
            dm.getExtInfo().setShowRedPacket(show);
            dm.extInfoToJsonString();
            dm.update();
        }
    }

    public static void updateUserInfoByChat(int userId, Chat chat) {
        User user = chat == null ? null : chat.getReceiver();
        if (user != null && user.getId() == userId) {
            updateUserInfo(user);
        }
    }

    /**
     * Copies the user's name, avatar, sex, age, city and noble decoration onto their row, if any.
     */
    public static void updateUserInfo(User user) {
        if (user == null) {
            return;
        }
        ChatListDM dm = findByUserId(user.getId());
        if (dm == null) {
            return;
        }
        dm.nickName = user.getNickname();
        dm.avatar_url = user.getAvatar_url();
        dm.sex = user.getSex();
        dm.age = user.getAge();
        ExtInfo ext = dm.getExtInfo();
        ext.setCity_name(user.getCity_name());
        ext.setNobleLevel(user.getNoble_level());
        ext.setChatNobleIconUrl(user.getChat_noble_icon_url());
        dm.extInfoToJsonString();
        dm.update();
    }

    // ------------------------------------------------------------------ row changes

    /** A saved row posts the change (10), so the lists reload what was saved. */
    @Override
    public boolean afterCreate() {
        EventBus.getDefault().post(EVENT_UNREAD_CHANGED);
        return true;
    }

    @Override
    public boolean afterUpdate() {
        return afterCreate();
    }

    @Override
    public boolean delete() {
        synchronized (items) {
            items.remove(this);
        }
        updateTotalUnreadCount(this, -unReadCount, false);
        boolean deleted = super.delete();
        EventBus.getDefault().post(EVENT_UNREAD_CHANGED);
        return deleted;
    }

    public void setToTop(boolean top) {
        status = top ? 1 : 0;
        update();
        place(this);
    }

    public boolean isTop() {
        return status == 1;
    }

    public void resetUnReadCount() {
        updateTotalUnreadCount(this, -unReadCount, false);
        unReadCount = 0;
        update();
    }

    public void resetAtCount(int count) {
        getExtInfo().setAtCount(count);
    }

    public ExtInfo getExtInfo() {
        if (extInfo == null) {
            extInfo = ExtInfo.fromJson(ext);
        }
        return extInfo;
    }

    /** Writes the ExtInfo back into the ext column (before an update). */
    public void extInfoToJsonString() {
        ext = getExtInfo().toJsonString();
    }

    public void setExt(String ext) {
        this.ext = ext;
        extInfo = null;
    }

    public String getExt() {
        return ext;
    }

    public void setLevel(Level level) {
        if (level != null) {
            getExtInfo().setLevel(level.getLevel());
            getExtInfo().setLevelUrl(level.getLevel_icon_url());
        }
    }

    public int getUserId() {
        return -groupId;
    }

    public boolean isFamily() {
        return groupId == -3;
    }

    public boolean isFamilyTourist() {
        return groupId == -4;
    }

    public boolean isGift() {
        return type == ChatMsgDM.ChatType.TYPE_GIFT_FULL || type == ChatMsgDM.ChatType.TYPE_GIFT_NORMAL;
    }

    public boolean isRedPacket() {
        return type == ChatMsgDM.ChatType.TYPE_RED_PACKET_NORMAL;
    }

    public boolean isRewardMoney() {
        return type == ChatMsgDM.ChatType.TYPE_TIP_REWARD_MONEY;
    }

    public boolean isTextGift() {
        return type == ChatMsgDM.ChatType.TYPE_TEXT_GIFT;
    }

    public boolean isTextGiftCupid() {
        return type == ChatMsgDM.ChatType.TYPE_TEXT_GIFT_CUPID;
    }

    public String getName() {
        return nickName;
    }

    public String getShowName() {
        return TextUtils.isEmpty(nickName) ? String.valueOf(getUserId()) : nickName;
    }

    public String getLastContent() {
        return content;
    }

    public Long getLocalId() {
        return localId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public int getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getLastMsgId() {
        return lastMsgId;
    }

    public void setLastMsgId(String lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public int getStatus() {
        return status;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }
}
