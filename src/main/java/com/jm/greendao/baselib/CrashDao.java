/*
 * Maps CrashRecord objects to rows of the CRASH table for greenDAO. The static createTable and
 * dropTable manage the schema. The bindValues overloads copy an entity's fields into statement
 * parameters for writes, and the readEntity methods copy cursor columns back into an entity for
 * reads. Every member relies on the same column order (_id, ERROR, EXTRAS, UPDATE), so the
 * Properties ordinals, bind indices and cursor offsets must change together.
 */
package com.jm.greendao.baselib;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selrelor.baselib.data.CrashRecord;

import java.util.Date;

/**
 * DAO for table "CRASH".
*/
public class CrashDao extends org.greenrobot.greendao.AbstractDao<CrashRecord, Long> {

    public static final String TABLENAME = "CRASH";

    /**
     * Properties of entity CrashRecord, naming its columns.
    */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, field name, primary-key flag and column name. The
         * ordinal is the column's position for readEntity, and bindValues uses ordinal plus one.
         */
        public final static org.greenrobot.greendao.Property Id = new org.greenrobot.greendao.Property(0, Long.class, "id", true, "_id");
        public final static org.greenrobot.greendao.Property Error = new org.greenrobot.greendao.Property(1, String.class, "error", false, "ERROR");
        public final static org.greenrobot.greendao.Property Extras = new org.greenrobot.greendao.Property(2, String.class, "extras", false, "EXTRAS");
        public final static org.greenrobot.greendao.Property Update = new org.greenrobot.greendao.Property(3, java.util.Date.class, "update", false, "UPDATE");
    }

    public CrashDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Each name is double-quoted, which the UPDATE column needs because UPDATE is an SQL
        // keyword. AUTOINCREMENT stops SQLite from reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"CRASH\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ERROR\" TEXT," + // 1: error
                "\"EXTRAS\" TEXT," + // 2: extras
                "\"UPDATE\" INTEGER);"); // 3: update
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CRASH\"";
        db.execSQL(sql);
    }

    protected final void bindValues(SQLiteStatement stmt, CrashRecord entity) {
        // A statement can be reused for several entities, so old values are cleared first. Any
        // field skipped below then stays NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so SQLite assigns the row id on insert.
            stmt.bindLong(1, id);
        }
 
        String error = entity.getError();
        if (error != null) {
            stmt.bindString(2, error);
        }
 
        String extras = entity.getExtras();
        if (extras != null) {
            stmt.bindString(3, extras);
        }
 
        Date update = entity.getUpdate();
        if (update != null) {
            // The date is stored as epoch milliseconds, so a Date 1500 ms after the epoch is
            // written as 1500.
            stmt.bindLong(4, update.getTime());
        }
    }

    /**
     * Mirrors the SQLiteStatement overload for greenDAO's own statement type, so both must bind
     * the same indices.
     */
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, CrashRecord entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String error = entity.getError();
        if (error != null) {
            stmt.bindString(2, error);
        }
 
        String extras = entity.getExtras();
        if (extras != null) {
            stmt.bindString(3, extras);
        }
 
        Date update = entity.getUpdate();
        if (update != null) {
            stmt.bindLong(4, update.getTime());
        }
    }

    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public CrashRecord readEntity(Cursor cursor, int offset) {
        CrashRecord entity = new CrashRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    public void readEntity(Cursor cursor, CrashRecord entity, int offset) {
        // Each column is read at offset plus its property ordinal, so with offset 4 the ERROR
        // value comes from column 5. Each column is tested with isNull first so that a stored NULL
        // becomes null rather than a default value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setError(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setExtras(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUpdate(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
     }
    
    protected final Long updateKeyAfterInsert(CrashRecord entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity, so later updates and deletes by
        // key reach that row.
        entity.setId(rowId);
        return rowId;
    }
    
    public Long getKey(CrashRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean hasKey(CrashRecord entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
