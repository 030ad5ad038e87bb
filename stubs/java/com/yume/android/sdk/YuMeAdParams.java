/* Stand-in for the ad SDK (com.yume.android.sdk): only the members the app calls. It has no ad to give. */
package com.yume.android.sdk;

public class YuMeAdParams {
    public String adServerUrl;
    public String domainId;
    public int storageSize;
    public int adTimeout;
    public int videoTimeout;
    public boolean bSupportMP4;
    public boolean bSupport3GPP;
    public boolean bSupportHighBitRate;
    public boolean bSupportAutoNetworkDetect;
    public boolean bEnableCaching;
    public boolean bEnableAutoPrefetch;
    public boolean bEnableCBToggle;
    public boolean bEnableLocationSupport;
    public boolean bEnableFileLogging;
    public boolean bEnableConsoleLogging;
    public boolean bCacheAssetsInExtStorage;
}
