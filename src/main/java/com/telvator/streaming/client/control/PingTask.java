/*
 * Timer job that stamps the manager's last ping time just before sending a ping, so the reply
 * listener can measure round-trip latency.
 */
package com.telvator.streaming.client.control;

import com.telvator.streaming.client.net.control.command.PingCommand;

import java.util.TimerTask;

final class PingTask extends TimerTask 
{
    final QosManager manager;
    
    PingTask(QosManager manager)
    {
        this.manager = manager;
    }

    @Override
    public final void run()
    {
        manager.lastPingTime = System.currentTimeMillis();
        manager.transport.send(new PingCommand());
    }
}
