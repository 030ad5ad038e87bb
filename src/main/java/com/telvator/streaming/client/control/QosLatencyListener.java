/*
 * On each DONG event, computes latency as the time since the last ping, records it in the stats
 * collector, and sends a health report built from the collector's current rates.
 */
package com.telvator.streaming.client.control;

import com.telvator.streaming.client.net.control.command.QosHealthCommand;
import com.telvator.streaming.client.event.ServerEvent;
import com.telvator.streaming.client.event.ServerEventListener;

final class QosLatencyListener implements ServerEventListener
{
    final QosManager manager;    
    
    QosLatencyListener(QosManager manager)
    {
        this.manager = manager;
    }

    @Override
    public final void onEvent(ServerEvent event)
    {        
        // E.g. a ping stamped at 10000 ms and a reply handled at 10080 ms give 80; the long
        // difference is truncated to int.
        manager.latencyMs = (int) (System.currentTimeMillis() - manager.lastPingTime);
        StatsCollector.getInstance().setLatencyMs(manager.latencyMs);
        
        double outboundAudioRate = StatsCollector.getInstance().getOutboundRate();
        double inboundAudioRate = StatsCollector.getInstance().getInboundRate();
        // Total bandwidth is the outbound plus the inbound rate; the int casts below drop
        // fractions, e.g. 1234.9 becomes 1234.
        double sumBandwidth = outboundAudioRate + inboundAudioRate;
        
        QosManager.log.verbose("QosManager: Latency=%s", manager.latencyMs);
        QosManager.log.debug("QosManager: Audio bandwidth=%s", outboundAudioRate);
        
        manager.transport.send(new QosHealthCommand(
                1,
                (int) sumBandwidth,
                (int) StatsCollector.getInstance().getSourceRate(),
                manager.latencyMs,
                (int) outboundAudioRate));
    }
}
