/* Stand-in for the ad SDK (com.yume.android.sdk): only the members the app calls. It has no ad to give. */
package com.yume.android.sdk;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

public interface YuMeAPIInterface {
    void YuMeSDK_Init(YuMeAdParams params, YuMeAppInterface appInterface) throws YuMeException;

    void YuMeSDK_InitAd(YuMeAdBlockType adBlockType) throws YuMeException;

    void YuMeSDK_StartAd(YuMeAdBlockType adBlockType) throws YuMeException;

    void YuMeSDK_StopAd() throws YuMeException;

    void YuMeSDK_SetParentView(FrameLayout parent, VideoView videoView, View controls) throws YuMeException;

    void YuMeSDK_BackKeyPressed() throws YuMeException;
}
