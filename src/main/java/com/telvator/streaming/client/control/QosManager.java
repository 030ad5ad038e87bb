/*
 * Single shared instance that measures control-channel latency: start schedules a ping every 5
 * seconds and registers listeners for DONG and video quality events, and those listeners read and
 * write the ping time and latency fields held here. setTransport must be called before start,
 * because the first ping is sent at once through the transport field.
 */
package com.telvator.streaming.client.control;

import com.telvator.streaming.client.event.CommandEventManager;
import com.telvator.streaming.client.event.ServerEventCode;
import com.telvator.streaming.client.event.impl.DongEvent;
import com.telvator.streaming.client.event.impl.VideoQualityEvent;
import com.telvator.streaming.client.core.util.ClassLogger;

import java.util.Timer;

public class QosManager
{
    static final ClassLogger log = new ClassLogger(QosManager.class);
    
    private static QosManager instance = new QosManager();
     
    private Timer timer;    
    private boolean running;
    long lastPingTime;
    int latencyMs;
    ControlTransport transport;

    private QosManager()
    {
    }
    
    protected static void reset()
    {
    }
    
    public static QosManager getInstance()
    {
        return instance;
    }
    
    public final void stop()
    {
        if (null != timer)
        {
            timer.cancel();
            timer = null;
        }

        running = false;
    }
    
    /**
     * The running flag stops repeated calls from adding a second timer; stop clears it, so a later
     * start calls registerDecoder again.
     */
    public final void start()
    {
        if (!this.running)
        {
            this.running = true;
            
            timer = new Timer();
            // The first ping fires at once (delay 0), then every 5000 ms on the timer's own
            // thread.
            timer.scheduleAtFixedRate(new PingTask(this), 0, 5000);
            
            CommandEventManager.getInstance().registerDecoder(
                    DongEvent.create(ServerEventCode.DONG), new QosLatencyListener(this));
            CommandEventManager.getInstance().registerDecoder(
                    VideoQualityEvent.INSTANCE, new QosAckListener(this));
        }
    }

    public final void setTransport(ControlTransport transport)
    {
        this.transport = transport;        
    }
}
