/*
 * Builds the SQLite open helper for a database that holds one table, splash_ad_image, and supplies
 * the table-wide operations the Room base class expects. createOpenHelper wires a RoomOpenHelper
 * delegate that creates, drops and checks that table. The DDL, the column entries in
 * validateMigration and the identity string kept in room_master_table therefore have to agree. The
 * invalidation tracker watches the same table, and clearAllTables empties it. getLaunchImageDao
 * lazily creates one SplashImageDao_Impl bound to this database and gives that same instance to
 * every later caller.
 */
package com.selrelor.baselib.db;

import android.arch.persistence.room.RoomOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public class JdDatabase_Impl extends JdDatabase {
    /**
     * Written only under the lock in getLaunchImageDao; volatile lets the unlocked first read
     * there see a fully built DAO set by another thread.
     */
    private volatile LaunchImageDao dao;

    @Override
    protected android.arch.persistence.db.SupportSQLiteOpenHelper createOpenHelper(android.arch.persistence.room.DatabaseConfiguration config) {
        // The callback holds the table DDL, the drop used by dropAllTables() and the shape check in validateMigration(). The
        // first string passed after it must equal the one written to room_master_table in createAllTables().
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            // Runs on a fresh database file. IF NOT EXISTS makes a repeated call harmless, and
            // INSERT OR REPLACE keeps room_master_table at one row, id 42, whose stored string
            // RoomOpenHelper checks on later opens.
            @Override
            public void createAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
                // The columns and NOT NULL flags here must match the entries built in validateMigration(), or it
                // throws on open.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `splash_ad_image` (`id` TEXT NOT NULL, `show_time_begin` TEXT, `show_time_end` TEXT, `show_duration` TEXT, `click_url` TEXT, `image_url` TEXT, `type` TEXT, `ad_content_logo` TEXT, `ad_pos_logo` TEXT, `progress` INTEGER NOT NULL, `show_rule` INTEGER NOT NULL, `show_rule_limit` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `show_count` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This string and the first string passed to RoomOpenHelper must change together.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"6b962f5608690ef07011bf5d76dabf11\")");
            }

            // Drops only splash_ad_image; room_master_table is left in place, and the INSERT OR
            // REPLACE in createAllTables overwrites its single row.
            @Override
            public void dropAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `splash_ad_image`");
            }

            // Called when the database file is first created; each registered listener receives
            // the same _db, in list order.
            @Override
            protected void onCreate(android.arch.persistence.db.SupportSQLiteDatabase _db) {
                // mCallbacks may be null, so listeners are optional. The size is read once, before the
                // loop.
                if (JdDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = JdDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        JdDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(android.arch.persistence.db.SupportSQLiteDatabase _db) {
                // The field is set before internalInitInvalidationTracker(_db) and the listeners run, so anything they reach
                // sees the open _db.
                JdDatabase_Impl.this.mDatabase = _db;
                JdDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (JdDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = JdDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        JdDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Runs after a migration: it builds the expected description of splash_ad_image and
            // compares it with what TableInfo.read finds in the file.
            @Override
            protected void validateMigration(android.arch.persistence.db.SupportSQLiteDatabase _db) {
                final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsSplashAdImage = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(14);
                // The Column arguments are name, type, NOT NULL and primary-key position; id is
                // the only key column (position 1), and every other entry uses 0.
                _columnsSplashAdImage.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "TEXT", true, 1));
                _columnsSplashAdImage.put("show_time_begin", new android.arch.persistence.room.util.TableInfo.Column("show_time_begin", "TEXT", false, 0));
                _columnsSplashAdImage.put("show_time_end", new android.arch.persistence.room.util.TableInfo.Column("show_time_end", "TEXT", false, 0));
                _columnsSplashAdImage.put("show_duration", new android.arch.persistence.room.util.TableInfo.Column("show_duration", "TEXT", false, 0));
                _columnsSplashAdImage.put("click_url", new android.arch.persistence.room.util.TableInfo.Column("click_url", "TEXT", false, 0));
                _columnsSplashAdImage.put("image_url", new android.arch.persistence.room.util.TableInfo.Column("image_url", "TEXT", false, 0));
                _columnsSplashAdImage.put("type", new android.arch.persistence.room.util.TableInfo.Column("type", "TEXT", false, 0));
                _columnsSplashAdImage.put("ad_content_logo", new android.arch.persistence.room.util.TableInfo.Column("ad_content_logo", "TEXT", false, 0));
                _columnsSplashAdImage.put("ad_pos_logo", new android.arch.persistence.room.util.TableInfo.Column("ad_pos_logo", "TEXT", false, 0));
                _columnsSplashAdImage.put("progress", new android.arch.persistence.room.util.TableInfo.Column("progress", "INTEGER", true, 0));
                _columnsSplashAdImage.put("show_rule", new android.arch.persistence.room.util.TableInfo.Column("show_rule", "INTEGER", true, 0));
                _columnsSplashAdImage.put("show_rule_limit", new android.arch.persistence.room.util.TableInfo.Column("show_rule_limit", "INTEGER", true, 0));
                _columnsSplashAdImage.put("priority", new android.arch.persistence.room.util.TableInfo.Column("priority", "INTEGER", true, 0));
                _columnsSplashAdImage.put("show_count", new android.arch.persistence.room.util.TableInfo.Column("show_count", "INTEGER", true, 0));
                // Both sets are empty, so the expected table has no foreign keys and no indices.
                final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysSplashAdImage = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
                final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesSplashAdImage = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
                final android.arch.persistence.room.util.TableInfo _infoSplashAdImage = new android.arch.persistence.room.util.TableInfo("splash_ad_image", _columnsSplashAdImage, _foreignKeysSplashAdImage, _indicesSplashAdImage);
                final android.arch.persistence.room.util.TableInfo _existingSplashAdImage = android.arch.persistence.room.util.TableInfo.read(_db, "splash_ad_image");
                // Example: if a migration left progress nullable, the NOT NULL flags differ,
                // equals returns false, and opening fails with both descriptions in the message.
                if (! _infoSplashAdImage.equals(_existingSplashAdImage)) {
                    throw new IllegalStateException("Migration didn't properly handle splash_ad_image(com.selrelor.baselib.entity.LaunchImage).\n"
                            + " Expected:\n" + _infoSplashAdImage + "\n"
                            + " Found:\n" + _existingSplashAdImage);
                }
            }
        }, "6b962f5608690ef07011bf5d76dabf11", "0f1f15df2c9d444f35a420a50bc7c939");
        final android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(_openCallback)
                .build();
        final android.arch.persistence.db.SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, unless the configuration allows main-thread
        // queries.
        super.assertNotMainThread();
        final android.arch.persistence.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // setTransactionSuccessful is skipped if the DELETE throws, so endTransaction in
            // finally rolls the delete back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `splash_ad_image`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint copies write-ahead log pages into the main file; its cursor is closed
            // at once because only the side effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it is skipped while a caller still
            // holds an outer one; the rows are then gone but the file is not compacted.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected android.arch.persistence.room.InvalidationTracker createInvalidationTracker() {
        // Only splash_ad_image is tracked, so observers registered on that table name are told
        // about writes to it.
        return new android.arch.persistence.room.InvalidationTracker(this, "splash_ad_image");
    }

    @Override
    public LaunchImageDao getLaunchImageDao() {
        // Fast path without the lock. The second null check inside synchronized stops two threads
        // that both saw null from building two DAOs.
        if (dao != null) {
            return dao;
        } else {
            synchronized(this) {
                if(dao == null) {
                    dao = new SplashImageDao_Impl(this);
                }
                return dao;
            }
        }
    }
}
