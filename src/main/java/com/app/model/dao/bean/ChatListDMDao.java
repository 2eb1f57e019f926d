/*
 * Maps ChatListDM objects to rows of CHAT_LIST_DM and back for greendao. The Properties ordinals
 * fix the column order that every method here depends on: createTable declares the columns in that
 * order, bindValues binds ordinal n at statement index n + 1, and readEntity reads ordinal n at
 * cursor column offset + n. The row key is the entity's localId, which stays null until
 * updateKeyAfterInsert fills it after an insert. Adding or moving a column means changing all of
 * these places together.
 */
package com.app.model.dao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greendao DAO of the table CHAT_LIST_DM, one row per conversation (ChatListDM); the row key is
 * localId.
 */
public class ChatListDMDao extends AbstractDao<ChatListDM, Long> {

    public static final String TABLENAME = "CHAT_LIST_DM";

    /**
     * Column descriptions used by greendao queries: the first number is the column position, the
     * boolean marks the primary key, and the last string is the SQL column name.
     */
    public static class Properties {
        public final static Property LocalId = new Property(0, Long.class, "localId", true, "_id");
        public final static Property GroupId = new Property(1, int.class, "groupId", false, "GROUP_ID");
        public final static Property NickName = new Property(2, String.class, "nickName", false, "NICK_NAME");
        public final static Property Avatar_url = new Property(3, String.class, "avatar_url", false, "AVATAR_URL");
        public final static Property Sex = new Property(4, int.class, "sex", false, "SEX");
        public final static Property Age = new Property(5, String.class, "age", false, "AGE");
        public final static Property Content = new Property(6, String.class, "content", false, "CONTENT");
        public final static Property Action = new Property(7, String.class, "action", false, "ACTION");
        public final static Property Type = new Property(8, int.class, "type", false, "TYPE");
        public final static Property LastMsgId = new Property(9, String.class, "lastMsgId", false, "LAST_MSG_ID");
        public final static Property MsgStatus = new Property(10, int.class, "msgStatus", false, "MSG_STATUS");
        public final static Property UnReadCount = new Property(11, int.class, "unReadCount", false, "UN_READ_COUNT");
        public final static Property Status = new Property(12, int.class, "status", false, "STATUS");
        public final static Property UpdatedAt = new Property(13, long.class, "updatedAt", false, "UPDATED_AT");
        public final static Property Ext = new Property(14, String.class, "ext", false, "EXT");
    }

    public ChatListDMDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Builds the table and its index. With ifNotExists true, both statements skip objects that
     * already exist; with false, an existing table makes execSQL fail.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_LIST_DM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"GROUP_ID\" INTEGER NOT NULL," +
                "\"NICK_NAME\" TEXT," +
                "\"AVATAR_URL\" TEXT," +
                "\"SEX\" INTEGER NOT NULL," +
                "\"AGE\" TEXT," +
                "\"CONTENT\" TEXT," +
                "\"ACTION\" TEXT," +
                "\"TYPE\" INTEGER NOT NULL," +
                "\"LAST_MSG_ID\" TEXT," +
                "\"MSG_STATUS\" INTEGER NOT NULL," +
                "\"UN_READ_COUNT\" INTEGER NOT NULL," +
                "\"STATUS\" INTEGER NOT NULL," +
                "\"UPDATED_AT\" INTEGER NOT NULL," +
                "\"EXT\" TEXT);");
        // The unique index allows at most one conversation row per groupId, so inserting a second
        // row with a groupId already stored fails with a constraint error instead of adding a
        // duplicate.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_CHAT_LIST_DM_GROUP_ID ON \"CHAT_LIST_DM\"" +
                " (\"GROUP_ID\" ASC);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_LIST_DM\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatListDM entity) {
        // Statements are reused between entities, so old bindings are cleared first. A null field
        // is then left unbound and written as SQL NULL, not as the previous entity's value.
        stmt.clearBindings();
        // A null localId leaves the key unbound, so SQLite picks the next AUTOINCREMENT value on
        // insert.
        if (entity.localId != null) {
            stmt.bindLong(1, entity.localId);
        }
        // Primitive fields are always bound, as the NOT NULL columns require; a new entity stores
        // 0 for any of them it never set.
        stmt.bindLong(2, entity.groupId);
        if (entity.nickName != null) {
            stmt.bindString(3, entity.nickName);
        }
        if (entity.avatar_url != null) {
            stmt.bindString(4, entity.avatar_url);
        }
        stmt.bindLong(5, entity.sex);
        if (entity.age != null) {
            stmt.bindString(6, entity.age);
        }
        if (entity.content != null) {
            stmt.bindString(7, entity.content);
        }
        if (entity.action != null) {
            stmt.bindString(8, entity.action);
        }
        stmt.bindLong(9, entity.type);
        if (entity.lastMsgId != null) {
            stmt.bindString(10, entity.lastMsgId);
        }
        stmt.bindLong(11, entity.msgStatus);
        stmt.bindLong(12, entity.unReadCount);
        stmt.bindLong(13, entity.status);
        stmt.bindLong(14, entity.updatedAt);
        if (entity.ext != null) {
            stmt.bindString(15, entity.ext);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatListDM entity) {
        // Wraps the platform statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the entity's first column, at offset itself; a NULL there gives a null key.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public ChatListDM readEntity(Cursor cursor, int offset) {
        ChatListDM entity = new ChatListDM();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChatListDM entity, int offset) {
        // offset is where this entity's columns start in the cursor, so the same code reads a
        // plain query or a row with other columns in front. The key and nullable text are checked
        // with isNull, while NOT NULL integer columns are read directly.
        entity.localId = cursor.isNull(offset) ? null : cursor.getLong(offset);
        entity.groupId = cursor.getInt(offset + 1);
        entity.nickName = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.avatar_url = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.sex = cursor.getInt(offset + 4);
        entity.age = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.content = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.action = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.type = cursor.getInt(offset + 8);
        entity.lastMsgId = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.msgStatus = cursor.getInt(offset + 10);
        entity.unReadCount = cursor.getInt(offset + 11);
        entity.status = cursor.getInt(offset + 12);
        entity.updatedAt = cursor.getLong(offset + 13);
        entity.ext = cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14);
    }

    @Override
    protected final Long updateKeyAfterInsert(ChatListDM entity, long rowId) {
        // Copies the row id SQLite assigned back into the entity, so a later update or delete
        // through this DAO finds the same row.
        entity.localId = rowId;
        return rowId;
    }

    @Override
    public Long getKey(ChatListDM entity) {
        return entity == null ? null : entity.localId;
    }

    @Override
    public boolean hasKey(ChatListDM entity) {
        // Unlike getKey, this dereferences entity directly, so it must not be called with null;
        // false means the entity carries no row key yet.
        return entity.localId != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greendao run UPDATE statements for entities that already have a key.
        return true;
    }
}
