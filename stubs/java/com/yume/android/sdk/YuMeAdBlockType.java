/* Stand-in for the ad SDK (com.yume.android.sdk): only the members the app calls. It has no ad to give. */
package com.yume.android.sdk;

public enum YuMeAdBlockType {
    YUME_ADBLOCKTYPE_PREROLL
}
