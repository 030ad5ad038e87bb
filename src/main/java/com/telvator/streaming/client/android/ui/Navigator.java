package com.telvator.streaming.client.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Web view that keeps its own back history of loaded pages, leaving out blocked paths.
 */
public class Navigator extends WebView {
    private static String tag = "Navigator";
    private static List blockedPaths = new ArrayList();

    static {
        //pages on these paths are never recorded and do not allow going back
        blockedPaths.add("/login");
    }

    private Stack history = null;
    private String currentUrl = null;
    private boolean skipRecording = false;

    private WebViewCallback listener = null;

    /**
     * Creates a new instance.
     *
     * @param context
     * @param attrs
     */
    public Navigator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHistory();
    }

    /**
     * Creates a new instance.
     *
     * @param context
     * @param attrs
     * @param defaultStyle
     */
    public Navigator(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        initHistory();
    }

    private void initHistory() {
        history = new Stack();
    }

    private static boolean isBlockedUrl(String url) {
        String currentUrl = url.toLowerCase();
        for (String blockedPath : (List<String>) Navigator.blockedPaths) {
            if (currentUrl.contains(blockedPath)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Set a listener that is notified when navigating back.
     *
     * @param cb
     */
    public final void setListener(WebViewCallback cb) {
        listener = cb;
    }

    /**
     * Called by a WebView client when a page has finished loading and will add the previous page to its
     * history for navigating backwards, determined by URL relationships mainly.
     *
     * @param url
     */
    public final void onPageFinished(String url) {
        if (currentUrl != null) {
            String current = currentUrl.toLowerCase();
            if (skipRecording == false && isBlockedUrl(current) == false) {
                if (current.equals(url.toLowerCase()) == false) {
                    history.add(currentUrl);
                }
            }
        }
        skipRecording = false;
        currentUrl = url;
    }

    /**
     * @see android.webkit.WebView#canGoBack()
     */
    @Override
    public boolean canGoBack() {
        return ((currentUrl == null || isBlockedUrl(currentUrl.toLowerCase()) == false) && history.size() > 0);
    }

    /**
     * @see android.webkit.WebView#clearHistory
     */
    @Override
    public void clearHistory() {
        currentUrl = null;
        history.clear();
    }

    /**
     * @see android.webkit.WebView#goBack
     */
    @Override
    public void goBack() {
        if (canGoBack()) {
            skipRecording = true;
            String url = (String) history.remove(history.size() - 1);
            if (listener != null) {
                listener.onUrlRejected();
            }
            loadUrl(url);
        }
    }
}
