package com.onesignal;

import android.content.Context;

/**
 * Stand-in for the OneSignal push SDK, which is not served here: it keeps the settings the app
 * gives it and sends nothing.
 */
public class OneSignal {

    public enum LOG_LEVEL { NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE }

    static LOG_LEVEL logLevel = LOG_LEVEL.NONE;
    static Context context;
    static String appId;

    /**
     * visualLevel is ignored; OneSignal shows those logs as dialogs.
     */
    public static void setLogLevel(LOG_LEVEL logCatLevel, LOG_LEVEL visualLevel) {
        logLevel = logCatLevel;
    }

    public static void initWithContext(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void setAppId(String id) {
        appId = id;
    }
}
