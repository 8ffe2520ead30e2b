package com.jm.greendao.baselib;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selrelor.baselib.entity.UnionLogin;

/**
 * DAO for table "UNION_LOGIN".
*/
public class UnionLoginDao extends org.a.a.a_2 {

    public static final String TABLENAME = "UNION_LOGIN";

    /**
     * Properties of entity UnionLogin, naming its columns.
    */
    public static class Properties {
        /**
         * Same layout as PAY_METHOD. Ordinals 0..4 must match createTable's order and readEntity's
         * offsets.
         */
        public final static org.a.a.g Id = new org.a.a.g(0, long.class, "id", true, "_id");
        public final static org.a.a.g Icon = new org.a.a.g(1, String.class, "icon", false, "ICON");
        public final static org.a.a.g Title = new org.a.a.g(2, String.class, "title", false, "TITLE");
        public final static org.a.a.g SubTitle = new org.a.a.g(3, String.class, "sub_title", false, "SUB_TITLE");
        public final static org.a.a.g Type = new org.a.a.g(4, String.class, "type", false, "TYPE");
    };

    public UnionLoginDao(org.a.a.c.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.a.a.a.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The key is NOT NULL to match the primitive long id.
        db.a("CREATE TABLE " + constraint + "\"UNION_LOGIN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"ICON\" TEXT," + // 1: icon
                "\"TITLE\" TEXT," + // 2: title
                "\"SUB_TITLE\" TEXT," + // 3: sub_title
                "\"TYPE\" TEXT);"); // 4: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.a.a.a.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UNION_LOGIN\"";
        db.a(sql);
    }

    /**
     * Columns bind at ordinal + 1: ICON at 2, TITLE at 3, SUB_TITLE at 4, TYPE at 5.
     */
    protected final void bindValues(SQLiteStatement stmt, UnionLogin entity) {
        // Bindings are cleared first so skipped null strings do not pick up values bound for the
        // previous entity.
        stmt.clearBindings();
        // The id is always written as given. AUTOINCREMENT supplies a key only when NULL is
        // inserted, so 0 stays 0.
        stmt.bindLong(1, entity.getId());
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(2, icon);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        // The accessor is getSub_title for column SUB_TITLE.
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
        bindValues(stmt, (UnionLogin) entity);
    }

    /**
     * Mirrors the SQLiteStatement overload; a change to one needs the same change to the other.
     */
    protected final void bindValues(org.a.a.a.c_2 stmt, UnionLogin entity) {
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
        bindValues(stmt, (UnionLogin) entity);
    }

    /**
     * No null check, since the schema forbids NULL in _id.
     */
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    public UnionLogin readEntity(Cursor cursor, int offset) {
        UnionLogin entity = new UnionLogin();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }
     
    /**
     * With offset 3, _id comes from column 3 and TYPE from column 7. NULL text columns become null
     * fields.
     */
    public void readEntity(Cursor cursor, UnionLogin entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setIcon(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSub_title(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /**
     * Replaces the entity's id with the rowid chosen on insert.
     */
    protected final Long updateKeyAfterInsert(UnionLogin entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Object a(Object entity, long rowId) {
        return updateKeyAfterInsert((UnionLogin) entity, rowId);
    }
    
    /**
     * Returns null only when the entity itself is null.
     */
    public Long getKey(UnionLogin entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public Object a(Object entity) {
        return getKey((UnionLogin) entity);
    }

}
