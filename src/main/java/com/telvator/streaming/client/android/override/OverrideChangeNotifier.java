package com.telvator.streaming.client.android.override;

/**
 * Tells the observers of the override settings that they changed.
 */
final class OverrideChangeNotifier implements Runnable {
    final OverrideDataProvider provider;

    OverrideChangeNotifier(OverrideDataProvider provider) {
        this.provider = provider;
    }

    @Override
    public void run() {
        provider.getContext().getContentResolver().notifyChange(OverrideDataProvider.CONTENT_URI, null);
    }
}
