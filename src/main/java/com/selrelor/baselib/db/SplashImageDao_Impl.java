package com.selrelor.baselib.db;

import android.arch.persistence.room.f;
import android.arch.persistence.room.i;
import android.arch.persistence.room.j;
import android.database.Cursor;

import com.selrelor.baselib.entity.LaunchImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes LaunchImage rows in splash_ad_image. Each write runs between database.f() and
 * database.g(), and h() is reached only after the write succeeds.
 */
public class SplashImageDao_Impl implements LaunchImageDao {
    private final f database;
    private final android.arch.persistence.room.c_2 insertionAdapter;
    private final android.arch.persistence.room.b_2 deletionAdapter;
    private final android.arch.persistence.room.b_2 updateAdapter;
    private final j deleteAllStatement;

    public SplashImageDao_Impl(f database) {
        this.database = database;
        // Placeholder i binds the i-th column in this list. The binding order in a() below must
        // follow this list exactly.
        this.insertionAdapter = new android.arch.persistence.room.c_2<LaunchImage>(database) {
            @Override
            public String a() {
                // Because of OR REPLACE, a row whose id already exists is replaced. When one call
                // carries duplicate ids, the last one wins.
                return "INSERT OR REPLACE INTO `splash_ad_image`(`id`,`show_time_begin`,`show_time_end`,`show_duration`,`click_url`,`image_url`,`type`,`ad_content_logo`,`ad_pos_logo`,`progress`,`show_rule`,`show_rule_limit`,`priority`,`show_count`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void a(android.arch.persistence.a.f stmt, LaunchImage value) {
                // id is NOT NULL with no default, so a null id makes the statement fail instead of
                // inserting. The REPLACE clause does not cover that case.
                if (value.id == null) {
                    stmt.a(1);
                } else {
                    stmt.a(1, value.id);
                }

                if (value.showTimeBegin == null) {
                    stmt.a(2);
                } else {
                    stmt.a(2, value.showTimeBegin);
                }

                if (value.showTimeEnd == null) {
                    stmt.a(3);
                } else {
                    stmt.a(3, value.showTimeEnd);
                }

                if (value.showDuration == null) {
                    stmt.a(4);
                } else {
                    stmt.a(4, value.showDuration);
                }

                if (value.clickUrl == null) {
                    stmt.a(5);
                } else {
                    stmt.a(5, value.clickUrl);
                }

                if (value.imageUrl == null) {
                    stmt.a(6);
                } else {
                    stmt.a(6, value.imageUrl);
                }

                if (value.type == null) {
                    stmt.a(7);
                } else {
                    stmt.a(7, value.type);
                }

                if (value.adContentLogo == null) {
                    stmt.a(8);
                } else {
                    stmt.a(8, value.adContentLogo);
                }

                if (value.adPosLogo == null) {
                    stmt.a(9);
                } else {
                    stmt.a(9, value.adPosLogo);
                }

                // Primitive fields cannot be null, so they are bound directly. An unset field is
                // stored as 0.
                stmt.a(10, value.progress);
                stmt.a(11, value.showRule);
                stmt.a(12, value.showRuleLimit);
                stmt.a(13, value.priority);
                stmt.a(14, value.showCount);
            }
        };
        this.deletionAdapter = new android.arch.persistence.room.b_2<LaunchImage>(database) {
            @Override
            public String a() {
                // Rows match on id only; the other fields of the passed object play no part.
                return "DELETE FROM `splash_ad_image` WHERE `id` = ?";
            }

            @Override
            public void a(android.arch.persistence.a.f stmt, LaunchImage value) {
                // A null id binds NULL, and `id` = NULL matches no row, so nothing is deleted.
                if (value.id == null) {
                    stmt.a(1);
                } else {
                    stmt.a(1, value.id);
                }
            }
        };
        this.updateAdapter = new android.arch.persistence.room.b_2<LaunchImage>(database) {
            @Override
            public String a() {
                // Nothing is ever inserted here: an object whose id has no row leaves the table
                // unchanged.
                return "UPDATE OR REPLACE `splash_ad_image` SET `id` = ?,`show_time_begin` = ?,`show_time_end` = ?,`show_duration` = ?,`click_url` = ?,`image_url` = ?,`type` = ?,`ad_content_logo` = ?,`ad_pos_logo` = ?,`progress` = ?,`show_rule` = ?,`show_rule_limit` = ?,`priority` = ?,`show_count` = ? WHERE `id` = ?";
            }

            @Override
            public void a(android.arch.persistence.a.f stmt, LaunchImage value) {
                if (value.id == null) {
                    stmt.a(1);
                } else {
                    stmt.a(1, value.id);
                }

                if (value.showTimeBegin == null) {
                    stmt.a(2);
                } else {
                    stmt.a(2, value.showTimeBegin);
                }

                if (value.showTimeEnd == null) {
                    stmt.a(3);
                } else {
                    stmt.a(3, value.showTimeEnd);
                }

                if (value.showDuration == null) {
                    stmt.a(4);
                } else {
                    stmt.a(4, value.showDuration);
                }

                if (value.clickUrl == null) {
                    stmt.a(5);
                } else {
                    stmt.a(5, value.clickUrl);
                }

                if (value.imageUrl == null) {
                    stmt.a(6);
                } else {
                    stmt.a(6, value.imageUrl);
                }

                if (value.type == null) {
                    stmt.a(7);
                } else {
                    stmt.a(7, value.type);
                }

                if (value.adContentLogo == null) {
                    stmt.a(8);
                } else {
                    stmt.a(8, value.adContentLogo);
                }

                if (value.adPosLogo == null) {
                    stmt.a(9);
                } else {
                    stmt.a(9, value.adPosLogo);
                }

                stmt.a(10, value.progress);
                stmt.a(11, value.showRule);
                stmt.a(12, value.showRuleLimit);
                stmt.a(13, value.priority);
                stmt.a(14, value.showCount);
                // Index 15 is the WHERE id, bound from the same value as index 1, so the matched
                // row keeps its id.
                if (value.id == null) {
                    stmt.a(15);
                } else {
                    stmt.a(15, value.id);
                }
            }
        };
        this.deleteAllStatement = new j(database) {
            @Override
            public String a() {
                final String _query = "DELETE FROM splash_ad_image";
                return _query;
            }
        };
    }

    @Override
    public void insertAll(List<? extends LaunchImage> splashImages) {
        // g() sits in finally, so it runs even when the adapter throws; in that case h() is
        // skipped.
        database.f();
        try {
            insertionAdapter.a(splashImages);
            database.h();
        } finally {
            database.g();
        }
    }

    @Override
    public void delete(LaunchImage... splashImages) {
        database.f();
        try {
            deletionAdapter.a(splashImages);
            database.h();
        } finally {
            database.g();
        }
    }

    @Override
    public void insert(LaunchImage... splashImages) {
        database.f();
        try {
            updateAdapter.a(splashImages);
            database.h();
        } finally {
            database.g();
        }
    }

    @Override
    public void deleteAll() {
        // The statement comes from c() before f(). It is handed back through a() in finally, after
        // g(), whether or not the delete ran.
        final android.arch.persistence.a.f _stmt = deleteAllStatement.c();
        database.f();
        try {
            // Removes every row; on an empty table this is not an error.
            _stmt.a();
            database.h();
        } finally {
            database.g();
            deleteAllStatement.a(_stmt);
        }
    }

    @Override
    public List<LaunchImage> getAll() {
        final String _sql = "SELECT * FROM splash_ad_image";
        final i _statement = i.a(_sql, 0);
        final Cursor _cursor = database.a(_statement);
        try {
            // Indices are resolved once by name. A missing column throws IllegalArgumentException
            // before any row is read.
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
            // The list is sized from the row count. An empty table returns an empty list, never
            // null.
            final List<LaunchImage> _result = new ArrayList<LaunchImage>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final LaunchImage _item;
                _item = new LaunchImage();
                final String _tmpId;
                // Text columns come back as null for SQL NULL, matching the nullable String
                // fields.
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
                // These columns are NOT NULL, so getInt never meets NULL here.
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
            // The cursor is closed and _statement.b() runs even when a column lookup or a read
            // throws.
            _cursor.close();
            _statement.b();
        }
    }

}
