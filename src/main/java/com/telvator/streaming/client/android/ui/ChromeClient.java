package com.telvator.streaming.client.android.ui;

import android.webkit.WebChromeClient;

import com.telvator.streaming.client.android.ui.processor.WebSessionProcessor;

/**
 * The web view's chrome client for the portal.
 */
public final class ChromeClient extends WebChromeClient {
    private final WebSessionProcessor processor;

    public ChromeClient(WebSessionProcessor processor) {
        this.processor = processor;
    }
}
