/* Stand-in for the analytics agent (com.flurry.android): only the members the app calls. It keeps the events it is given. */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FlurryAgent {
    private static final List<String> events = new ArrayList<String>();

    public static synchronized void onStartSession(Context context, String apiKey) {
        record("session start " + apiKey);
    }

    public static synchronized void onEndSession(Context context) {
        record("session end");
    }

    public static synchronized void logEvent(String name) {
        record("event " + name);
    }

    private static void record(String entry) {
        events.add(entry);
        Log.i("FlurryAgent", entry);
    }

    public static synchronized List<String> getEvents() {
        return new ArrayList<String>(events);
    }
}
