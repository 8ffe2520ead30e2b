/*
 * Plain holder for one stored log line: id, level, tag, categary, message and time, each copied
 * straight in by its setter and returned as-is by its getter.
 */
package com.selrelor.baselib.data;

import java.util.Date;

/**
 * A log line kept in greenDAO table LOG_LOCAL (LogLocalDao).
 */
public class LogLocalRecord {

    private Long id;
    /**
     * A primitive int, so a record whose level was never set reads 0, not null.
     */
    private int level;
    private String tag;
    private String categary;
    private String message;
    private Date time;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getCategary() {
        return categary;
    }

    public void setCategary(String categary) {
        this.categary = categary;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
