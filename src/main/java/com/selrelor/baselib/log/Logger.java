/*
 * Static shortcuts onto the LogHelper singleton, so callers never fetch it themselves. Methods
 * without a tag pass null, which LogHelper replaces with "jiedian", and the WithCode variants add
 * the code and message as an error block. init must be called with a Context to set the log
 * directory before any lines can be written to files.
 */
package com.selrelor.baselib.log;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;

public class Logger {

    /**
     * Only sets the log directory; the singleton itself is created on first use.
     */
    public static void init(Context context) {
        LogHelper.getInstance().init(context);
    }

    public static void debug(String log) {
        debug(null, log);
    }

    public static void error(String log) {
        error(null, log);
    }

    public static void info(String log) {
        info(null, log);
    }

    /**
     * Same as debug without a tag: level 1, which by default goes to logcat only, since the file
     * threshold is level 2.
     */
    public static void log(String log) {
        debug(null, log);
    }

    public static void warn(String log) {
        warn(null, log);
    }

    public static void debug(String tag, String event) {
        LogHelper.getInstance().debug(tag, event);
    }

    public static void info(String tag, String event) {
        LogHelper.getInstance().info(tag, event);
    }

    public static void warn(String tag, String event) {
        LogHelper.getInstance().warn(tag, event);
    }

    public static void error(String tag, String event) {
        LogHelper.getInstance().error(tag, event);
    }

    //debug级别的错误日志，日志中会带上错误码
    public static void debugWithCode(String event, String code, String message) {
        // The code and message become an error block when the code is not empty, and the message
        // is logged at debug level with the default tag.
        LogHelper.getInstance().debugWithParams(null, event, code, message, null);
    }

    //error级别，日志中会带上错误码
    public static void errorWithCode(String event, String code, String message) {
        LogHelper.getInstance().errorWithParams(null, event, code, message, null);
    }

    public static void errorWithCode(String tag, String event, String code, String message) {
        LogHelper.getInstance().errorWithParams(tag, event, code, message, null);
    }

    //error级别，可带参数
    public static void debugWithParams(String event, String paramName, String valueType, String value, HashMap<String, String> params) {
        LogHelper.getInstance().errorWithParams(event, paramName, valueType, value, params);
    }

    public static void debugWithParams(String event, String value, HashMap<String, String> params) {
        LogHelper.getInstance().debugWithParams(event, value, "", "", params);
    }

    /**
     * Passes an empty code, so only the event and the params object are logged, at debug level.
     */
    public static void debugWithParams(String event, HashMap<String, String> params) {
        LogHelper.getInstance().debugWithParams(null, event, "", "", params);
    }

    /**
     * Returns an empty string for null; otherwise prints the full trace, including any causes,
     * into a StringWriter through an auto-flushing PrintWriter and returns that text.
     */
    public static String getStackTrace(Throwable tr) {
        if (tr == null) {
            return "";
        }

        final StringWriter result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result, true);
        tr.printStackTrace(printWriter);
        printWriter.flush();
        result.flush();
        return result.toString();
    }
}
