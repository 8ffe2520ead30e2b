/*
 * Maps LogMessage objects to the NET_INFO table for greenDAO, storing a request text, a response
 * text and a time per row. The schema is created and dropped by the static methods. The bindValues
 * overloads turn an entity into statement parameters, and the readEntity methods turn a cursor row
 * back into an entity. Every one of these depends on the column order _id, REQUEST, RESPONSE,
 * TIME.
 */
package com.jm.greendao.baselib;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selrelor.baselib.data.LogMessage;

/**
 * DAO for table "NET_INFO".
*/
public class NetInfoDao extends org.greenrobot.greendao.AbstractDao<LogMessage, Long> {

    /**
     * The table name shared with the SQL strings below.
     */
    public static final String TABLENAME = "NET_INFO";

    /**
     * Properties of entity LogMessage, naming its columns.
    */
    public static class Properties {
        public final static org.greenrobot.greendao.Property Id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        public final static org.greenrobot.greendao.Property Request = new org.greenrobot.greendao.Property(1, String.class, "request", false, "REQUEST");
        public final static org.greenrobot.greendao.Property Response = new org.greenrobot.greendao.Property(2, String.class, "response", false, "RESPONSE");
        public final static org.greenrobot.greendao.Property Time = new org.greenrobot.greendao.Property(3, java.util.Date.class, "time", false, "TIME");
    }

    public NetInfoDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // All columns except _id accept NULL, which is how absent fields are kept.
        db.execSQL("CREATE TABLE " + constraint + "\"NET_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"REQUEST\" TEXT," + // 1: request
                "\"RESPONSE\" TEXT," + // 2: response
                "\"TIME\" INTEGER);"); // 3: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NET_INFO\"";
        db.execSQL(sql);
    }

    protected final void bindValues(SQLiteStatement stmt, LogMessage entity) {
        // The statement is reused, so clearing stops an earlier entity's values from surviving
        // into parameters that this entity leaves unbound.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving parameter 1 NULL for a new entity lets SQLite assign the id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String request = entity.getRequest();
        if (request != null) {
            stmt.bindString(2, request);
        }
 
        String response = entity.getResponse();
        if (response != null) {
            stmt.bindString(3, response);
        }
 
        java.util.Date time = entity.getTime();
        if (time != null) {
            // Stored as epoch milliseconds; for example, a Date of 2000 ms past the epoch is
            // written as 2000.
            stmt.bindLong(4, time.getTime());
        }
    }

    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, LogMessage entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String request = entity.getRequest();
        if (request != null) {
            stmt.bindString(2, request);
        }
 
        String response = entity.getResponse();
        if (response != null) {
            stmt.bindString(3, response);
        }
 
        java.util.Date time = entity.getTime();
        if (time != null) {
            stmt.bindLong(4, time.getTime());
        }
    }

    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the _id column is NULL, since the key type is the boxed Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public LogMessage readEntity(Cursor cursor, int offset) {
        LogMessage entity = new LogMessage();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    public void readEntity(Cursor cursor, LogMessage entity, int offset) {
        // Column index is offset plus property ordinal; with offset 0 the RESPONSE value is at
        // column 2.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRequest(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setResponse(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTime(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
     }
    
    protected final Long updateKeyAfterInsert(LogMessage entity, long rowId) {
        // Copies the generated row id into the entity so it can be found again by key.
        entity.setId(rowId);
        return rowId;
    }
    
    public Long getKey(LogMessage entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean hasKey(LogMessage entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
