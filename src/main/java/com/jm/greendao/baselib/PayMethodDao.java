/*
 * Maps PayMethod objects to the PAY_METHOD table for greenDAO. The static methods create and drop
 * the table, bindValues writes fields into statement parameters, and readEntity fills an entity
 * from a cursor row. All three follow the column order _id, ICON, TITLE, SUB_TITLE, TYPE. Unlike
 * the nullable-key DAOs, the key here is a primitive long, so it is always written and read as a
 * plain number and never tested for null.
 */
package com.jm.greendao.baselib;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selrelor.baselib.entity.PayMethod;

/**
 * DAO for table "PAY_METHOD".
*/
public class PayMethodDao extends org.greenrobot.greendao.AbstractDao<PayMethod, Long> {

    public static final String TABLENAME = "PAY_METHOD";

    /**
     * Properties of entity PayMethod, naming its columns.
    */
    public static class Properties {
        /**
         * long.class marks a primitive key, which is why the _id column is declared NOT NULL and
         * no code path checks the id for null.
         */
        public final static org.greenrobot.greendao.Property Id = new org.greenrobot.greendao.Property(0, long.class, "id", true, "_id");
        public final static org.greenrobot.greendao.Property Icon = new org.greenrobot.greendao.Property(1, String.class, "icon", false, "ICON");
        public final static org.greenrobot.greendao.Property Title = new org.greenrobot.greendao.Property(2, String.class, "title", false, "TITLE");
        /**
         * The Java field name is sub_title, matching the getSub_title and setSub_title accessors
         * used below.
         */
        public final static org.greenrobot.greendao.Property SubTitle = new org.greenrobot.greendao.Property(3, String.class, "sub_title", false, "SUB_TITLE");
        public final static org.greenrobot.greendao.Property Type = new org.greenrobot.greendao.Property(4, String.class, "type", false, "TYPE");
    }

    public PayMethodDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The text columns accept NULL, so any of icon, title, sub_title or type may be missing.
        db.execSQL("CREATE TABLE " + constraint + "\"PAY_METHOD\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"ICON\" TEXT," + // 1: icon
                "\"TITLE\" TEXT," + // 2: title
                "\"SUB_TITLE\" TEXT," + // 3: sub_title
                "\"TYPE\" TEXT);"); // 4: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PAY_METHOD\"";
        db.execSQL(sql);
    }

    protected final void bindValues(SQLiteStatement stmt, PayMethod entity) {
        // Cleared because the statement is reused; otherwise an unbound text parameter would keep
        // an earlier entity's value.
        stmt.clearBindings();
        // The id is always bound. SQLite only picks a new row id when the key is NULL, so an
        // entity still holding 0 is stored with _id 0.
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

    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, PayMethod entity) {
        stmt.clearBindings();
        // Must bind the same indices as the SQLiteStatement overload above.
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
        // No null check, because _id is NOT NULL and the key is read straight as a long.
        return cursor.getLong(offset + 0);
    }    

    public PayMethod readEntity(Cursor cursor, int offset) {
        PayMethod entity = new PayMethod();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    public void readEntity(Cursor cursor, PayMethod entity, int offset) {
        // With offset 0 the id is column 0 and TYPE is column 4; a different offset shifts every
        // index by the same amount.
        entity.setId(cursor.getLong(offset + 0));
        entity.setIcon(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSub_title(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    protected final Long updateKeyAfterInsert(PayMethod entity, long rowId) {
        // Puts the row id SQLite used back into the entity after an insert.
        entity.setId(rowId);
        return rowId;
    }
    
    public Long getKey(PayMethod entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean hasKey(PayMethod entity) {
        // A primitive key has no null state to test, so this throws for any entity instead of
        // returning a value.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
