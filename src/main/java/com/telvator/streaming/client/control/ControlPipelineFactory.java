/*
 * Builds a new pipeline for each control channel in the order optional TLS, then a length-prefixed
 * frame decoder, then the transport as the last handler, so the transport receives only whole,
 * decrypted message bodies.
 */
package com.telvator.streaming.client.control;

import javax.net.ssl.SSLEngine;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;
import org.jboss.netty.handler.ssl.SslHandler;

final class ControlPipelineFactory implements ChannelPipelineFactory 
{
    final ControlTransport controlTransport;    
    
    ControlPipelineFactory(ControlTransport controlTransport)
    {
        this.controlTransport = controlTransport;
    }

    @Override
    public final ChannelPipeline getPipeline()
    {           
        ChannelPipeline pipeline = Channels.pipeline();     
        
        // Frames carry a 2-byte length prefix, stripped before handing on
        LengthFieldBasedFrameDecoder decoder = new LengthFieldBasedFrameDecoder(32000,0,2,0,2);   
                
        // useSsl, and the host and port that createSslEngine reads, are set in connect before
        // bootstrap.connect, which is when this factory is asked for a pipeline.
        if (controlTransport.useSsl)
        {
            SSLEngine engine = controlTransport.createSslEngine();        
            pipeline.addLast("SSL", new SslHandler(engine));
        }
        
        pipeline.addLast("lengthFieldBasedFrameDecoder", decoder);
        pipeline.addLast("controlChannelHandler", controlTransport);
        
        return pipeline;
    }
}
