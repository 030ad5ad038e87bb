/*
 * Maps each stream failure to a numeric code, a "STR" key and a description string. The numeric
 * codes are distinct, so a lookup by code finds at most one constant. The description can differ
 * from the constant name; for example ServerProcessEnded reports "ProcessEnded".
 */
package com.telvator.streaming.client.errors;

public enum StreamErrorCode {
    Unknown(-1,"STR7000", "UnknownError"),
	ControlChannelFailedToConnect(0,"STR7001", "ControlChannelFailedToConnect"),
	ControlChannelDisconnect(1,"STR7004", "ControlChannelDisconnect"),
	ControlChannelFailureResponse(2,"STR7009", "ControlChannelFailureResponse"),
	NoControlChannelHost(3,"STR7008", "NoControlChannelHost"),
	VideoChannelFailedToConnect(4, "STR7002", "VideoChannelFailedToConnect"),
	VideoChannelDisconnect(5,"STR7005", "VideoChannelDisconnect"),
	NoVideoChannelHost(6,"STR7014", "NoVideoChannelHost"),
	AudioChannelFailedToConnect(7, "STR7003", "AudioChannelFailedToConnect"),
	AudioChannelDisconnect(8,"STR7006", "AudioChannelDisconnect"),
	NoAudioChannelHost(9, "STR7016", "NoAudioChannelHost"),
	IoException(10, "STR7015", "IoException"),
	IdleDisconnect(12, "STR7010", "IdleDisconnect"),
	NoTrialTime(14, "STR7011", "NoTrialTime"),
	ServerProcessEnded(15, "STR7012", "ProcessEnded"),
	ServerQOSDisconnect(16, "STR7013", "QoSDisconnect"),
	NetworkConnectionLost(-2, "STR7602", "NetworkConnectionLost");
 
	private final int code;
	private final String key;
	private final String description;

	private StreamErrorCode(int code, String key, String description){
		this.code = code;
		this.key = key;
		this.description = description;
	}
	
	/**
	 * Scans values() in order and returns the first constant with that code, e.g. fromCode(12)
	 * gives IdleDisconnect; a code with no match, such as 11, returns null rather than Unknown, so
	 * callers must check for null.
	 */
	public final static StreamErrorCode fromCode(int code){
		for (StreamErrorCode errCode : StreamErrorCode.values()){
			if (errCode.code == code)
				return errCode;
		}
		
		return null;
	}
	
	public final int getCode(){
		return this.code;
	}
	
	public final String getKey(){
		return this.key;
	}
	
	public final String getDescription(){
		return this.description;
	}
}
