/*
 * Logs HTTP calls passing through an OkHttp chain: the request is sent first, then its body and
 * the response body are copied into a LogMessage that LogDispatcher receives when the call ends.
 * The instance from get() holds one level for all its callers: LEVEL_NONE passes responses through
 * unlogged, LEVEL_HEADER logs only a JSON response's "header" field, and LEVEL_HEADER_BODY logs
 * the whole body.
 */
package com.selrelor.baselib.retrofit;

import android.support.annotation.Nullable;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import com.selrelor.baselib.log.LogDispatcher;
import com.selrelor.baselib.log.LogMessage;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LogInterceptor implements Interceptor {

  public static final int LEVEL_NONE = 0;
  public static final int LEVEL_HEADER = 1;
  public static final int LEVEL_HEADER_BODY = 2;
  @Retention(RetentionPolicy.SOURCE)
  @interface LEVEL {}

  private static LogInterceptor interceptor = new LogInterceptor();
  /**
   * Full bodies are logged until setLevel changes this.
   */
  private int level = LEVEL_HEADER_BODY;
  
  public static LogInterceptor get() {
    return interceptor;
  }
  
  public static Response replaceBody(Response response, ResponseBody newBody) {
    return response.newBuilder().body(newBody).build();
  }
  
  private void setRequest(Request request, LogMessage logMessage) throws IOException{
    // A request without a body leaves the buffer empty, so an empty string is logged.
    Buffer buffer = new Buffer();
    if (request.body() != null) {
      request.body().writeTo(buffer);
    }
    
    InputStream inputStream = buffer.inputStream();
    StringBuilder sbResult = new StringBuilder();
    byte [] bytes = new byte[8192];
    int len = 0;
    while((len = inputStream.read(bytes)) != -1) {
      sbResult.append(new String(bytes, 0, len));
    }
    logMessage.request(sbResult.toString());
    
    inputStream.close();
  }

  @Nullable
  private Response setResponse(LogMessage logMessage, Response response) throws IOException {
    if(response == null) {
      logMessage.response("EMPTY RESPONSE");
      return null;
    }
    ResponseBody body = response.body();
    String result = body.string();
    // the body can only be read once, so hand on a fresh copy of it
    response = replaceBody(response, ResponseBody.create(body.contentType(), result));
    if(level == LEVEL_HEADER) {
      try{
        // If the body is not JSON or lacks a "header" key, the exception is swallowed and the full
        // body is logged instead.
        result = com.alibaba.fastjson.JSON.parseObject(result).get("header").toString();
      } catch (Throwable t) {
      }
    }
    logMessage.response(result);
    return response;
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    
    LogMessage logMessage = new LogMessage();
    try{
      Request request = chain.request();
      Response response = chain.proceed(request);
      // The finally block still runs after this return, but its level check keeps the empty
      // message from being dispatched.
      if(level == LEVEL_NONE) return response;
      setRequest(request, logMessage);
      return setResponse(logMessage, response);
    } catch (Throwable t) {
      logMessage.response(t.toString());
      throw t;
    } finally {
      // Runs on success and failure alike, so each logged call is dispatched once.
      if(level != LEVEL_NONE) {
        LogDispatcher.getInstance().dispatch(logMessage);
      }
    }
  }

  public void setLevel(@LEVEL int level) {
    this.level = level;
  }
}
