/*
 * Singleton logger that formats each event as a JSON string, prints it to logcat and buffers lines
 * in memory for log files under logDir. writeToFile adds a timestamped line to pendingLogs and
 * checks a saved last-save time in preferences: on the first write it clears the log directory,
 * and once more than a minute has passed it starts a flush on TaskExecutor. flushToFile appends
 * the buffer to the oldest file that is still under 1 MB, creating or replacing files so that they
 * rotate among up to three names, and then empties the buffer. logDir stays null until init sets
 * it.
 */
package com.selrelor.baselib.log;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.selrelor.baselib.tools.FileUtils;
import com.selrelor.baselib.tools.SharedPreferencesHelper;
import com.selrelor.baselib.tools.StorageUtils;
import com.selrelor.baselib.tools.TaskExecutor;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class LogHelper {

    /**
     * Created lazily by getInstance, which synchronizes on the class so that two threads cannot
     * each create an instance.
     */
    static LogHelper instance;

    public static synchronized LogHelper getInstance() {
        if (instance == null) {
            instance = new LogHelper();
        }
        return instance;
    }

    LogHelper() {

    }

    /**
     * These turn logcat and file output on or off independently; both start enabled.
     */
    boolean fileEnabled = true;
    boolean logcatEnabled = true;
    // 级别：0=V 1=D 2=I 3=W 4=E
    int minFileLevel = 2;

    /**
     * Static and public, set only by init; flushToFile builds every file path from it.
     */
    public static String logDir;

    public void init(Context context) {
        // External storage is used when StorageUtils reports an SD card, and the app's private
        // files directory otherwise; both use the subfolder jiedian/logHelper. The folder itself
        // is created later by flushToFile.
        if (StorageUtils.isSdCardAvailable()) {
            logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "jiedian/logHelper";
        } else {
            logDir = context.getFilesDir().getAbsolutePath() + File.separator + "jiedian/logHelper";
        }
    }

    // DEBUG
    public void debug(String tag, String event, Object... params) {
        // Only tag and event reach the log, at level 1 (debug); code and message are passed empty,
        // so buildMessage adds no error block.
        log(tag, event, "", "", null, 1);
    }

    public void info(String tag, String event, Object... params) {
        log(tag, event, "", "", null, 2);
    }

    public void warn(String tag, String event, Object... params) {
        log(tag, event, "", "", null, 3);
    }

    public void error(String tag, String event, Object... params) {
        log(tag, event, "", "", null, 4);
    }

    /**
     * A non-empty code adds an error block with code and message, and a non-empty params map adds
     * a params object; the same holds for errorWithParams at level 4.
     */
    public void debugWithParams(String tag, String event, String code, String message, HashMap<String, String> params) {
        log(tag, event, code, message, params, 1);
    }

    public void errorWithParams(String tag, String event, String code, String message, HashMap<String, String> params) {
        log(tag, event, code, message, params, 4);
    }

    /**
     * 内部实现
     */
    void log(String tag, String event, String code, String message, HashMap<String, String> params, int level) {
        String msg = buildMessage(event, code, message, params);
        // A null or empty tag falls back to "jiedian" for logcat, but the file lines never include
        // the tag.
        tag = TextUtils.isEmpty(tag) ? "jiedian" : tag;
        // Example: level 1 with minFileLevel 2 calls Log.d, but 1 >= 2 is false, so nothing is
        // written to a file; level 3 calls Log.w and also writes a line marked "W". Levels outside
        // 0 to 4 log nothing at all.
        switch (level) {
            case 0:
                if (logcatEnabled) {
                    Log.v(tag, msg);
                }
                if (fileEnabled) {
                    writeToFile(msg, "V");
                }
                break;
            case 1:
                if (logcatEnabled) {
                    Log.d(tag, msg);
                }
                if (level >= minFileLevel && fileEnabled) {
                    writeToFile(msg, "D");
                }
                break;
            case 2:
                if (logcatEnabled) {
                    Log.i(tag, msg);
                }
                if (level >= minFileLevel && fileEnabled) {
                    writeToFile(msg, "I");
                }
                break;
            case 3:
                if (logcatEnabled) {
                    Log.w(tag, msg);
                }
                if (level >= minFileLevel && fileEnabled) {
                    writeToFile(msg, "W");
                }
                break;
            case 4:
                if (logcatEnabled) {
                    Log.e(tag, msg);
                }
                if (level >= minFileLevel && fileEnabled) {
                    writeToFile(msg, "E");
                }
                break;
        }

    }

    /**
     * Example: event "open", code "E1" and message "fail" with no params produce an object whose
     * event is "JDLog: open" and whose error holds code "E1" and message "fail".
     */
    String buildMessage(String event, String code, String message, HashMap<String, String> params) {
        event = "JDLog: " + event;
        JSONObject data = new JSONObject();
        try {
            data.put("event", event);
            if (!TextUtils.isEmpty(code)) {
                JSONObject error = new JSONObject();
                error.put("code", code);
                error.put("message", message);
                data.putOpt("error", error);
            }
            if (params != null && params.size() > 0) {
                JSONObject paramObj = new JSONObject();
                for (HashMap.Entry<String, String> entry : params.entrySet()) {
                    paramObj.put(entry.getKey(), entry.getValue());
                }
                data.put("params", paramObj);
            }
        } catch (Exception e) {
            // On any exception, whatever had been added to data so far is still returned as the
            // message.
            e.printStackTrace();
        }
        return data.toString();
    }

    /**
     * Buffer of formatted lines, guarded by this object's monitor: writeToFile is a synchronized
     * method and flushToFile locks on this, so adding lines and writing or clearing the buffer
     * never overlap.
     */
    List<String> pendingLogs = new ArrayList<>();

    synchronized void writeToFile(String msg, String level) {

        long now = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss.SSS");
        String format = sdf.format(new Date(now));

        StringBuilder log = new StringBuilder();
        // Each line is "[" + level + "] " + timestamp, then "| " and the message when the message
        // is not empty, ending with CRLF.
        log.append("[").append(level).append("] ").append(format);
        if (!TextUtils.isEmpty(msg)) {
            log.append("| ").append(msg);
        }
        log.append("\r\n");

        pendingLogs.add(log.toString());

        // The value is stored in the "user" group with a default of 0; casting it to long assumes
        // the stored value is a Long.
        long lastTime = (long) SharedPreferencesHelper.getInstance().get("user", "last_save_time_1", new Long(0));
        // Example: with no stored time (0), the directory is cleared and now is saved, without a
        // flush. A call 61,000 ms after the saved time flushes and saves the new time, while calls
        // within 60,000 ms only add to the buffer. Buffered lines therefore reach disk only when a
        // later log call comes after the minute has passed, or when flush is called directly.
        if (lastTime != 0 && now - lastTime > 60 * 1000) {
            // flush returns at once; the write runs on the executor thread, which waits for this
            // monitor until writeToFile has returned.
            flush();
            //更新最后保存时间
            SharedPreferencesHelper.getInstance().put("user", "last_save_time_1", now);
        } else if (lastTime == 0) {
            // A zero time means no save time is stored yet, so any old log files are removed
            // before the first line is ever written.
            FileUtils.clearDirectory(logDir);
            //记录第一次写日志时间
            SharedPreferencesHelper.getInstance().put("user", "last_save_time_1", now);
        }
    }

    private void runFlush() {
        flushToFile();
    }

    public void flush() {
        // Moves the file write off the calling thread; it can also be called directly to push out
        // buffered lines.
        TaskExecutor.getInstance().execute(() -> LogHelper.this.runFlush());
    }

    /**
     * 1 MB is 1,048,576 bytes. A file is picked only while it is smaller than this, so one append
     * can push it past the limit.
     */
    final long maxFileSize = 1 * 1024 * 1024;

    void flushToFile() {
        synchronized (this) {
            //没有日志内容时不写入文件，防止创建空文件
            if (pendingLogs.isEmpty()) {
                return;
            }
            try {
                //判断文件夹是否存在
                File file = new File(logDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                File saveFile = null;
                //查询本地日志文件，按修改时间从旧到新排序
                LogFileFilter filter = new LogFileFilter("jiedian", "txt");
                File[] files = new File(logDir).listFiles(filter);
                if (files != null) {
                    // Sorting oldest first makes the loop below pick the oldest file that still
                    // has room.
                    files = sortByLastModified(files);
                    //找到日志文件中小于最大限制的文件
                    for (int i = 0; i < files.length; i++) {
                        if (files[i].length() < maxFileSize) {
                            saveFile = files[i];
                            break;
                        }
                    }
                    if (saveFile == null) {
                        //没有空间足够的文件
                        if (files.length >= 3) {
                            //删除最老的文件，复用其文件名
                            for (int i = 0; i <= files.length - 3; i++) {
                                String fileName = logDir + File.separator + files[i].getName();
                                files[i].delete();
                                saveFile = new File(fileName);
                            }
                        } else {
                            //无文件或文件总共小于3
                            String fileName = logDir + File.separator + "jiedian_log_" + (files.length + 1) + ".txt";
                            saveFile = new File(fileName);
                        }
                    }
                } else {
                    //无文件
                    String fileName = logDir + File.separator + "jiedian_log_1.txt";
                    saveFile = new File(fileName);
                }
                // Appends to the chosen file. The buffer is cleared only after the write succeeds,
                // so if an exception occurs the lines stay buffered for the next flush.
                FileUtils.writeLines(saveFile, pendingLogs, true);
                pendingLogs.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据文件的最后修改时间进行排序。
     */
    public static File[] sortByLastModified(File[] file) {
        // A TreeMap keeps modification times in ascending order, and a list per key keeps files
        // with the same time in their input order. The sorted result is written back into the same
        // array, which is then returned.
        Map<Long, List<File>> map = new TreeMap<Long, List<File>>();
        for (int i = 0; i < file.length; i++) {
            Long key = Long.valueOf(file[i].lastModified());
            List<File> same = map.get(key);
            if (same == null) {
                same = new ArrayList<>();
                map.put(key, same);
            }
            same.add(file[i]);
        }
        Iterator<Long> iterator = map.keySet().iterator();
        int i = 0;
        while (iterator.hasNext()) {
            for (File f : map.get(iterator.next())) {
                file[i] = f;
                i++;
            }
        }
        return file;
    }


    /**
     * Plain prefix and suffix match on the file name; the suffix "txt" is given without a dot.
     */
    public static class LogFileFilter implements FilenameFilter {

        String prefix;
        String suffix;

        public LogFileFilter(String prefix, String suffix) {
            this.prefix = prefix;
            this.suffix = suffix;
        }

        @Override
        public boolean accept(File dir, String filename) {
            return filename.startsWith(prefix) && filename.endsWith(suffix);
        }
    }
}
