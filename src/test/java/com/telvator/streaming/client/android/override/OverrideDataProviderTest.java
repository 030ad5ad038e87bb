/*
 * Exercises the override content provider through the app's content resolver. An insert of
 * pipe-separated, URL-encoded key=value pairs is stored, read back by query, applied to the config
 * classes and announced to observers. A delete then clears the values, notifies again and restores
 * the defaults.
 */
package com.telvator.streaming.client.android.override;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.telvator.streaming.client.android.config.EnvironmentDefaults;
import com.telvator.streaming.client.android.config.NetworkConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OverrideDataProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Reads a provider path into a map from each row's first column to its second;
     * try-with-resources closes the cursor.
     */
    private Map<String, String> query(String path) {
        Map<String, String> rows = new HashMap<String, String>();
        try (Cursor cursor = resolver.query(Uri.withAppendedPath(OverrideDataProvider.CONTENT_URI, path), null, null, null, null)) {
            while (cursor.moveToNext()) {
                rows.put(cursor.getString(0), cursor.getString(1));
            }
        }
        return rows;
    }

    /**
     * Polls up to 100 times at 20 ms, about two seconds, idling the main looper each time so
     * posted work runs, then asserts the exact count so an extra notification also fails.
     */
    private void awaitChange(AtomicInteger changes, int count) throws InterruptedException {
        for (int i = 0; i < 100 && changes.get() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, changes.get());
    }

    @Test
    public void overridesAreStoredReadByTheConfigClassesNotifiedAndCleared() throws Exception {
        AtomicInteger changes = new AtomicInteger();
        // With notifyForDescendants false, only changes reported on the base URI itself are
        // counted.
        resolver.registerContentObserver(OverrideDataProvider.CONTENT_URI, false, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changes.incrementAndGet();
            }
        });
        ContentValues values = new ContentValues();
        // Three well-formed pairs plus one segment without '='; the size check of three below
        // shows that segment adds no row.
        values.put("data", "network.maxReachabilityTrial=5|env.initialUrl=http%3A%2F%2F127.0.0.1%3A9|broken"
                + "|env.deviceServicesUrl=http%3A%2F%2F127.0.0.1%3A8");
        resolver.insert(OverrideDataProvider.CONTENT_URI, values);
        awaitChange(changes, 1);

        Map<String, String> current = query("currentvalues");
        assertEquals(3, current.size());
        assertEquals("http://127.0.0.1:9", current.get("env.initialUrl"));
        // Values come back URL-decoded, and the config getters see the overrides at once.
        assertEquals("http://127.0.0.1:8", EnvironmentDefaults.getDeviceServicesUrl());
        assertEquals(5, NetworkConfig.getMaxReachabilityTrial());
        // fetchoverridable maps a constant-style name to its override key.
        assertEquals("env.initialUrl", query("fetchoverridable").get("ENV_INITIAL_URL"));

        resolver.delete(OverrideDataProvider.CONTENT_URI, null, null);
        awaitChange(changes, 2);
        assertTrue(query("currentvalues").isEmpty());
        // After the delete the reachability trial count is back to 3, its value with no override.
        assertEquals(3, NetworkConfig.getMaxReachabilityTrial());
    }
}
