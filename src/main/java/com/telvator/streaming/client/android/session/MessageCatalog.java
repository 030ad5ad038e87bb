/*
 * Keeps a process-wide table of user-facing messages keyed by integer id, built once from JSON
 * lines by initialize. Each static getter looks up the entry for the given id. For codes, generic
 * texts, titles and OK labels, it falls back to entry -1000 when the first lookup gives null or an
 * empty string. Close text, type and display flag have no such fallback. Without a table, getCode
 * returns "-1", getType returns ERROR, isDisplayedByApp returns true and getFallbackEntry returns
 * null.
 */
package com.telvator.streaming.client.android.session;

import android.content.Context;
import android.util.SparseArray;

import com.telvator.streaming.client.android.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Message catalog stores application and system messages
 */
public final class MessageCatalog {
	
	private static MessageCatalog instance = null;
	
	private static Context appContext = null;
	
	/**
	 * Maps each message id to its MessageEntry; a later line with the same id replaces the earlier
	 * entry.
	 */
	private SparseArray messages = null;
    	
	
    /**
     * Each line must be a single JSON object with id, code, message, type and displayedByApp;
     * title and both button texts are optional and become null when absent. One malformed line
     * throws JSONException and aborts the whole load.
     */
    private MessageCatalog(String[] lines)  throws JSONException {
    
    	super();
    
    	messages = new  SparseArray();

    	if (lines != null) { 
    		
    		for (String line : lines) {
    			
    			
    			
    			JSONObject data = new JSONObject(line);
    			
                int id = data.getInt("id");
                String code = data.getString("code");
                String text = data.getString("message");
                String title = data.has("title") ? data.getString("title") : null;
                String okText = data.has("buttonText") ? data.getString("buttonText") : null;
                String closeText = data.has("buttonText1") ? data.getString("buttonText1") : null;
 
                MessageType type;
                // Type 0 maps to ERROR, 1 to WARNING and 2 to SUBSCRIPTION_UPSELL; any other
                // number also maps to ERROR.
                switch (data.getInt("type")) {
                case 0: type = MessageType.ERROR;                break;
                case 1: type = MessageType.WARNING;              break;
                case 2: type = MessageType.SUBSCRIPTION_UPSELL;  break;
                default: type = MessageType.ERROR;
                	
                }
                
                int displayedByApp = data.getInt("displayedByApp"); 
                                
                MessageEntry entry = new MessageEntry(id, code, type, title, text, okText, closeText, displayedByApp);
                messages.put(entry.getId(), entry);
    			
    		}
    	}
    }
    
	/**
	 * Tries entry -9 first, then entry -1000; returns null when neither exists.
	 */
	public static MessageEntry getFallbackEntry() {
		
		MessageEntry entry=null;
		
		if (instance != null) {
		
			entry = instance.lookupEntry(-9);
			if (entry == null) {
				entry = instance.lookupEntry(-1000);
			}
		}
		
		return entry;
	}

	
	
	/**
	 * Once loaded, the resource text is replaced by the catalog text for eventCode, or by entry
	 * -1000's text when that is null or empty. If entry -1000 is missing too, the result is null.
	 */
	public static String getGenericMessage(int eventCode) {
		
		String message = appContext.getResources().getString(R.string.generic_message);
		
		if (instance != null) {
			message = instance.lookupText(eventCode);
			if (message == null || "".equals(message)) {
			
				message = instance.lookupText(-1000);
			}
		}
		
		return message;
	}
	

	
	/**
	 * Only the first call with non-null lines takes effect, and later calls are ignored even when
	 * they pass a different context. If parsing throws, instance stays null, so a later call can
	 * try again.
	 */
	public static synchronized void initialize(Context appContext, String[] lines)  throws JSONException {

		if (instance == null && lines != null) {
			
			MessageCatalog.appContext = appContext;
			instance = new MessageCatalog(lines);
		}
	}
	
	
	/**
	 * Outcome.getMessage relies on this. Once loaded, the result is the entry's code, or entry
	 * -1000's code, which can still be null.
	 */
	public static String getCode(int eventCode) {
		
		String code = "-1";
		
		if (instance != null) {
		
			code = instance.lookupCode(eventCode);
			
			if (code == null || "".equals(code)) {
				code = instance.lookupCode(-1000);
			}
		}
		

		return code;
	}
	
	
	public static MessageType getType(int eventCode) {
		
		MessageType messageType = MessageType.ERROR;
		if (instance != null) { 

			MessageEntry entry = (MessageEntry)instance.messages.get(eventCode);

			// An unknown id falls back to ERROR, not to entry -1000.
			return entry == null ? MessageType.ERROR : entry.getType();
		}
		
		
		return messageType;
	}
	

	
	public static String getTitle(int msgId) {
		
		String text = appContext.getResources().getString(R.string.message);
		if (instance != null) { 

			text = instance.lookupTitle(msgId);
			
			if (text == null || "".equals(text)) {
				text = instance.lookupTitle(-1000);
			}			
		}
		
		return text;
	}
	
	
	public static String getOkText(int msgId) {
		String text = appContext.getResources().getString(R.string.ok);
		
		if (instance != null) { 

			text = instance.lookupButtonText(msgId);
			
			if (text == null || "".equals(text)) {
				text = instance.lookupButtonText(-1000);
			}
		}
		
		return text;
	}	
	
	
	public static String getCloseText(int msgId) {
		String text = appContext.getResources().getString(R.string.close);
		
		if (instance != null) { 
			// Unlike the other text getters this has no -1000 fallback: once loaded, an unknown id
			// or a missing buttonText1 gives null.
			MessageEntry entry = (MessageEntry)instance.messages.get(msgId);
			text = entry == null ? null : entry.getCloseText();
		}
		
		return text;
	}
	
	
	public static boolean isDisplayedByApp(int msgId) {

		// Stays true when no entry exists for the id.
		boolean isDisplayedByApp = true;
		
		if (instance != null) {

			MessageEntry entry = instance.lookupEntry(msgId);
			if (entry != null) {
				isDisplayedByApp = entry.isDisplayedByApp();
			}
		}
		
		return isDisplayedByApp;
	}	
	
	
	private MessageEntry lookupEntry(int eventCode) {
		return (MessageEntry)messages.get(eventCode);
	}
	
	private String lookupText(int eventCode) {
		MessageEntry entry = (MessageEntry)messages.get(eventCode);
		return entry == null ? null : entry.getText();
	}	
    
	private String lookupCode(int eventCode) {	
		MessageEntry entry = (MessageEntry)messages.get(eventCode);
		return entry == null ? null : entry.getCode();
	}
	
	private String lookupTitle(int eventCode) {
		MessageEntry entry = (MessageEntry)messages.get(eventCode);
		return entry == null ? null : entry.getTitle();
	}	
	
	private String lookupButtonText(int eventCode) {	
		
		MessageEntry entry = (MessageEntry)messages.get(eventCode);
		return entry == null ? null : entry.getOkText();
	}
}
