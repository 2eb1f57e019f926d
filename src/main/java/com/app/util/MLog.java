/*
 * Routes log messages to logcat, a size-capped in-memory report buffer and two rotating log files.
 * Each call to log drops empty messages and anything below logLevel, prints to logcat only while
 * debug is true, and builds a timestamped line with the thread and tag. It copies report-level
 * lines into rLogBuffer and queues every level above debug on logs. A background thread started by
 * the private constructor drains that queue in batches into a.log or b.log under
 * FileUtil.getLogPath(), switching files by size. The static i, w, e, d and r helpers all go
 * through the one lazily built instance.
 */
package com.app.util;

import android.text.TextUtils;
import android.util.Log;

import com.app.callback2.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.LinkedList;

public class MLog {

    /**
     * Gates only logcat output; the file queue and the report buffer are still fed when this is
     * false.
     */
    public static boolean debug = true;

    /**
     * Levels are ordered so that log can drop anything numerically below logLevel; REPORT is the
     * highest and the only level that also feeds the report buffer.
     */
    public static final int LOG_LEVEL_DEBUG = 1;
    public static final int LOG_LEVEL_INFO = 2;
    public static final int LOG_LEVEL_WARN = 3;
    public static final int LOG_LEVEL_ERROR = 4;
    public static final int LOG_LEVEL_REPORT = 5;

    /**
     * Longest slice disposeLog prints to logcat in one call: 3072 characters.
     */
    private static int LOG_MAXLENGTH = 3 * 1024;
    private Callback logListener = null;

    /**
     * Minimum level kept; it starts at 0, so every level passes until setLogLevel is called.
     */
    private int logLevel;

    /**
     * logs must exist before checkThread starts the writer thread, because that thread reads the
     * list right away.
     */
    private MLog() {
        rLogBuffer = new StringBuffer(10 * 1024);
        logs = new LinkedList<String>();
        checkThread();
    }

    /**
     * The holder class creates the instance on the first call, and that also starts the writer
     * thread.
     */
    public static MLog instance() {
        return InstanceHoler.instance;
    }

    private static class InstanceHoler {
        private static MLog instance = new MLog();
    }

    public void setListener(Callback callback) {
        this.logListener = callback;
    }

    public void notify(String data, String msg) {
    }

    /**
     * Level 0 or any unknown level takes the default branch and prints as debug, yet unknown
     * levels above 1 are still queued for the file. The file and report line always carry the
     * whole message, even when logcat got it in slices.
     */
    public void log(int level, String tag, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        // Null or empty tags are replaced here, so the overloads without a tag all log under
        // DEFAULT.
        if (TextUtils.isEmpty(tag)) {
            tag = TAG_DEFAULT;
        }


        // A filtered message goes nowhere: not to logcat, the report buffer or the file.
        if (level < logLevel) {
            return;
        }


        String toLog = msg;

        char lc = 'D';
        // Info, report and debug go through disposeLog and are split into 3072-character slices,
        // while warn and error reach Log.w or Log.e whole. lc is the one-letter level marker
        // written into the formatted line.
        switch (level) {
            case LOG_LEVEL_REPORT:
            case LOG_LEVEL_INFO:
                lc = 'I';
                if (debug)
                    disposeLog(level, tag, msg);
                break;
            case LOG_LEVEL_WARN:
                lc = 'W';
                if (debug)
                    Log.w(tag, toLog);
                break;
            case LOG_LEVEL_ERROR:
                lc = 'E';
                if (debug)
                    Log.e(tag, toLog);
                break;
            case LOG_LEVEL_DEBUG:
            default:
                if (debug)
                    disposeLog(level, tag, toLog);
                break;
        }

        long tt = System.currentTimeMillis();

        // A new formatter is built on each call; after the time comes, for example, 12(main) I
        // DEFAULT hello for an info message on thread 12 named main with no tag.
        SimpleDateFormat dft = new SimpleDateFormat("MM-dd HH:mm:ss.S");
        String sdt = dft.format(tt) + " " + getThreadInfo() + " " + lc + " " + tag + " " + toLog;
        if (level == LOG_LEVEL_REPORT) {
            rlog(sdt);
        }

        // Debug lines never reach the file, which is also why getRLog's own MLog.d call does not
        // feed back into the queue.
        if (level > LOG_LEVEL_DEBUG) {
            // The same lock is taken by check() on the writer thread while it drains the list.
            synchronized (logs) {
                logs.add(sdt);
            }
        }


    }

    /**
     * A 7000-character message prints 0 to 3072, then 3072 to 6144, then 6144 to 7000 and stops.
     * Exactly 3072 characters print in one slice because the test is strictly greater. The loop
     * stops after 100 slices, so text past 307,200 characters is not printed.
     */
    public static void disposeLog(int level, String tag, String msg) {
        int strLength = msg.length();
        int start = 0;
        int end = LOG_MAXLENGTH;
        for (int i = 0; i < 100; i++) {
            if (strLength > end) {
                printLog(level, tag, msg.substring(start, end));
                start = end;
                end += LOG_MAXLENGTH;
            } else {
                printLog(level, tag, msg.substring(start, strLength));
                break;
            }
        }
    }

    /**
     * Maps the level to a logcat priority with the same grouping as log: report prints as info and
     * unknown levels as debug. debug is checked again here because this method is public and
     * static.
     */
    public static void printLog(int level, String tag, String msg) {
        switch (level) {
            case LOG_LEVEL_REPORT:
            case LOG_LEVEL_INFO:

                if (debug)
                    Log.i(tag, msg);
                break;
            case LOG_LEVEL_WARN:

                if (debug)
                    Log.w(tag, msg);
                break;
            case LOG_LEVEL_ERROR:

                if (debug)
                    Log.e(tag, msg);
                break;
            case LOG_LEVEL_DEBUG:
            default:

                if (debug)
                    Log.d(tag, msg);
                break;
        }
    }


    /**
     * Gives id(name) of the calling thread, for example 12(main).
     */
    private String getThreadInfo() {
        Thread current = Thread.currentThread();
        return current.getId() + "(" + current.getName() + ")";
    }


    /**
     * Report buffer, emptied by getRLog; the constructor gives it room for 10K characters.
     */
    private StringBuffer rLogBuffer = null;

    /**
     * Once the buffer passes 102,400 characters, the oldest 51,200 are deleted before the append,
     * which can cut a line in the middle. Each line ends with CRLF.
     */
    private synchronized void rlog(String line) {
        synchronized (rLogBuffer) {
            if (rLogBuffer.length() > 100 * 1024) {
                rLogBuffer.delete(0, 50 * 1024);
            }
            rLogBuffer.append(line);
            rLogBuffer.append("\r\n");
        }
    }


    /**
     * Returns the report lines gathered since the last call and empties the buffer in the same
     * locked step, so no line is returned twice or lost between the read and the clear. Returns an
     * empty string when nothing was logged.
     */
    public String getRLog() {

        if (rLogBuffer == null) {
            return "";
        }
        String ret = "";
        synchronized (rLogBuffer) {
            ret = rLogBuffer.toString();
            rLogBuffer.setLength(0);
            // Logged at debug level, so it reaches logcat only and is neither queued nor added
            // back to this buffer.
            if (debug)
                MLog.d("reportLog", ret);
        }
        return ret;
    }


    //-----------write log to file

    private LinkedList<String> logs;
    /**
     * Writer thread; checkThread replaces it only when it is missing or no longer alive.
     */
    private Thread logThread;
    /**
     * File being written; null means saveToFile must pick and open one on its next call.
     */
    private File logFile;
    private FileOutputStream fos;
    private OutputStreamWriter osw;
    private final String TAG_DEFAULT = "DEFAULT";

    private void checkThread() {
        if (logThread == null || !logThread.isAlive()) {
            logThread = new Thread() {
                @Override
                public void run() {
                    check();
                }
            };
            logThread.start();
        }
    }

    /**
     * Runs forever: it polls the queue every 100 ms while it is empty and moves every queued line
     * into one batch under the logs lock. The batch is then written outside the lock, so loggers
     * are not held up by file I/O. On any exception it prints the stack trace and calls itself
     * again to keep writing.
     */
    private void check() {
        try {
            StringBuffer sb = new StringBuffer(50 * 1024);//缓存50kb
            while (true) {
                if (logs.size() == 0) {
                    Thread.sleep(100);
                    continue;
                }
                synchronized (logs) {
                    while (logs.size() > 0) {
                        sb.append(logs.removeFirst()).append("\r\n");
                    }
                    logs.clear();
                }
                saveToFile(sb.toString());
                sb.setLength(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            check();
        }
    }

    /**
     * The first call opens the file chosen by selectFile in append mode; if opening fails, logFile
     * goes back to null so the next call retries, and this batch is dropped because osw is still
     * null. Past 5,242,880 bytes, switchFile names the other file and a new stream opens without
     * append, overwriting its old content. The size is checked before writing, so a file can end
     * up one batch over the limit.
     */
    private synchronized void saveToFile(String sdt) {

        if (logFile == null) {
            logFile = selectFile();
            try {
                fos = new FileOutputStream(logFile, true);
                osw = new OutputStreamWriter(fos);
            } catch (Exception e) {
                e.printStackTrace();
                logFile = null;
            }
        } else if (logFile.length() > 5 * 1024 * 1024) {
            //文件大于5M，切换日志文件继续记录
            if (switchFile()) {
                try {
                    osw.close();
                    fos.close();

                    fos = new FileOutputStream(logFile);
                    osw = new OutputStreamWriter(fos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (osw != null) {
            try {
                osw.write(sdt);
                // Flushed after every batch so lines reach the disk without waiting for close.
                osw.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Resetting logFile makes the next saveToFile select and open a file again, so logging resumes
     * after flush(String).
     */
    private synchronized void close() {

        try {
            if (osw != null) {
                osw.close();
            }

            if (fos != null) {
                fos.close();
            }

            logFile = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates a.log and b.log if missing, then returns the one modified more recently. If that
     * file is over 3,145,728 bytes, the other is deleted, recreated empty and returned instead, so
     * the two files take turns. Equal timestamps fall to the b.log branch, and errors while
     * creating files are ignored.
     */
    private File selectFile() {
        String path = FileUtil.getLogPath();
        String p_a = path + "/a.log";
        File a = new File(p_a);
        String p_b = path + "/b.log";
        File b = new File(p_b);

        if (!a.exists()) {
            try {
                a.createNewFile();
                a.setLastModified(System.currentTimeMillis());
            } catch (Exception e) {
            }
        }

        if (!b.exists()) {
            try {
                b.createNewFile();
                b.setLastModified(System.currentTimeMillis());
            } catch (Exception e) {
            }
        }

        File file;
        //最新的是a
        if (a.lastModified() > b.lastModified()) {
            if (a.length() > 3 * 1024 * 1024) {
                b.delete();
                try {
                    b.createNewFile();
                    b.setLastModified(System.currentTimeMillis());
                } catch (Exception e) {
                }
                file = b;
            } else {
                file = a;
            }
        } else {
            if (b.length() > 3 * 1024 * 1024) {
                a.delete();
                try {
                    a.createNewFile();
                    a.setLastModified(System.currentTimeMillis());
                } catch (Exception e) {
                }
                file = a;
            } else {
                file = b;
            }
        }

        return file;
    }

    /**
     * Points logFile at whichever of a.log and b.log it is not, judged by whether the path
     * contains /a.log, and registers the file for deletion when the VM exits. createNewFile leaves
     * an existing file in place; saveToFile empties it by opening without append. On failure
     * logFile goes back to the current file, and false tells saveToFile to keep its open streams.
     */
    private boolean switchFile() {
        //新文件与原文件标识互换
        String newfile = FileUtil.getLogPath() + "/";

        String cur = logFile.getAbsolutePath();
        if (cur.lastIndexOf("/a.log") > 0) {
            newfile += "b.log";
        } else {
            newfile += "a.log";
        }

        logFile = new File(newfile);
        boolean ret = true;
        try {
            logFile.deleteOnExit();//程序退出自动删除
            logFile.createNewFile();
            logFile.setLastModified(System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
            logFile = new File(cur);
            ret = false;
        }

        return ret;
    }


    public void flush() {

    }

    /**
     * Writes data straight to the file from the calling thread, bypassing the queue, then closes
     * it; the next write opens a file again through selectFile.
     */
    public static void flush(String data) {
        instance().saveToFile(data);
        instance().close();
    }


    //压缩并返回日志路径
    public static String zipLogFile() {
        instance().flush();

        // Copies both log files into a zip folder under the log path, replacing earlier copies,
        // then zips that folder into zip.zip and deletes the copies. It returns the zip path, or
        // an empty string if zipping throws.
        String source = FileUtil.getLogPath() + "/zip";
        File uselessFile = new File(source);
        if (!uselessFile.exists()) {
            uselessFile.mkdir();
        }

        String p_a = FileUtil.getLogPath() + "/a.log";
        String md_a = source + "/a.log";
        FileUtil.deleteFile(md_a);
        FileUtil.copyFile(p_a, md_a);

        String p_b = FileUtil.getLogPath() + "/b.log";
        String md_b = source + "/b.log";
        FileUtil.deleteFile(md_b);
        FileUtil.copyFile(p_b, md_b);


        String target = FileUtil.getLogPath() + "/zip.zip";
        try {
            ZIP.ZipFolder(source, target);
        } catch (Exception e) {
            e.printStackTrace();
            MLog.e(e.getLocalizedMessage());

            target = "";
        }

        FileUtil.deleteFile(md_a);
        FileUtil.deleteFile(md_b);


        return target;
    }


    /**
     * The helpers without a tag pass null, which log turns into DEFAULT.
     */
    public static void i(String msg) {
        MLog.i(null, msg);
    }

    public static void i(String tag, String msg) {
        MLog.instance().log(LOG_LEVEL_INFO, tag, msg);
    }

    public static void w(String msg) {
        MLog.w(null, msg);
    }

    public static void w(String tag, String msg) {
        MLog.instance().log(LOG_LEVEL_WARN, tag, msg);
    }

    /**
     * The stack trace follows the message after a CRLF in one entry, so logcat, the queue and the
     * file all receive it as one message.
     */
    public static void w(String tag, String msg, Throwable e) {
        String err = Log.getStackTraceString(e);
        MLog.instance().log(LOG_LEVEL_WARN, tag, msg + "\r\n" + err);
    }

    public static void e(String msg) {
        MLog.e(null, msg);
    }

    public static void e(String tag, String msg) {
        MLog.instance().log(LOG_LEVEL_ERROR, tag, msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        String err = Log.getStackTraceString(e);
        MLog.instance().log(LOG_LEVEL_ERROR, tag, msg + "\r\n" + err);
    }


    public static void d(String msg) {
        MLog.d(null, msg);
    }

    public static void d(String tag, String msg) {
        MLog.instance().log(LOG_LEVEL_DEBUG, tag, msg);
    }

    /**
     * Both r helpers lock the MLog class, unlike the others. A report line goes to logcat as info,
     * to the report buffer and to the file.
     */
    public static synchronized void r(String msg) {
        MLog.r(null, msg);
    }

    public static synchronized void r(String tag, String msg) {
        MLog.instance().log(LOG_LEVEL_REPORT, tag, msg);
    }


    /**
     * Messages below the level are dropped everywhere; for example, LOG_LEVEL_WARN keeps warn,
     * error and report only.
     */
    public static void setLogLevel(int level) {
        MLog.instance().logLevel = level;
    }


    /**
     * Empties the report buffer while returning it; see getRLog.
     */
    public static String getReportLog() {
        return MLog.instance().getRLog();
    }


}
