/*
 * Maps ChatMsgDM messages to rows of CHAT_MSG_DM for greendao through the entity's getters,
 * setters and all-fields constructor. The Properties ordinals fix the order shared by createTable,
 * bindValues (statement index ordinal + 1) and both readEntity methods (column offset + ordinal).
 * The key is localId, which updateKeyAfterInsert fills after an insert; the text id column is a
 * separate value and may be null.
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
 * greendao DAO of the table CHAT_MSG_DM, one row per stored chat message (ChatMsgDM); the row key
 * is localId.
 */
public class ChatMsgDMDao extends AbstractDao<ChatMsgDM, Long> {

    public static final String TABLENAME = "CHAT_MSG_DM";

    /**
     * Column descriptions for queries. DaoManager.cropData sorts by Created_at descending to find
     * the cut-off row when trimming messages.
     */
    public static class Properties {
        public final static Property LocalId = new Property(0, Long.class, "localId", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Action = new Property(2, String.class, "action", false, "ACTION");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property Status = new Property(4, int.class, "status", false, "STATUS");
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        public final static Property Created_at = new Property(6, long.class, "created_at", false, "CREATED_AT");
        public final static Property GroupId = new Property(7, int.class, "groupId", false, "GROUP_ID");
        public final static Property Sender_id = new Property(8, int.class, "sender_id", false, "SENDER_ID");
        public final static Property Read_status = new Property(9, int.class, "read_status", false, "READ_STATUS");
        public final static Property Description = new Property(10, String.class, "description", false, "DESCRIPTION");
    }

    public ChatMsgDMDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Unlike the chat list table, GROUP_ID has no unique index here, so any number of messages
        // can share a conversation.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_MSG_DM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"ID\" TEXT," +
                "\"ACTION\" TEXT," +
                "\"CONTENT\" TEXT," +
                "\"STATUS\" INTEGER NOT NULL ," +
                "\"TYPE\" INTEGER NOT NULL ," +
                "\"CREATED_AT\" INTEGER NOT NULL ," +
                "\"GROUP_ID\" INTEGER NOT NULL ," +
                "\"SENDER_ID\" INTEGER NOT NULL ," +
                "\"READ_STATUS\" INTEGER NOT NULL ," +
                "\"DESCRIPTION\" TEXT);");
        // The composite index on GROUP_ID then CREATED_AT serves queries that filter on one
        // GROUP_ID and sort or range on CREATED_AT within it.
        db.execSQL("CREATE INDEX " + constraint + "IDX_CHAT_MSG_DM_GROUP_ID_CREATED_AT ON \"CHAT_MSG_DM\"" +
                " (\"GROUP_ID\" ASC,\"CREATED_AT\" ASC);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_MSG_DM\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatMsgDM entity) {
        // Cleared because greendao reuses compiled statements; without it, a null field would keep
        // the value bound for the previous message.
        stmt.clearBindings();
        Long localId = entity.getLocalId();
        if (localId != null) {
            stmt.bindLong(1, localId);
        }
        // Nullable text goes through bindString, which skips null so the column is stored as NULL.
        bindString(stmt, 2, entity.getId());
        bindString(stmt, 3, entity.getAction());
        bindString(stmt, 4, entity.getContent());
        // Primitive fields map to NOT NULL columns and are always bound.
        stmt.bindLong(5, entity.getStatus());
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getCreated_at());
        stmt.bindLong(8, entity.getGroupId());
        stmt.bindLong(9, entity.getSender_id());
        stmt.bindLong(10, entity.getRead_status());
        bindString(stmt, 11, entity.getDescription());
    }

    /**
     * Shared null check for the four text columns; index is the 1-based statement position.
     */
    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatMsgDM entity) {
        // Both overloads end in the same binding code through the wrapper.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public ChatMsgDM readEntity(Cursor cursor, int offset) {
        // Builds the entity through its all-fields constructor, whose parameter order must match
        // the column order. Swapping two int columns here would still compile but would mix up
        // status, type, sender or read values.
        return new ChatMsgDM(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.getInt(offset + 4),
                cursor.getInt(offset + 5),
                cursor.getLong(offset + 6),
                cursor.getInt(offset + 7),
                cursor.getInt(offset + 8),
                cursor.getInt(offset + 9),
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    public void readEntity(Cursor cursor, ChatMsgDM entity, int offset) {
        // Refills an existing entity in place, in the same column order as the constructor path,
        // for callers that reuse an object, such as a refresh.
        entity.setLocalId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAction(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStatus(cursor.getInt(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
        entity.setCreated_at(cursor.getLong(offset + 6));
        entity.setGroupId(cursor.getInt(offset + 7));
        entity.setSender_id(cursor.getInt(offset + 8));
        entity.setRead_status(cursor.getInt(offset + 9));
        entity.setDescription(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(ChatMsgDM entity, long rowId) {
        // Stores the SQLite row id so the entity now has a key for hasKey, update and delete.
        entity.setLocalId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChatMsgDM entity) {
        return entity == null ? null : entity.getLocalId();
    }

    @Override
    public boolean hasKey(ChatMsgDM entity) {
        // entity must be non-null here; only getKey guards against null.
        return entity.getLocalId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Enables greendao UPDATE by key for stored messages.
        return true;
    }
}
