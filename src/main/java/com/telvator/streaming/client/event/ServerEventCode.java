/*
 * One-byte command codes that lead server messages; fromCode maps a byte read from the wire back
 * to its constant.
 */
package com.telvator.streaming.client.event;

public enum ServerEventCode { 

	FAILURE(0),
	LAUNCH_RESPONSE(0xc9),
	SET_STATE_RESPONSE(0xca),
	IDLE_DISCONNECT(0xcb),
	IDLE_WARNING(0xcc),
	DONG(0xCD),
	REQUEST_DISCONNECT(0xce),
	VIDEO_QUALITY_MESSAGE(0xd2);
	
	public final short code;
	
	ServerEventCode(int code) { 

		// Codes outside 0..255 are rejected, so each constant fits in one unsigned byte.
		if ( 0xff < code) 	{ throw new IllegalArgumentException("Invalid Code: "+code); }
		if ( code < 0 ) 	{ throw new IllegalArgumentException("Invalid Code: "+code); }
		
		this.code = (short)code;
	}
	
	public static ServerEventCode fromCode(short code) { 

		for ( ServerEventCode el : ServerEventCode.values() ) { 
			if ( el.code == code ) { return el; }
		}
		
		// An unmatched value yields null rather than an exception.
		return null;
	}		
}
