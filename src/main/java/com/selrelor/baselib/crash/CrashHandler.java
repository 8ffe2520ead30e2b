/*
 * Installs one shared handler as the process-wide default for uncaught exceptions. register()
 * hooks it in, and each uncaught throwable then goes through uncaughtException to saveCrashLog.
 * saveCrashLog builds a text report and writes it into the folder that getCrashDir prepares.
 * Except in one case, the process then exits. getCrashDir empties the whole folder once it holds
 * more than STORE_CRASH_COUNT files, rather than trimming it.
 */
package com.selrelor.baselib.crash;

import android.os.Build;
import android.text.TextUtils;

import com.selrelor.baselib.tools.SingleContainer;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

/**
 * explaination:异常收集类
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Threshold for getCrashDir: more than 20 existing files causes all of them to be deleted.
     */
    private static final int STORE_CRASH_COUNT = 20;

    static CrashHandler instance = new CrashHandler();

    boolean enabled = false;

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * Replaces any earlier default handler without keeping a reference to it, so no previous
     * handler runs after this one; returns this for chaining.
     */
    public CrashHandler register() {
        Thread.setDefaultUncaughtExceptionHandler(this);
        return this;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        e.printStackTrace();

        saveCrashLog(e);

        // The process stays alive only when both hold: the thread is named FinalizerWatchdogDaemon
        // and the throwable is a java.util.concurrent TimeoutException. Every other case exits
        // with status 0 after the report is written.
        if (!t.getName().equals("FinalizerWatchdogDaemon") || !(e instanceof TimeoutException)) {
            System.exit(0);
        }
    }

    /**
     * 保存异常
     */
    private void saveCrashLog(Throwable throwable) {
        if (throwable == null) {
            return;
        }

        String exception = throwable.getLocalizedMessage();

        // A throwable with a null or empty localized message is logged under its class name.
        if (TextUtils.isEmpty(exception)) {
            exception = throwable.toString();
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        // printStackTrace above already lists the Caused by sections, and this loop then appends a
        // full trace for each cause, so nested causes appear more than once in the report.
        Throwable cause = throwable.getCause();
        // 循环着把所有的异常信息写入PrintWriter中
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        String stackTrace = sw.toString();
        pw.close();

        // 保存文件
        StringBuilder builder = new StringBuilder();
        // The same timestamp heads the report and names its file.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());

        // Version code, version name and build type are fixed literals here, not read from the
        // installed package.
        builder.append("TIME:").append(time)
                .append("\nVERSION_CODE:").append(5420)
                .append("\nVERSION_NAME:").append("5.420")
                .append("\nBUILD_TYPE:").append("release")
                .append("\nMODEL:").append(Build.MODEL)
                .append("\nRELEASE:").append(Build.VERSION.RELEASE)
                .append("\nSDK:").append(Build.VERSION.SDK_INT)
                .append("\nEXCEPTION:").append(exception)
                .append("\nSTACK_TRACE:").append(stackTrace);
        try {
            FileWriter writer = new FileWriter(getCrashDir() + time + ".txt");
            writer.write(builder.toString());
            writer.flush();
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 得到crash目录，crash log超过20条时删除目录下全部的crash log
     */
    private static String getCrashDir() {
        String path = SingleContainer.getApplicationContext().getExternalFilesDir("") + "/crash/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        File[] files = file.listFiles();
        if (files != null && files.length > 0) {
            // Worked case: 25 files gives count 5, and then all 25 files are deleted, not just 5.
            // At exactly 20 files, count is 0 and nothing is removed.
            int count = files.length - STORE_CRASH_COUNT;
            if (count > 0) {
                for (File crashLog : files) {
                    crashLog.delete();
                }
            }
        }
        return path;
    }
}
