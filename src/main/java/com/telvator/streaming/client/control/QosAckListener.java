/*
 * Responds to each video quality event from the server by calling QosManager's static reset.
 */
package com.telvator.streaming.client.control;

import com.telvator.streaming.client.event.ServerEvent;
import com.telvator.streaming.client.event.ServerEventListener;

final class QosAckListener implements ServerEventListener
{
    final QosManager manager;        

    QosAckListener(QosManager reporter)
    {
        this.manager = reporter;
    }

    @Override
    public final void onEvent(ServerEvent event)
    {
        QosManager.reset();
    }
}
