/* Stand-in for the ad SDK (com.yume.android.sdk): only the members the app calls. It has no ad to give. */
package com.yume.android.sdk;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class YuMeAPIInterfaceImpl implements YuMeAPIInterface {
    private YuMeAppInterface app;
    private FrameLayout parent;

    private void checkInitialized() throws YuMeException {
        if (app == null) {
            throw new YuMeException("YuMe SDK is not initialized");
        }
    }

    @Override
    public void YuMeSDK_Init(YuMeAdParams params, YuMeAppInterface appInterface) throws YuMeException {
        if (params == null || appInterface == null) {
            throw new YuMeException("Ad params and app interface are required");
        }
        app = appInterface;
    }

    /** There is no ad to prefetch. */
    @Override
    public void YuMeSDK_InitAd(YuMeAdBlockType adBlockType) throws YuMeException {
        checkInitialized();
        app.YuMeSDK_EventListener(adBlockType, YuMeAdEvent.YUME_ADEVENT_ADNOTREADY, "false");
    }

    /** There is no ad to play: the app hears that none is there. */
    @Override
    public void YuMeSDK_StartAd(YuMeAdBlockType adBlockType) throws YuMeException {
        checkInitialized();
        if (parent == null) {
            throw new YuMeException("No parent view set");
        }
        app.YuMeSDK_EventListener(adBlockType, YuMeAdEvent.YUME_ADEVENT_ADABSENT, "No ad available");
    }

    @Override
    public void YuMeSDK_StopAd() throws YuMeException {
        checkInitialized();
    }

    @Override
    public void YuMeSDK_SetParentView(FrameLayout parent, VideoView videoView, View controls) throws YuMeException {
        checkInitialized();
        this.parent = parent;
    }

    @Override
    public void YuMeSDK_BackKeyPressed() throws YuMeException {
        checkInitialized();
    }
}
