/*
 * Routes incoming server messages to listeners. The first unsigned byte of a ChannelBuffer selects
 * a ServerEventCode. The decoder registered for that code parses the rest of the buffer into a
 * ServerEvent, and each listener registered for the code then receives it in registration order.
 * Decoders and listeners must be registered before dispatch. The shared instance comes from
 * getInstance, and clear empties both maps together.
 */
package com.telvator.streaming.client.event;

import com.telvator.streaming.client.core.util.ClassLogger;

import java.util.ArrayList;
import java.util.HashMap;

import org.jboss.netty.buffer.ChannelBuffer;

public class CommandEventManager { 

	final static ClassLogger log = new ClassLogger(CommandEventManager.class);
	static CommandEventManager instance = new CommandEventManager();
	public static CommandEventManager getInstance() { return instance; }

	HashMap listeners = new HashMap();
	HashMap decoders = new HashMap();
	
	public final void addListener(ServerEventCode code, ServerEventListener listener) { 
		
	    ArrayList listeners = (ArrayList)this.listeners.get(code);
	    
		// The listener list for a code is created lazily on first use.
		if ( listeners == null ) { 
	        listeners = new ArrayList();
	        this.listeners.put(code,listeners);
		}
		
		listeners.add(listener);
	}
	
	public final void registerDecoder(ServerEventDecoder event, ServerEventListener listener) { 
		
		// A later decoder for the same code replaces the earlier one, but listeners keep
		// accumulating.
		decoders.put(event.getCode(),event);		
	    addListener(event.getCode(), listener);
	}
	
	public final void dispatch(ChannelBuffer message) {
		
		// Reading the code byte advances the reader index, so the decoder sees only the payload; a
		// leading byte 0xCD, for example, resolves to DONG.
		final short commandCode = message.readUnsignedByte();
		final ServerEventCode code = ServerEventCode.fromCode(commandCode);
		
		ServerEvent event = null;
		
		// An unknown code is only logged, and the rest of the buffer is left unread.
		if ( code == null ) { 
			log.info("CommandEventManager: Unknown message code: %s",commandCode);
		}
		else { 
	
			final ServerEventDecoder decoder =  (ServerEventDecoder)decoders.get(code);
			
			if ( decoder == null ) { 
				log.verbose("CommandEventManager: Handler not implemented for %s", code);
			}
			else { 
			
				event = decoder.decode(message);
				
				// A decoder found here was added through registerDecoder, which also adds a
				// listener under the same code, so this list exists.
				final ArrayList<ServerEventListener> listeners = (ArrayList<ServerEventListener>)this.listeners.get(code);
					
				for ( ServerEventListener listener : listeners) {  
					listener.onEvent(event);
				}
			}
		}
	}

	public final void clear() {
		listeners.clear();
		decoders.clear();
	}
}
