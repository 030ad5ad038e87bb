package com.telvator.streaming.client.android.command;

import com.telvator.streaming.client.android.session.Outcome;
import com.telvator.streaming.client.android.util.ValueParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * The Class PlayAdCommand. A play-ad command; it reads the ad channel and
 * the ad rectangle from its params and notifies its listener.
 */
public class PlayAdCommand extends Command {

    /** The channel. */
    private String channel = "";
    
    /** The rect. */
    private int top = -1; 
    /**
     * Left, width and height, like top, stay -1 when their key is absent, so -1 means the value
     * was not given.
     */
    private int left = -1;
    private int width = -1;
    private int height = -1;

    /**
     * Instantiates a new play ad command.
     *
     * @param params the params
     */
    public PlayAdCommand(Map params) {
        super(params);
    }

    /**
     * Validate the parameters.
     *
     * @return the outcome
     */
    @Override
    protected final Outcome validate() {
    	if (getParams() != null)
    		getParams().size();
    	// Runs first so that keys from the "parameters" JSON are in the map before channel and the
    	// rect are read.
    	Outcome outcome = mergeParameters();
    	if(outcome.isSuccess()) {
    		Map params = getParams();
    		if(params.containsKey("channel"))
    			channel = (String)params.get("channel");
    		try {
    			if(params.containsKey("top"))
    				top = (int)Float.parseFloat((String)params.get("top"));
    			if(params.containsKey("left"))
    				left = (int)Float.parseFloat((String)params.get("left"));
    			if(params.containsKey("width"))
    				width = (int)Float.parseFloat((String)params.get("width"));
    			if(params.containsKey("height"))
    				height = (int)Float.parseFloat((String)params.get("height"));
    		} catch (NumberFormatException | NullPointerException e) {
    			// a rect value that is not a number, or is empty (null)
    			return Outcome.ofCodeAndText(-8, "Param (top, left, width or height) is invalid.");
    		}
    		channel.equals("");
        	outcome = Outcome.getInstance();
    	}
        return outcome;
    }
    
    /**
     * Execute fallback.
     *
     * @return the outcome
     */
    @Override
    protected final Outcome fallback() {
    	Outcome outcome = notifyListener();
    	return outcome;
    }

    /**
     * Flatten the JSON pairs to be added with the other params.
     *
	 * @return the outcome
     */
    private Outcome mergeParameters() {
    	Outcome outcome = null;
    	Map params = getParams();
    	
    	if(params == null)
    		outcome = Outcome.ofCodeAndText(-7, "Either command param is null or has no params.");
    	else {
	    	// The JSON is flattened into the command's own params map, so the map passed to the
	    	// constructor is changed.
	    	if(params.containsKey("parameters")) {
	    		String jsonString = (String)params.get("parameters");
	    		// Removed before parsing, so the key is gone even when the JSON is invalid and -8
	    		// is returned.
	    		params.remove("parameters");
	    	    JSONObject rootJson;
	    	    try {
	    	    	rootJson = new JSONObject(jsonString);
	    	    	ValueParser.flattenJson(params, rootJson, "");
	    	    } catch (Exception e) {
		    		outcome = Outcome.ofCodeAndText(-8, "Invalid JSON format.");
		    		return outcome;
				}
	    	}
	    	outcome = Outcome.getInstance();
    	}

    	return outcome;
    }
    
    /**
     * Gets the channel.
     *
     * @return the channel
     */
    public final String getChannel() {
        return channel;
    }
}
