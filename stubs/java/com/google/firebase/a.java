package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for the app object of the analytics and messaging service (outside library, reached
 * here under the obfuscated names the app calls). a(Context, options) sets up the default app with
 * the options and returns it; nothing is sent anywhere.
 */
public class a {
    private static a defaultApp;

    private final Context context;
    private final b options;

    private a(Context context, b options) {
        this.context = context;
        this.options = options;
    }

    public static synchronized a a(Context context, b options) {
        defaultApp = new a(context.getApplicationContext(), options);
        return defaultApp;
    }
}
