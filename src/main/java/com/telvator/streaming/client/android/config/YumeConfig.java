/*
 * Answers each of the ad SDK's settings by asking the inherited override lookup for a key under
 * the "yume." prefix. The class holds no state of its own: every getter reads its key afresh on
 * each call, and the second argument of each lookup is the value used when nothing else is given.
 * Timeouts and the storage size come back as plain ints, with no unit applied here.
 */
package com.telvator.streaming.client.android.config;

import com.telvator.streaming.client.android.override.OverrideBase;

/**
 * The ad SDK's settings.
 */
public final class YumeConfig extends OverrideBase {

    public String getAdServerUrl() {
        // The default server address is fixed here.
        return getString("yume.adServerUrl", "http://ads.streaming.example");
    }

    public String getDomain() {
        return getString("yume.domain", "");
    }

    public int getStorageSize() {
        // The storage size defaults to 10.
        return getInt("yume.storageSize", 10);
    }

    public int getAdTimeOut() {
        // The ad timeout defaults to 5 and the video timeout to 6, in whatever unit the SDK reads
        // them.
        return getInt("yume.adTimeOut", 5);
    }

    public int getVideoTimeOut() {
        return getInt("yume.videoTimeOut", 6);
    }

    public boolean isSupportMp4() {
        return getBoolean("yume.supportMp4", true);
    }

    public boolean isSupportMp3() {
        return getBoolean("yume.supportMp3", true);
    }

    public boolean isSupportHighBitRate() {
        // High bit rate, caching, prefetch and both logging switches are off by default, while
        // MP4, MP3 and network auto-detect are on.
        return getBoolean("yume.supportHighBitRate", false);
    }

    public boolean isSupportNetworkAutoDetect() {
        return getBoolean("yume.supportNetworkAutoDetect", true);
    }

    public boolean isEnableCaching() {
        return getBoolean("yume.enableCaching", false);
    }

    public boolean isEnablePrefetch() {
        return getBoolean("yume.enablePrefetch", false);
    }

    public boolean isEnableCbToggle() {
        return getBoolean("yume.enableCbToggle", false);
    }

    public boolean isEnableLocationSupport() {
        return getBoolean("yume.enableLocationSupport", false);
    }

    public boolean isEnableFileLogging() {
        return getBoolean("yume.enableFileLogging", false);
    }

    public boolean isEnableConsoleLogging() {
        return getBoolean("yume.enableConsoleLogging", false);
    }

    public boolean isCacheAssetsInExternalStorage() {
        return getBoolean("yume.cacheAssetsInExternalStorage", false);
    }
}
