package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for the app object of the analytics and messaging service (outside library).
 * initializeApp(Context, FirebaseOptions) sets up the default app with the options and returns it;
 * nothing is sent anywhere.
 */
public class FirebaseApp {
    private static FirebaseApp defaultApp;

    private final Context context;
    private final FirebaseOptions options;

    private FirebaseApp(Context context, FirebaseOptions options) {
        this.context = context;
        this.options = options;
    }

    public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        defaultApp = new FirebaseApp(context.getApplicationContext(), options);
        return defaultApp;
    }
}
