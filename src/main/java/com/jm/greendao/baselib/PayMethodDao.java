package com.jm.greendao.baselib;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selrelor.baselib.entity.PayMethod;

/**
 * DAO for table "PAY_METHOD".
*/
public class PayMethodDao extends org.a.a.a_2 {

    public static final String TABLENAME = "PAY_METHOD";

    /**
     * Properties of entity PayMethod, naming its columns.
    */
    public static class Properties {
        /**
         * The key type is primitive long, unlike the Long keys of the log tables, so an entity
         * always carries an id value.
         */
        public final static org.a.a.g Id = new org.a.a.g(0, long.class, "id", true, "_id");
        public final static org.a.a.g Icon = new org.a.a.g(1, String.class, "icon", false, "ICON");
        public final static org.a.a.g Title = new org.a.a.g(2, String.class, "title", false, "TITLE");
        public final static org.a.a.g SubTitle = new org.a.a.g(3, String.class, "sub_title", false, "SUB_TITLE");
        public final static org.a.a.g Type = new org.a.a.g(4, String.class, "type", false, "TYPE");
    }

    public PayMethodDao(org.a.a.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.a.a.a.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is NOT NULL here, matching the primitive key.
        db.a("CREATE TABLE " + constraint + "\"PAY_METHOD\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"ICON\" TEXT," + // 1: icon
                "\"TITLE\" TEXT," + // 2: title
                "\"SUB_TITLE\" TEXT," + // 3: sub_title
                "\"TYPE\" TEXT);"); // 4: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.a.a.a.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PAY_METHOD\"";
        db.a(sql);
    }

    /**
     * ICON through TYPE bind at ordinal + 1, indices 2 through 5.
     */
    protected final void bindValues(SQLiteStatement stmt, PayMethod entity) {
        // Null text fields are skipped and would otherwise keep bindings from the previous entity.
        stmt.clearBindings();
        // Always bound, so the row takes the entity's id as given. AUTOINCREMENT fills in a key
        // only for NULL, so an id of 0 is written as 0.
        stmt.bindLong(1, entity.getId());
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(2, icon);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        // The getter is getSub_title; the column is SUB_TITLE.
        String subTitle = entity.getSub_title();
        if (subTitle != null) {
            stmt.bindString(4, subTitle);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
    }

    // Untyped override of the base DAO, delegating to the typed method.
    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (PayMethod) entity);
    }

    /**
     * Same order and rules as the SQLiteStatement overload.
     */
    protected final void bindValues(org.a.a.a.c_2 stmt, PayMethod entity) {
        stmt.d();
        stmt.a(1, entity.getId());
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.a(2, icon);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.a(3, title);
        }
 
        String subTitle = entity.getSub_title();
        if (subTitle != null) {
            stmt.a(4, subTitle);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.a(5, type);
        }
    }

    @Override
    protected void a(org.a.a.a.c_2 stmt, Object entity) {
        bindValues(stmt, (PayMethod) entity);
    }

    /**
     * No null check, because _id is NOT NULL and the key type is primitive.
     */
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    public PayMethod readEntity(Cursor cursor, int offset) {
        PayMethod entity = new PayMethod();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }
     
    /**
     * offset points at _id. The text columns follow at offset+1..offset+4, and NULL maps to null.
     */
    public void readEntity(Cursor cursor, PayMethod entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setIcon(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSub_title(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /**
     * Overwrites the entity id with the rowid from the insert.
     */
    protected final Long updateKeyAfterInsert(PayMethod entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Object a(Object entity, long rowId) {
        return updateKeyAfterInsert((PayMethod) entity, rowId);
    }
    
    /**
     * Returns null only for a null entity; otherwise the id is boxed.
     */
    public Long getKey(PayMethod entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public Object a(Object entity) {
        return getKey((PayMethod) entity);
    }

}
