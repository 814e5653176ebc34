package com.mm.Component.Log;

/**
 * Stand-in for the Java side of the log library (libLog): it keeps the log file and level that
 * the app sets.
 */
public class Logger {
    private static String logDir;
    private static int maxFileSize;
    private static int fileCount;
    private static int logLevel;
    private static String logTag;

    public static synchronized void setLogFile(String dir, int maxSize, int count) {
        logDir = dir;
        maxFileSize = maxSize;
        fileCount = count;
    }

    public static synchronized void setLogLevel(int level, String tag) {
        logLevel = level;
        logTag = tag;
    }
}
