package com.telvator.streaming.client.android.ui;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.telvator.streaming.client.android.yumead.YuMeAdManager;
import com.yume.android.sdk.YuMeException;

/**
 * The ad's view: it hands the ad SDK its parent view and contexts, and starts and stops the ad.
 */
public final class ActivityProvider extends FrameLayout {
    private final WebViewContainer container;
    private final VideoView videoView;

    public ActivityProvider(Context context, WebViewContainer container) {
        super(context);
        this.container = container;
        this.videoView = new VideoView(context);
        addView(videoView);
    }

    public void start() {
        container.yumeAdManager.setActivityProvider(this);
        container.yumeAdManager.setParentView(this, videoView);
        container.yumeAdManager.startAd();
    }

    public void stop() {
        try {
            YuMeAdManager.stopAd();
        } catch (YuMeException e) {
            // no ad was playing
        }
    }

    public Context provideActivityContext() {
        return container;
    }

    public Context provideApplicationContext() {
        return getContext();
    }
}
