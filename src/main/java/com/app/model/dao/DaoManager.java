package com.app.model.dao;

import android.content.Context;

import com.app.model.CustomerCallback;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.dao.bean.ChatMsgDMDao;
import com.app.model.dao.bean.DaoMaster;
import com.app.model.dao.bean.DaoSession;
import com.app.util.MLog;

import org.greenrobot.greendao.database.Database;

import java.util.List;

/**
 * Opens and closes the chat database of the logged-in user (one file per user id).
 */
public class DaoManager {

    /** Messages kept on disk; older ones are cropped when the app goes to the background. */
    private static final int MAX_MESSAGES = 10000;

    private static final DaoManager instance = new DaoManager();

    private DaoMaster.OpenHelper helper;
    private DaoSession daoSession;
    private String userId;

    public static DaoManager instance() {
        return instance;
    }

    private DaoManager() {
    }

    /**
     * Opens the database of this user, closing another user's first. The callback, if any, gets 1
     * once the database is open and 0 when it could not be opened.
     */
    public void open(Context context, String userId, CustomerCallback callback) {
        synchronized (this) {
            if (daoSession != null && userId.equals(this.userId)) {
                if (callback != null) {
                    callback.customerCallback(1);
                }
                return;
            }
            close();
            try {
                helper = new DaoMaster.OpenHelper(context, "chat_" + userId + ".db");
                Database db = helper.getWritableDb();
                daoSession = new DaoMaster(db).newSession();
                this.userId = userId;
            } catch (Exception e) {
                MLog.e("db", "open failed " + e);
                close();
            }
        }
        if (daoSession != null) {
            ChatMsgDM.loadCache();
            ChatListDM.clear();
        }
        if (callback != null) {
            callback.customerCallback(daoSession != null ? 1 : 0);
        }
    }

    public synchronized void close() {
        if (daoSession != null) {
            daoSession.clear();
        }
        daoSession = null;
        if (helper != null) {
            helper.close();
            helper = null;
        }
        userId = null;
        ChatListDM.clear();
    }

    public synchronized boolean isOpened() {
        return daoSession != null;
    }

    public synchronized DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Drops assistant messages older than 30 days and all but the newest MAX_MESSAGES messages,
     * then tells the callback that limit.
     */
    public void cropData(CustomerCallback callback) {
        if (isOpened()) {
            try {
                ChatMsgDM.cropAssistant();
                List<ChatMsgDM> oldest = ChatMsgDM.dbOperator().findBy(qb -> {
                    qb.orderDesc(ChatMsgDMDao.Properties.Created_at);
                    qb.limit(1);
                    qb.offset(MAX_MESSAGES - 1);
                });
                if (!oldest.isEmpty()) {
                    ChatMsgDM.deleteCreatedBefore(oldest.get(0).getCreated_at());
                }
            } catch (Exception e) {
                MLog.e("db", "crop failed " + e);
            }
        }
        if (callback != null) {
            callback.customerCallback(MAX_MESSAGES);
        }
    }
}
