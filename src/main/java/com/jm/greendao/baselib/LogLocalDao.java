/*
 * Maps LogLocalRecord objects to rows of the LOG_LOCAL table for greenDAO. The static methods
 * create and drop the table. The bindValues overloads write an entity's fields as statement
 * parameters, and the readEntity methods rebuild an entity from cursor columns. All of them follow
 * the column order _id, LEVEL, TAG, CATEGARY, MESSAGE, TIME, so a new column needs a Properties
 * entry, a bind index and a cursor offset in that same position.
 */
package com.jm.greendao.baselib;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selrelor.baselib.data.LogLocalRecord;

/**
 * DAO for table "LOG_LOCAL".
*/
public class LogLocalDao extends org.greenrobot.greendao.AbstractDao<LogLocalRecord, Long> {

    public static final String TABLENAME = "LOG_LOCAL";

    /**
     * Properties of entity LogLocalRecord, naming its columns.
    */
    public static class Properties {
        public final static org.greenrobot.greendao.Property Id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        /**
         * LEVEL is a primitive int, unlike the other fields, so it has no null state and matches
         * the NOT NULL column below.
         */
        public final static org.greenrobot.greendao.Property Level = new org.greenrobot.greendao.Property(1, int.class, "level", false, "LEVEL");
        public final static org.greenrobot.greendao.Property Tag = new org.greenrobot.greendao.Property(2, String.class, "tag", false, "TAG");
        public final static org.greenrobot.greendao.Property Categary = new org.greenrobot.greendao.Property(3, String.class, "categary", false, "CATEGARY");
        public final static org.greenrobot.greendao.Property Message = new org.greenrobot.greendao.Property(4, String.class, "message", false, "MESSAGE");
        public final static org.greenrobot.greendao.Property Time = new org.greenrobot.greendao.Property(5, java.util.Date.class, "time", false, "TIME");
    }

    public LogLocalDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only LEVEL is declared NOT NULL. The other columns accept NULL, which is how the bind
        // code stores missing values.
        db.execSQL("CREATE TABLE " + constraint + "\"LOG_LOCAL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LEVEL\" INTEGER NOT NULL ," + // 1: level
                "\"TAG\" TEXT," + // 2: tag
                "\"CATEGARY\" TEXT," + // 3: categary
                "\"MESSAGE\" TEXT," + // 4: message
                "\"TIME\" INTEGER);"); // 5: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOG_LOCAL\"";
        db.execSQL(sql);
    }

    protected final void bindValues(SQLiteStatement stmt, LogLocalRecord entity) {
        // Clearing first matters because the statement is reused: skipped null fields would
        // otherwise keep values bound for an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The level is bound unconditionally, since the primitive cannot be null and the column
        // rejects NULL.
        stmt.bindLong(2, entity.getLevel());
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(3, tag);
        }
 
        String categary = entity.getCategary();
        if (categary != null) {
            stmt.bindString(4, categary);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(5, message);
        }
 
        java.util.Date time = entity.getTime();
        if (time != null) {
            // The time is stored as epoch milliseconds, and readEntity rebuilds the Date from the
            // same number.
            stmt.bindLong(6, time.getTime());
        }
    }

    /**
     * Same binding as the SQLiteStatement overload, so both must stay in step.
     */
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, LogLocalRecord entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getLevel());
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(3, tag);
        }
 
        String categary = entity.getCategary();
        if (categary != null) {
            stmt.bindString(4, categary);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(5, message);
        }
 
        java.util.Date time = entity.getTime();
        if (time != null) {
            stmt.bindLong(6, time.getTime());
        }
    }

    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public LogLocalRecord readEntity(Cursor cursor, int offset) {
        LogLocalRecord entity = new LogLocalRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    public void readEntity(Cursor cursor, LogLocalRecord entity, int offset) {
        // Columns are read at offset plus ordinal, so with offset 2 the TAG value is taken from
        // column 4.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // No isNull check is needed here because the LEVEL column is NOT NULL and always holds an
        // integer.
        entity.setLevel(cursor.getInt(offset + 1));
        entity.setTag(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCategary(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMessage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTime(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
     }
    
    protected final Long updateKeyAfterInsert(LogLocalRecord entity, long rowId) {
        // Stores the row id SQLite generated into the entity, so the key is known for later
        // updates and deletes.
        entity.setId(rowId);
        return rowId;
    }
    
    public Long getKey(LogLocalRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean hasKey(LogLocalRecord entity) {
        // A null id means the entity has not been given a row yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
