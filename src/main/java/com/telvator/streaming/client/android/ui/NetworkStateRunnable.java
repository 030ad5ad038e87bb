/*
 * Runnable carrying a page index and count and a change from one NetworkState to another. When
 * run, it clears the container's status and reports the network status for the page, then either
 * shows an error or asks the container to reconnect. A started session with no connection shows a
 * disconnection message when the state is DISCONNECTED; any other state shows a different message
 * and also reports a session failure with the fallback catalog code.
 */
package com.telvator.streaming.client.android.ui;

import com.telvator.streaming.client.control.NetworkState;
import com.telvator.streaming.client.android.session.GameSession;
import com.telvator.streaming.client.android.session.MessageCatalog;
import com.telvator.streaming.client.android.session.MessageEntry;

final class NetworkStateRunnable implements Runnable
{
    final WebViewContainer container;
    final int pageIndex;
    final int pageCount;
    final NetworkState previousNetwork;
    final NetworkState currentNetwork;

    NetworkStateRunnable(WebViewContainer c,int pageIndex,int pageCount,
                         NetworkState previousNetwork,NetworkState currentNetwork)
    {
        this.container = c;
        this.pageIndex = pageIndex;
        this.pageCount = pageCount;
        this.previousNetwork = previousNetwork;
        this.currentNetwork = currentNetwork;
    }

    @Override
    public void run()
    {
        this.container.clearStatus();

        // do network state current here
        this.container.getMessageBroker().sendNetworkStatus(this.pageIndex, this.pageCount);

        // Errors are shown only while a session is started; otherwise the reconnect check below
        // decides.
        if ( ! WebViewContainer.networkMonitor.isConnected() && GameSession.getInstance().isStarted() )
        {
            if (WebViewContainer.networkMonitor.getNetworkState() == NetworkState.DISCONNECTED)
            {
                this.container.showError("STR7601","Network Disconnected",true);
            }
            else
            {
                this.container.showError("STR7609", "3G Network", true);
                MessageEntry me = MessageCatalog.getFallbackEntry();
                this.container.getMessageBroker().sendSessionFailed(me.getCode(), "UnsupportedNetworkForStreaming");
            }
        }
        else
        {
            // reconnect for disconnected -> 3G or wifi, or when now disconnected
            if( (previousNetwork == NetworkState.DISCONNECTED) &&
                    ((currentNetwork == NetworkState.MOBILE_3G) || (currentNetwork == NetworkState.WIFI))
                    || (currentNetwork == NetworkState.DISCONNECTED) )
            {
                // && binds before ||: DISCONNECTED to WIFI or MOBILE_3G reconnects, any change to
                // DISCONNECTED reconnects, and WIFI to MOBILE_3G does not.
                this.container.reconnect();
            }
        }
    }
}
