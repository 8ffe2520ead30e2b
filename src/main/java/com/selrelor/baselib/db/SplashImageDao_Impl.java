/*
 * Maps LaunchImage objects to rows of splash_ad_image and back. The constructor prepares four
 * statements against the given database: an insert-or-replace, a delete by id, an update keyed by
 * id, and a delete of every row. Each public write method runs one of them, while getAll reads
 * every row through a cursor and copies each column into a new LaunchImage. Placeholder numbers in
 * each bind method follow the column order of that adapter's own SQL string. A column change
 * therefore has to be made in the SQL, in bind and in getAll together.
 */
package com.selrelor.baselib.db;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.selrelor.baselib.entity.LaunchImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes LaunchImage rows in splash_ad_image. Each write runs between database.beginTransaction() and
 * database.endTransaction(), and setTransactionSuccessful() is reached only after the write succeeds.
 */
public class SplashImageDao_Impl implements LaunchImageDao {
    /**
     * The database that every adapter and query here goes through, and whose transaction methods
     * wrap each write.
     */
    private final RoomDatabase database;
    /**
     * Writes with INSERT OR REPLACE, so a LaunchImage whose id already exists replaces that row
     * instead of failing on the primary key.
     */
    private final android.arch.persistence.room.EntityInsertionAdapter insertionAdapter;
    /**
     * Matches rows by id alone; the other fields of each passed object are ignored.
     */
    private final android.arch.persistence.room.EntityDeletionOrUpdateAdapter deletionAdapter;
    /**
     * Rewrites every column of the row whose id equals the object's id.
     */
    private final android.arch.persistence.room.EntityDeletionOrUpdateAdapter updateAdapter;
    /**
     * One parameterless DELETE; SharedSQLiteStatement lets deleteAll reuse a compiled statement
     * across calls instead of compiling it each time.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    public SplashImageDao_Impl(RoomDatabase database) {
        this.database = database;
        // Placeholder i binds the i-th column in this list. The binding order in bind() below must
        // follow this list exactly.
        this.insertionAdapter = new android.arch.persistence.room.EntityInsertionAdapter<LaunchImage>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `splash_ad_image`(`id`,`show_time_begin`,`show_time_end`,`show_duration`,`click_url`,`image_url`,`type`,`ad_content_logo`,`ad_pos_logo`,`progress`,`show_rule`,`show_rule_limit`,`priority`,`show_count`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // The nine text fields bind NULL when null and a string otherwise. The five int fields
            // are widened to long and always bound, so those NOT NULL columns never get NULL from
            // here.
            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, LaunchImage value) {
                // id is the NOT NULL primary key and declares no default, so binding NULL here
                // makes the statement fail with a constraint error even under OR REPLACE.
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }

                // Example: showTimeBegin null and showTimeEnd set give NULL at placeholder 2 and
                // the string at placeholder 3; both columns accept NULL.
                if (value.showTimeBegin == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.showTimeBegin);
                }

                if (value.showTimeEnd == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.showTimeEnd);
                }

                if (value.showDuration == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.showDuration);
                }

                if (value.clickUrl == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.clickUrl);
                }

                if (value.imageUrl == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.imageUrl);
                }

                if (value.type == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.type);
                }

                if (value.adContentLogo == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.adContentLogo);
                }

                if (value.adPosLogo == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.adPosLogo);
                }

                stmt.bindLong(10, value.progress);
                stmt.bindLong(11, value.showRule);
                stmt.bindLong(12, value.showRuleLimit);
                stmt.bindLong(13, value.priority);
                stmt.bindLong(14, value.showCount);
            }
        };
        this.deletionAdapter = new android.arch.persistence.room.EntityDeletionOrUpdateAdapter<LaunchImage>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `splash_ad_image` WHERE `id` = ?";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, LaunchImage value) {
                // A null id binds NULL, and `id = NULL` matches no row in SQL, so nothing is
                // deleted for that element.
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
            }
        };
        this.updateAdapter = new android.arch.persistence.room.EntityDeletionOrUpdateAdapter<LaunchImage>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE makes a constraint conflict during the update resolve by replacing
                // the conflicting row instead of aborting.
                return "UPDATE OR REPLACE `splash_ad_image` SET `id` = ?,`show_time_begin` = ?,`show_time_end` = ?,`show_duration` = ?,`click_url` = ?,`image_url` = ?,`type` = ?,`ad_content_logo` = ?,`ad_pos_logo` = ?,`progress` = ?,`show_rule` = ?,`show_rule_limit` = ?,`priority` = ?,`show_count` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, LaunchImage value) {
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }

                if (value.showTimeBegin == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.showTimeBegin);
                }

                if (value.showTimeEnd == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.showTimeEnd);
                }

                if (value.showDuration == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.showDuration);
                }

                if (value.clickUrl == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.clickUrl);
                }

                if (value.imageUrl == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.imageUrl);
                }

                if (value.type == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.type);
                }

                if (value.adContentLogo == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.adContentLogo);
                }

                if (value.adPosLogo == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.adPosLogo);
                }

                stmt.bindLong(10, value.progress);
                stmt.bindLong(11, value.showRule);
                stmt.bindLong(12, value.showRuleLimit);
                stmt.bindLong(13, value.priority);
                stmt.bindLong(14, value.showCount);
                // Placeholder 15 feeds the WHERE clause and takes the same value.id as placeholder
                // 1, so this path rewrites a row in place and never moves it to a new id.
                if (value.id == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.id);
                }
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM splash_ad_image";
                return _query;
            }
        };
    }

    /**
     * The whole list is written in one transaction, so if one element fails, the rows written
     * earlier in the same call are not kept either. An empty list commits a transaction that
     * writes nothing.
     */
    @Override
    public void insertAll(List<? extends LaunchImage> splashImages) {
        // endTransaction() sits in finally, so it runs even when the adapter throws; in that case
        // setTransactionSuccessful() is skipped.
        database.beginTransaction();
        try {
            insertionAdapter.insert(splashImages);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * handleMultiple runs the by-id DELETE once per element. An id that matches no row is passed
     * over without error, and all deletes in the call commit or roll back together.
     */
    @Override
    public void delete(LaunchImage... splashImages) {
        database.beginTransaction();
        try {
            deletionAdapter.handleMultiple(splashImages);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Same as insertAll but for a varargs array; a call with no arguments writes nothing.
     */
    @Override
    public void insert(LaunchImage... splashImages) {
        database.beginTransaction();
        try {
            insertionAdapter.insert(splashImages);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Each element changes at most the one row that shares its id. An element whose id is not in
     * the table changes nothing, and the count of changed rows is not returned.
     */
    @Override
    public void update(LaunchImage... splashImages) {
        database.beginTransaction();
        try {
            updateAdapter.handleMultiple(splashImages);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Removes every row with one statement; the row count from executeUpdateDelete is dropped.
     */
    @Override
    public void deleteAll() {
        // The statement comes from acquire() before beginTransaction(). It is handed back through
        // release() in finally, after endTransaction(), whether or not the delete ran.
        final android.arch.persistence.db.SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(_stmt);
        }
    }

    /**
     * Reads the whole table with no ORDER BY, so the list order is whatever SQLite returns. An
     * empty table gives an empty list, not null. This method opens no transaction of its own.
     */
    @Override
    public List<LaunchImage> getAll() {
        final String _sql = "SELECT * FROM splash_ad_image";
        // Zero bind arguments; the RoomSQLiteQuery comes from a shared pool and goes back to it
        // through release() in finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);
        try {
            // Column positions are looked up once by name before the loop, so the reads do not
            // depend on the column order of SELECT *; getColumnIndexOrThrow throws
            // IllegalArgumentException if a name is absent.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfShowTimeBegin = _cursor.getColumnIndexOrThrow("show_time_begin");
            final int _cursorIndexOfShowTimeEnd = _cursor.getColumnIndexOrThrow("show_time_end");
            final int _cursorIndexOfShowDuration = _cursor.getColumnIndexOrThrow("show_duration");
            final int _cursorIndexOfClickUrl = _cursor.getColumnIndexOrThrow("click_url");
            final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("image_url");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfAdContentLogo = _cursor.getColumnIndexOrThrow("ad_content_logo");
            final int _cursorIndexOfAdPosLogo = _cursor.getColumnIndexOrThrow("ad_pos_logo");
            final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
            final int _cursorIndexOfShowRule = _cursor.getColumnIndexOrThrow("show_rule");
            final int _cursorIndexOfShowRuleLimit = _cursor.getColumnIndexOrThrow("show_rule_limit");
            final int _cursorIndexOfPriority = _cursor.getColumnIndexOrThrow("priority");
            final int _cursorIndexOfShowCount = _cursor.getColumnIndexOrThrow("show_count");
            // getCount sizes the list up front; for three rows the ArrayList starts with capacity
            // 3 and never has to grow.
            final List<LaunchImage> _result = new ArrayList<LaunchImage>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final LaunchImage _item;
                _item = new LaunchImage();
                final String _tmpId;
                // getString returns null for a NULL cell, so the nullable text columns come back
                // as null fields, not empty strings.
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _item.id = _tmpId;
                final String _tmpShowTimeBegin;
                _tmpShowTimeBegin = _cursor.getString(_cursorIndexOfShowTimeBegin);
                _item.showTimeBegin = _tmpShowTimeBegin;
                final String _tmpShowTimeEnd;
                _tmpShowTimeEnd = _cursor.getString(_cursorIndexOfShowTimeEnd);
                _item.showTimeEnd = _tmpShowTimeEnd;
                final String _tmpShowDuration;
                _tmpShowDuration = _cursor.getString(_cursorIndexOfShowDuration);
                _item.showDuration = _tmpShowDuration;
                final String _tmpClickUrl;
                _tmpClickUrl = _cursor.getString(_cursorIndexOfClickUrl);
                _item.clickUrl = _tmpClickUrl;
                final String _tmpImageUrl;
                _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                _item.imageUrl = _tmpImageUrl;
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _item.type = _tmpType;
                final String _tmpAdContentLogo;
                _tmpAdContentLogo = _cursor.getString(_cursorIndexOfAdContentLogo);
                _item.adContentLogo = _tmpAdContentLogo;
                final String _tmpAdPosLogo;
                _tmpAdPosLogo = _cursor.getString(_cursorIndexOfAdPosLogo);
                _item.adPosLogo = _tmpAdPosLogo;
                final int _tmpProgress;
                // progress and the other int columns are NOT NULL, so getInt always reads a stored
                // number here.
                _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
                _item.progress = _tmpProgress;
                final int _tmpShowRule;
                _tmpShowRule = _cursor.getInt(_cursorIndexOfShowRule);
                _item.showRule = _tmpShowRule;
                final int _tmpShowRuleLimit;
                _tmpShowRuleLimit = _cursor.getInt(_cursorIndexOfShowRuleLimit);
                _item.showRuleLimit = _tmpShowRuleLimit;
                final int _tmpPriority;
                _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                _item.priority = _tmpPriority;
                final int _tmpShowCount;
                _tmpShowCount = _cursor.getInt(_cursorIndexOfShowCount);
                _item.showCount = _tmpShowCount;
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and _statement.release() runs even when a column lookup or a read
            // throws.
            _cursor.close();
            _statement.release();
        }
    }

}
