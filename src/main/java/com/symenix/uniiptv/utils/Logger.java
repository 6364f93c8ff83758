/*
 * Static wrappers over android.util.Log that send every message under one fixed tag, with a prefix
 * built by buildMsg; because LOG_ENABLE is false here, every public method returns without logging
 * or building a message.
 */
package com.symenix.uniiptv.utils;

import android.util.Log;

public final class Logger {
    private Logger() {
    };

    private static final boolean DETAIL_ENABLE = false;
    private static final boolean LOG_ENABLE = false;
    private static final String TAG = "PRASH";

    private static String buildMsg(String msg) {
        StringBuilder callerClazzName = new StringBuilder();
        if (DETAIL_ENABLE) {
            // Index 4 relies on a fixed number of stack frames between here and the code that
            // called a public method, so adding another wrapper layer would report the wrong
            // caller.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
            callerClazzName.append(caller.getClassName()).append('.')
                    .append(caller.getMethodName()).append('(')
                    .append(caller.getFileName()).append(':')
                    .append(caller.getLineNumber()).append(')');
        } else {
            callerClazzName.append("()");
        }
        // For msg "ready" with details off, the result is "() ] _____ ready".
        callerClazzName.append(" ]").append(" _____ ").append(msg);
        return callerClazzName.toString();
    }

    public static void d(String msg) {
        if (LOG_ENABLE) Log.d(TAG, buildMsg(msg));
    }

    public static void e(String msg) {
        if (LOG_ENABLE) Log.e(TAG, buildMsg(msg));
    }

    public static void w(String msg) {
        if (LOG_ENABLE) Log.w(TAG, buildMsg(msg));
    }

    public static void i(String msg) {
        if (LOG_ENABLE) Log.i(TAG, buildMsg(msg));
    }

    public static void v(String msg) {
        if (LOG_ENABLE) Log.v(TAG, buildMsg(msg));
    }

    public static void e(String msg, Exception e) {
        if (LOG_ENABLE) Log.e(TAG, buildMsg(msg), e);
    }

    public static void w(String msg, Exception e) {
        if (LOG_ENABLE) Log.w(TAG, buildMsg(msg), e);
    }
}
