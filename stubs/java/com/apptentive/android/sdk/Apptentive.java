/* Stand-in for the rating and feedback SDK (com.apptentive.android.sdk): only the members the app calls. */
package com.apptentive.android.sdk;

import android.app.Activity;
import android.util.Log;

public final class Apptentive {
    private static final RatingModule ratingModule = new RatingModule();
    private static int startedActivities = 0;

    public static void onStart(Activity activity) {
        startedActivities++;
    }

    public static void onStop(Activity activity) {
        startedActivities--;
    }

    public static RatingModule getRatingModule() {
        return ratingModule;
    }

    /** Asks the player to rate the app; this stand-in only counts and logs each prompt. */
    public static final class RatingModule {
        private int runs = 0;

        public void run(Activity activity) {
            runs++;
            Log.i("Apptentive", "rating prompt " + runs + " for " + activity.getClass().getSimpleName());
        }

        public int getRuns() {
            return runs;
        }
    }
}
