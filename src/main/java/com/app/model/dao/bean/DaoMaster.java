/*
 * Ties the two chat tables to one greendao schema version. It creates or drops both tables
 * together and registers both DAOs so sessions get their configs, and OpenHelper uses the same
 * version to choose between onCreate and onUpgrade.
 */
package com.app.model.dao.bean;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * greendao master of the chat database: its schema (CHAT_MSG_DM, CHAT_LIST_DM) and sessions.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Raising this sends existing database files through onUpgrade, which erases both tables.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        ChatMsgDMDao.createTable(db, ifNotExists);
        ChatListDMDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        ChatMsgDMDao.dropTable(db, ifExists);
        ChatListDMDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registration builds the daoConfigMap entries that DaoSession clones; a DAO not
        // registered here has no config, and the session constructor would fail when it looks it
        // up.
        registerDaoClass(ChatMsgDMDao.class);
        registerDaoClass(ChatListDMDao.class);
    }

    @Override
    public DaoSession newSession() {
        // IdentityScopeType.None means entities are not cached by key, so each query builds fresh
        // objects.
        return new DaoSession(db, IdentityScopeType.None, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the tables on first open; a newer schema drops and recreates them (the data is a
     * cache of the server's).
     */
    public static class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // ifExists true lets the drop succeed even when a table is missing.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
