/*
 * Fetches a device identifier from the mobile service agent on the thread that DeviceIdProvider
 * starts. On success it stores the identifier in that provider's shared preferences under the same
 * key that getDeviceId reads, then logs an analytics event.
 */
package com.telvator.streaming.client.android.config;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import com.telvator.streaming.client.android.analytics.AnalyticsEvent;
import com.telvator.streaming.client.android.analytics.AnalyticsManager;
import com.telvator.streaming.client.android.service.MobileServiceAgentImpl;
import com.telvator.streaming.client.android.session.Outcome;

final class DeviceIdFetcher implements Runnable {

    final DeviceIdProvider deviceIdProvider;

    DeviceIdFetcher(final DeviceIdProvider deviceIdProvider) {
        this.deviceIdProvider = deviceIdProvider;
    }

    @Override
    public final void run() {
        final MobileServiceAgentImpl mobileServiceAgent = new MobileServiceAgentImpl();

        // On failure nothing is stored, so the next getDeviceId call finds no value and starts
        // another fetch.
        final Outcome outcome = mobileServiceAgent.getBfgUdid();

        if (outcome.isSuccess()) {
            final String bfgudid = (String) outcome.getPayload();
            final SharedPreferences.Editor editor = deviceIdProvider.sharedPreferences.edit();
            editor.putString("__BFGUDID__", bfgudid);
            // commit writes synchronously on this background thread, so the stored value can be
            // read once the call returns.
            editor.commit();
            final AnalyticsEvent analyticsEvent = new AnalyticsEvent("BFGUDIDFetched");
            final Map<String, Object> attributes = new HashMap<String, Object>();
            attributes.put("bfgudid", bfgudid);
            AnalyticsManager.getInstance().logEvent(analyticsEvent);
        }
    }

}
