/*
 * Request payload made of a header and a body map, plus an isTokenIntercept flag that defaults to
 * true. Each setHeader overload, and setUTokenHeader, replaces the header with a newly built
 * object filled through setValue. refreshAccessToken updates the existing header in place with the
 * current token and a new message id. BasePresenter.refreshAndRetry relies on this before it
 * resends a cached request. objToMap turns an object's declared fields into a body-style map.
 */
package com.selrelor.baselib.network;

import com.selrelor.baselib.DataManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class BaseRequestEntity {
    BaseRequestHeader header;
    Map<String, Object> body;
    public boolean isTokenIntercept = true;

    public void setHeader(String type, String service, String api, String token) {
        header = new BaseRequestHeader();
        header.setValue(type, service, api,token);
    }

    public void setUTokenHeader(String type, String service, String api, String token, String paramTokenName, String paramTokenID,String token_scene) {
        // header is typed BaseRequestHeader, so the subclass-only setUToken call below needs a
        // cast, which holds because of this assignment.
        header = new UTokenRequestHeader();
        header.setValue(type, service, api,token);
        ((UTokenRequestHeader) header).setUToken(paramTokenName, paramTokenID,token_scene);
    }

    public void setHeader(String type, String service, String api) {
        header = new BaseRequestHeader();
        // Reads the token from DataManager at the time of this call, not at send time.
        header.setValue(type, service, api, DataManager.getInstance().accessToken);
    }

    public void setHeader(Map<String, String> params) {
        header = new BaseRequestHeader();
        header.setValue(params);
    }


    public void refreshAccessToken() {
        // Does nothing if no header has been set yet.
        if (header != null) {
            header.refreshAccessToken();
            header.refreshID();
        }
    }

    public BaseRequestHeader getHeader() {
        return header;
    }

    public void setHeader(BaseRequestHeader header) {
        this.header = header;
    }

    public void setBody(Map<String, Object> body) {
        this.body = body;
    }

    public Map<String, Object> getBody() {
        return this.body;
    }

    public Map<String, Object> objToMap(Object o) {
        // A null input gives null, not an empty map.
        if (o == null) return null;

        Map<String, Object> map = new HashMap<>();

        // getDeclaredFields returns only the fields declared on the object's own class, static
        // ones included, and none inherited from superclasses.
        Field[] fields = o.getClass().getDeclaredFields();

        for (Field file : fields) {
            file.setAccessible(true);
            String fileName = file.getName();
            Object value = null;
            try {
                value = file.get(o);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // Null fields, and fields whose read failed, are left out. For example, fields a=1 and
            // b=null give {a=1}.
            if (value != null) {
                map.put(fileName, value);
            }
        }
        return map;
    }
}
