package com.telvator.streaming.client.android.web;

import android.content.Intent;
import android.net.Uri;

import com.telvator.streaming.client.android.exception.WrappedException;
import com.telvator.streaming.client.android.session.SessionManager;
import com.telvator.streaming.client.android.ui.WebViewCallback;

/**
 * Routes urls requested by the web view: player commands go to the callback,
 * external links are opened in the browser.
 */
public final class WebMessageRouter
{
    private static String tag = "WebMessageBroker";

    // Application context, good for building into other objects
    private SessionManager context;

    public WebMessageRouter()
    {
        this.context = SessionManager.getInstance();
    }

    /**
     * Returns null for an invalid url instead of throwing.
     */
    private static UrlParser parseUrl(String url)
    {
        UrlParser parser = null;

        try
        {
            parser = new UrlParser(url);
        }
        catch (WrappedException exc)
        {
            // an invalid url is reported as null
        }

        return parser;
    }

    /**
     * Returns true when the url was handled here, either by the command callback or by an external
     * browser; false leaves it to the web view.
     */
    public final boolean route(String url, WebViewCallback controller)
    {
        boolean result = false;

        // Tries to convert it to a parsed URL.
        boolean validMsg = url != null && !"".equals(url);

        if (validMsg)
            {
                UrlParser parser = parseUrl(url);

                if (parser != null)
                {
                    // The bfg scheme matches in any letter case and always goes to the callback.
                    if ("bfg".toLowerCase().equals(parser.getProtocol().toLowerCase()))
                    {
                        controller.handleUrl(parser);
                        result = true;
                    }


                    if (!result)
                    {
                        // Custom URL type
                        String urlType = (String) parser.getParams().get("urltype");

                        // Without a urltype parameter, urls that start with the network label in
                        // any letter case stay in the web view, and all others open externally.
                        if (urlType == null)
                        {
                            // Urls that begin with the network label stay in the web view.
                            if(parser.getUrl().toLowerCase().startsWith(this.context.getNetworkLabel().toLowerCase()))
                            {
                                // Launch in same view
                                result = false;
                            }
                            else
                            {
                                // Launch in external browser
                                Uri uri = Uri.parse(parser.getUrl());
                                final Intent i = new Intent(Intent.ACTION_VIEW, uri);
                                // Needed to start an activity from a context that is not an
                                // Activity.
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.getContext().startActivity(i);
                                result = true;
                            }
                        }
                        else
                        {
                            String ut = urlType.trim();
                            // Only urltype 1 keeps the url in the web view; any other value,
                            // including an empty one, opens it externally.
                            if ("1".equals(ut))
                            {
                                // Launch in same view
                                result = false;
                            }
                            else
                            {
                                // Launch in external browser
                                Uri uri = Uri.parse(parser.getUrl());
                                final Intent i = new Intent(Intent.ACTION_VIEW, uri);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.getContext().startActivity(i);
                                result = true;
                            }
                        }
                    }
                }
            }

        return result;
    }
}
