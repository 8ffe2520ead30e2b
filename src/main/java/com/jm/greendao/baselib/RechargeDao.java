package com.jm.greendao.baselib;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selrelor.baselib.entity.Recharge;

/**
 * DAO for table "RECHARGE".
*/
public class RechargeDao extends org.a.a.a_2 {

    public static final String TABLENAME = "RECHARGE";

    /**
     * Properties of entity Recharge, naming its columns.
    */
    public static class Properties {
        /**
         * Primitive long key. Ordinals 0..2 must match the CREATE TABLE order and the read
         * offsets.
         */
        public final static org.a.a.g Id = new org.a.a.g(0, long.class, "id", true, "_id");
        public final static org.a.a.g Tips = new org.a.a.g(1, String.class, "tips", false, "TIPS");
        public final static org.a.a.g Money = new org.a.a.g(2, String.class, "money", false, "MONEY");
    }

    public RechargeDao(org.a.a.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.a.a.a.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MONEY is TEXT, so amounts are stored and read back as strings, not numbers.
        db.a("CREATE TABLE " + constraint + "\"RECHARGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"TIPS\" TEXT," + // 1: tips
                "\"MONEY\" TEXT);"); // 2: money
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.a.a.a.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECHARGE\"";
        db.a(sql);
    }

    /**
     * TIPS binds at 2 and MONEY at 3 (ordinal + 1).
     */
    protected final void bindValues(SQLiteStatement stmt, Recharge entity) {
        // Nulls are skipped below, so stale bindings must be cleared first.
        stmt.clearBindings();
        // Always bound: an id of 0 is stored as 0, not replaced by a generated key.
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

    // Untyped override of the base DAO, delegating to the typed method.
    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (Recharge) entity);
    }

    /**
     * Keep in step with the SQLiteStatement overload.
     */
    protected final void bindValues(org.a.a.a.c_2 stmt, Recharge entity) {
        stmt.d();
        stmt.a(1, entity.getId());
 
        String tips = entity.getTips();
        if (tips != null) {
            stmt.a(2, tips);
        }
 
        String money = entity.getMoney();
        if (money != null) {
            stmt.a(3, money);
        }
    }

    @Override
    protected void a(org.a.a.a.c_2 stmt, Object entity) {
        bindValues(stmt, (Recharge) entity);
    }

    /**
     * Read without a null check because the key column is NOT NULL.
     */
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    public Recharge readEntity(Cursor cursor, int offset) {
        Recharge entity = new Recharge();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }
     
    /**
     * offset is the column of _id; TIPS and MONEY follow, and NULL gives null.
     */
    public void readEntity(Cursor cursor, Recharge entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setTips(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMoney(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /**
     * Writes the inserted rowid into the entity.
     */
    protected final Long updateKeyAfterInsert(Recharge entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Object a(Object entity, long rowId) {
        return updateKeyAfterInsert((Recharge) entity, rowId);
    }
    
    /**
     * Returns null only for a null entity.
     */
    public Long getKey(Recharge entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public Object a(Object entity) {
        return getKey((Recharge) entity);
    }

}
