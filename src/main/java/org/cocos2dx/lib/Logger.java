/*
 * Wraps android.util.Log with a level filter, sharing one instance, one tag and one level across
 * the process through static fields. getInstance creates the instance lazily and rewrites the
 * shared tag on every call, so every holder logs under whichever module asked last. Each log
 * method compares the static level with its own threshold and writes only when the level is at or
 * below that threshold.
 */
package org.cocos2dx.lib;

import android.text.TextUtils;
import android.util.Log;

public class Logger {
    public static String tag = "";
    public static Logger instance;
    public static final int LEVEL_VERBOSE = 1;
    public static final int LEVEL_DEBUG = 2;
    public static final int LEVEL_INFO = 3;
    public static final int LEVEL_WARN = 4;
    public static final int LEVEL_ERROR = 5;
    public static final int LEVEL_OFF = 99;
    /**
     * Lower values let more through. LEVEL_OFF (99) is above every threshold used here, which
     * silences all output. The default, LEVEL_VERBOSE, passes everything.
     */
    public static int level = LEVEL_VERBOSE;

    public static synchronized Logger getInstance(String module) {
        if (instance == null) {
            instance = new Logger();
        }

        if (!TextUtils.isEmpty(module)) {
            // For example, "Net" gives the tag "BQ4_Net", while a null or empty module falls back
            // to the bare prefix.
            Logger.tag = "BQ4_" + module;
        } else {
            tag = "BQ4";
        }

        return instance;
    }

    public void debug(String message) {
        if (this.getLevel() <= LEVEL_DEBUG) {
            Log.d(tag, message);
        }

    }

    public void info(String message) {
        if (this.getLevel() <= LEVEL_INFO) {
            Log.i(tag, message);
        }

    }

    public void warn(String message) {
        if (this.getLevel() <= LEVEL_WARN) {
            Log.w(tag, message);
        }

    }

    public void error(String message) {
        if (this.getLevel() <= LEVEL_ERROR) {
            Log.e(tag, message);
        }

    }

    public void verbose(String message) {
        if (this.getLevel() <= LEVEL_VERBOSE) {
            Log.v(tag, message);
        }

    }

    public void wtf(String message) {
        // This uses the debug threshold, so a level of LEVEL_INFO or higher suppresses it.
        if (this.getLevel() <= LEVEL_DEBUG) {
            Log.wtf(tag, message);
        }

    }

    public void error(Throwable throwable) {
        if (this.getLevel() <= LEVEL_ERROR) {
            String message = throwable.getLocalizedMessage();
            Log.e(tag, message, throwable);
        }

    }

    public void error(String message, Throwable throwable) {
        if (this.getLevel() <= LEVEL_ERROR) {
            Log.e(tag, message, throwable);
        }

    }

    public void warn(String message, Throwable throwable) {
        if (this.getLevel() <= LEVEL_WARN) {
            Log.w(tag, message, throwable);
        }

    }

    public void warn(Throwable throwable) {
        if (this.getLevel() <= LEVEL_WARN) {
            Log.w(tag, throwable);

        }
    }

    public final int getLevel() {
        return level;
    }

    public static void setLevel(int level) {
        Logger.level = level;
        // This goes straight to Log.i, so the change is reported even when the new level filters
        // info messages.
        Log.i(tag, "level：" + Logger.level);
    }

}
