/*
 * Receiver for WebView events: routed command URLs, finished page loads, rejected URLs and load
 * errors.
 */
package com.telvator.streaming.client.android.ui;

import com.telvator.streaming.client.android.web.UrlParser;

public interface WebViewCallback
{
    // command received from the WebView
    void handleUrl(UrlParser parser);

    void onPageLoaded();
    void onUrlRejected();
    void onError();
}
