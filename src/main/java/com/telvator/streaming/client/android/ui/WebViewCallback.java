package com.telvator.streaming.client.android.ui;

import com.telvator.streaming.client.android.web.UrlParser;

public interface WebViewCallback
{
    // command received from the WebView
    void onCommand(UrlParser parser);

    void onPageLoaded();
    void onUrlRejected();
    void onError();
}
