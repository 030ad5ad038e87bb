package com.telvator.streaming.client.android.ui;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvator.streaming.client.android.web.WebMessageRouter;
import com.telvator.streaming.client.android.session.SessionManager;

public final class StreamWebViewClient extends WebViewClient
{
    private WebViewCallback callback = null;
    private WebMessageRouter urlHandler = null;
    
    public StreamWebViewClient(WebViewCallback callback)
    {
        this.callback = callback;
        this.urlHandler = new WebMessageRouter();
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        // notify the navigator and the callback that the page is loaded
        super.onPageFinished(view, url);
        if (null != view && view instanceof Navigator)
        {
            ((Navigator)view).onPageFinished(url);
        }

        this.callback.onPageLoaded();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        // stop loading urls that are overridden
        boolean shouldOverride = this.shouldOverrideUrlLoading(view, url);

        if (shouldOverride)
        {
            view.stopLoading();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        super.onReceivedError(view, errorCode, description, failingUrl);

        // no network connection or some other error

        // only failures of urls below the session's base url are reported
        try
        {
            String lowerFailingUrl = failingUrl.toLowerCase();
            if (lowerFailingUrl.startsWith(SessionManager.getInstance().getNetworkLabel().toLowerCase()))
            {
                this.callback.onError();
            }
        }
        catch(Exception e){}
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
    {
        // report an SSL cert error; the page is not loaded, self-signed certificates included
        super.onReceivedSslError(view, handler, error);
        handler.cancel();
        this.callback.onError();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        boolean overridden = false;

        try
        {
            // let the router decide if this message is intercepted, or passed on
            overridden = this.urlHandler.route(url, this.callback);

            if (!overridden)
            {
                // report urls the router did not handle
                this.callback.onUrlRejected();
            }
        }
        catch (Exception ex)
        {
            overridden = true;
        }

        return overridden; // returning true causes the current WebView to abort loading the URL
    }
}
