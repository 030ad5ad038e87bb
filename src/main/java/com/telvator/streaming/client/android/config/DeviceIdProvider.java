package com.telvator.streaming.client.android.config;

import android.content.Context;
import android.content.SharedPreferences;

public final class DeviceIdProvider {

    SharedPreferences sharedPreferences = null;

    public DeviceIdProvider(final Context context) {
        this.sharedPreferences = context.getSharedPreferences("general", Context.MODE_PRIVATE);
    }

    /**
     * Gets the device id.
     *
     * @return the device id, or <code>null</code> if it has not been fetched yet
     */
    public final String getDeviceId() {
        final String udid = sharedPreferences.getString("__BFGUDID__", null);

        if (udid == null) {
            // Initiate background process to fetch.
            final DeviceIdFetcher deviceIdFetcher = new DeviceIdFetcher(this);
            final Thread thread = new Thread(deviceIdFetcher);
            thread.start();
        }

        return udid;
    }

}
