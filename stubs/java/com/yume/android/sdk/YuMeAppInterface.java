/* Stand-in for the ad SDK (com.yume.android.sdk): only the members the app calls. It has no ad to give. */
package com.yume.android.sdk;

import android.content.Context;

public interface YuMeAppInterface {
    void YuMeSDK_EventListener(YuMeAdBlockType adBlockType, YuMeAdEvent adEvent, String eventInfo);

    Context getActivityContext();

    Context getApplicationContext();

    int getStatusBarAndTitleBarHeight();
}
