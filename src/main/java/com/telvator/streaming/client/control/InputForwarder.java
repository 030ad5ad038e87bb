/*
 * Turns local pointer and text input into control commands and sends them through the target
 * channel, first scaling each coordinate by the session's X or Y scale factor. Touch down, move
 * and up map to the mouse down, alternate mouse down and mouse up commands, while a mouse release
 * uses the alternate mouse up command. Text is sent unchanged as a single key command.
 */
package com.telvator.streaming.client.control;

import com.telvator.streaming.client.net.control.command.KeyCommand;
import com.telvator.streaming.client.net.control.command.MouseDownAltCommand;
import com.telvator.streaming.client.net.control.command.MouseDownCommand;
import com.telvator.streaming.client.net.control.command.MouseMoveCommand;
import com.telvator.streaming.client.net.control.command.MouseUpAltCommand;
import com.telvator.streaming.client.net.control.command.MouseUpCommand;

public final class InputForwarder implements InputEventListener 
{
    @Override
    public final void onMouseUp(float x, float y)
    {
        x = scaleX(x);
        y = scaleY(y);
        
        target.send(new MouseUpAltCommand(x, y));
    }

    ControlChannel target;

    public InputForwarder(ControlChannel target)
    {
        this.target = target;
    }

    /**
     * Reads the scale from the session config on every call, so a changed factor applies to the
     * next event; e.g. x 100 with scale 1.5 is sent as 150.
     */
    private float scaleX(float x)
    {
        return x * target.sessionConfig.getScaleX();
    }

    private float scaleY(float y)
    {
        return y * target.sessionConfig.getScaleY();
    }

    @Override
    public final void onTouchDown(float x, float y)
    {           
        x = scaleX(x);
        y = scaleY(y);
        
        target.send(new MouseDownCommand(x, y));
    }

    @Override
    public final void onText(String text)
    {
        target.send(new KeyCommand(MessageType.KEY, text));
    }

    @Override
    public final void onTouchMove(float x, float y)
    {      
        x = scaleX(x);
        y = scaleY(y);
        
        target.send(new MouseDownAltCommand(x, y));        
    }

    @Override
    public final void onTouchUp(float x, float y)
    {        
        x = scaleX(x);
        y = scaleY(y);
        
        target.send(new MouseUpCommand(x, y));        
    }

    @Override
    public final void onMouseMove(float x, float y)
    {        
        x = scaleX(x);
        y = scaleY(y);
        
        target.send(new MouseMoveCommand(x, y));        
    }
}
