/*
 * Maps UnionLogin objects to the UNION_LOGIN table for greenDAO, with the same icon, title,
 * sub_title and type columns as PAY_METHOD. The static methods build and drop the schema, the
 * bindValues overloads write an entity's fields as parameters, and the readEntity methods fill an
 * entity from a cursor row. The order _id, ICON, TITLE, SUB_TITLE, TYPE must stay the same across
 * Properties, bind indices and cursor offsets. The key is a primitive long and is never null.
 */
package com.jm.greendao.baselib;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selrelor.baselib.entity.UnionLogin;

/**
 * DAO for table "UNION_LOGIN".
*/
public class UnionLoginDao extends org.greenrobot.greendao.AbstractDao<UnionLogin, Long> {

    public static final String TABLENAME = "UNION_LOGIN";

    /**
     * Properties of entity UnionLogin, naming its columns.
    */
    public static class Properties {
        /**
         * Primitive long key, so _id is always present and declared NOT NULL below.
         */
        public final static org.greenrobot.greendao.Property Id = new org.greenrobot.greendao.Property(0, long.class, "id", true, "_id");
        public final static org.greenrobot.greendao.Property Icon = new org.greenrobot.greendao.Property(1, String.class, "icon", false, "ICON");
        public final static org.greenrobot.greendao.Property Title = new org.greenrobot.greendao.Property(2, String.class, "title", false, "TITLE");
        public final static org.greenrobot.greendao.Property SubTitle = new org.greenrobot.greendao.Property(3, String.class, "sub_title", false, "SUB_TITLE");
        public final static org.greenrobot.greendao.Property Type = new org.greenrobot.greendao.Property(4, String.class, "type", false, "TYPE");
    };

    public UnionLoginDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id is NOT NULL; each text column may hold NULL for a missing value.
        db.execSQL("CREATE TABLE " + constraint + "\"UNION_LOGIN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"ICON\" TEXT," + // 1: icon
                "\"TITLE\" TEXT," + // 2: title
                "\"SUB_TITLE\" TEXT," + // 3: sub_title
                "\"TYPE\" TEXT);"); // 4: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UNION_LOGIN\"";
        db.execSQL(sql);
    }

    protected final void bindValues(SQLiteStatement stmt, UnionLogin entity) {
        // The statement may carry values from an earlier entity, so bindings are cleared before
        // any are set.
        stmt.clearBindings();
        // The primitive id is always bound; SQLite generates a row id only for a NULL key, so an
        // entity left at 0 is stored with _id 0.
        stmt.bindLong(1, entity.getId());
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(2, icon);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String subTitle = entity.getSub_title();
        if (subTitle != null) {
            stmt.bindString(4, subTitle);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
    }

    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, UnionLogin entity) {
        // Keeps the same parameter indices as the SQLiteStatement overload.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(2, icon);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String subTitle = entity.getSub_title();
        if (subTitle != null) {
            stmt.bindString(4, subTitle);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
    }

    public Long readKey(Cursor cursor, int offset) {
        // The key column is NOT NULL, so it is read without an isNull test.
        return cursor.getLong(offset + 0);
    }    

    public UnionLogin readEntity(Cursor cursor, int offset) {
        UnionLogin entity = new UnionLogin();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    public void readEntity(Cursor cursor, UnionLogin entity, int offset) {
        // Indices are offset plus ordinal; with offset 2 the SUB_TITLE value is read from column
        // 5.
        entity.setId(cursor.getLong(offset + 0));
        entity.setIcon(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSub_title(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    protected final Long updateKeyAfterInsert(UnionLogin entity, long rowId) {
        // Stores the row id from the insert back into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    public Long getKey(UnionLogin entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean hasKey(UnionLogin entity) {
        // A primitive key cannot be null, so this throws for any entity instead of reporting
        // whether a key exists.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
