/*
 * Maps Recharge objects to the RECHARGE table for greenDAO, each row holding tips text and a money
 * value kept as text. createTable and dropTable manage the schema, bindValues writes an entity
 * into statement parameters, and readEntity reads a row back. They all rely on the column order
 * _id, TIPS, MONEY. The key is a primitive long, so it is always bound and read without a null
 * check.
 */
package com.jm.greendao.baselib;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selrelor.baselib.entity.Recharge;

/**
 * DAO for table "RECHARGE".
*/
public class RechargeDao extends org.greenrobot.greendao.AbstractDao<Recharge, Long> {

    public static final String TABLENAME = "RECHARGE";

    /**
     * Properties of entity Recharge, naming its columns.
    */
    public static class Properties {
        public final static org.greenrobot.greendao.Property Id = new org.greenrobot.greendao.Property(0, long.class, "id", true, "_id");
        public final static org.greenrobot.greendao.Property Tips = new org.greenrobot.greendao.Property(1, String.class, "tips", false, "TIPS");
        /**
         * MONEY is kept as a String and stored as TEXT, so no numeric conversion happens in this
         * DAO.
         */
        public final static org.greenrobot.greendao.Property Money = new org.greenrobot.greendao.Property(2, String.class, "money", false, "MONEY");
    }

    public RechargeDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is NOT NULL to match the primitive key; TIPS and MONEY accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"RECHARGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"TIPS\" TEXT," + // 1: tips
                "\"MONEY\" TEXT);"); // 2: money
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECHARGE\"";
        db.execSQL(sql);
    }

    protected final void bindValues(SQLiteStatement stmt, Recharge entity) {
        // Clearing resets parameters left from earlier use of the same statement, so a null tips
        // or money value is stored as NULL.
        stmt.clearBindings();
        // The primitive id is bound every time. SQLite only generates a row id for a NULL key, so
        // an id of 0 is stored as 0.
        stmt.bindLong(1, entity.getId());
 
        String tips = entity.getTips();
        if (tips != null) {
            stmt.bindString(2, tips);
        }
 
        String money = entity.getMoney();
        if (money != null) {
            stmt.bindString(3, money);
        }
    }

    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, Recharge entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String tips = entity.getTips();
        if (tips != null) {
            stmt.bindString(2, tips);
        }
 
        String money = entity.getMoney();
        if (money != null) {
            stmt.bindString(3, money);
        }
    }

    public Long readKey(Cursor cursor, int offset) {
        // Reads the key with no null test because the column is NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    public Recharge readEntity(Cursor cursor, int offset) {
        Recharge entity = new Recharge();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    public void readEntity(Cursor cursor, Recharge entity, int offset) {
        // Columns are read at offset plus ordinal; with offset 1 the MONEY value comes from column
        // 3.
        entity.setId(cursor.getLong(offset + 0));
        entity.setTips(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMoney(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    protected final Long updateKeyAfterInsert(Recharge entity, long rowId) {
        // Writes the inserted row id into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    public Long getKey(Recharge entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean hasKey(Recharge entity) {
        // With a primitive key there is no null state to test, so this throws for every entity.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
