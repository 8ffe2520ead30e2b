/*
 * Plain holder for one crash entry: an id, the error text, free-form extras and an update time,
 * each stored and returned unchanged by its setter and getter.
 */
package com.selrelor.baselib.data;

import java.util.Date;

/**
 * A crash kept in greenDAO table CRASH (CrashDao).
 */
public class CrashRecord {

    /**
     * A boxed Long, so a record can hold no id at all (null), unlike a primitive long that always
     * reads 0.
     */
    private Long id;
    private String error;
    private String extras;
    private Date update;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public Date getUpdate() {
        return update;
    }

    public void setUpdate(Date update) {
        this.update = update;
    }
}
