package com.mm.android.dahua.utility;

import android.util.Log;

import java.util.ArrayList;

/**
 * Stand-in for the outside logging helper (a utility jar not available here). Messages go to
 * android.util.Log while printing is on (the first flag of setLogMode; on by default); tags in the
 * filter list are left out. The save path is kept; nothing is written to files.
 */
public class LogHelper {
    private static boolean print = true;

    private static String logSavePath;

    private static ArrayList<String> filterTagList = new ArrayList<String>();

    public static void setLogSavePath(String path) {
        logSavePath = path;
    }

    public static void setFilterTagList(ArrayList<String> tags) {
        filterTagList = tags;
    }

    public static void setLogMode(boolean printLog, boolean saveLog, boolean saveCrash) {
        print = printLog;
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (print && !filterTagList.contains(tag)) {
            Log.d(tag, msg, tr);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (print && !filterTagList.contains(tag)) {
            Log.i(tag, msg, tr);
        }
    }
}
