/*
 * Enumerates control message types with their wire codes, each stored as a short after the
 * constructor checks that it fits in one unsigned byte.
 */
package com.telvator.streaming.client.control;

public enum MessageType
{    
    MOUSE_MOVE                   (0x0001),  
    MOUSE_DOWN                   (0x0008),  
    MOUSE_UP                     (0x0009),  
    MOUSE_CLICK                  (0x0004),  
    
    KEY                          (0x0005),  
    KEY_DOWN                     (0x0006),  
    KEY_UP                       (0x0007),  
    
    INIT_PROTOCOL_VERSION        (0x0064),   
    INIT_AUTHENTICATE            (0x0065),   
    INIT_PARAMETERS              (0x0066),  
    INIT_LAUNCH                  (0x0067), 

    DING          (0x006B),   
    
    CONTROL_CHANNEL_INIT         (0x0096),
    VIDEO_CHANNEL_INIT           (0x0097),
    AUDIO_CHANNEL_INIT           (0x0098),    

    QOS_CLIENT_HEALTH            (0x009B);
    
    
 
    public final short code;    
 
    private MessageType(int code) 
    {            
        // A code outside 0 to 255 throws while the enum class initialises, so one bad constant
        // makes every use of MessageType fail; all current codes, the highest being 0x9B (155),
        // pass.
        if (255 < code)
        {
            throw new IllegalArgumentException("Invalid Code: " + code);
        } 
        if (0 > code)
        {
            throw new IllegalArgumentException("Invalid Code: " + code);
        } 
        
        this.code = (short) code;
    }
}
