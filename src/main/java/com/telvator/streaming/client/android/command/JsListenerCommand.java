package com.telvator.streaming.client.android.command;

import com.telvator.streaming.client.android.session.Outcome;

import java.util.Map;

/**
 * The Class JsListenerCommand. A JavaScript listener command; it carries
 * the name of a callback function, passed as the 'fn' param, and notifies
 * its listener when that name is present.
 */
public class JsListenerCommand extends Command {

    /** The function name. */
    private String functionName = null;

    /**
     * Instantiates a new js listener command.
     *
     * @param params the params
     */
    public JsListenerCommand(Map params) {
        super(params);
    }

    /**
     * Validate.
     *
     * @return the outcome
     */
    @Override
    protected final Outcome validate() {
        // Cleared first so that a failed re-validation keeps no name from an earlier call.
        functionName = null;
        Outcome outcome = null;
        // Null or empty params, a missing "fn" key, and a null or empty "fn" value all give the
        // same -7 outcome and text.
        if (getParams() == null || getParams().size() == 0) {
            outcome = Outcome.ofCodeAndText(-7, "No param has been passed.");
        } else {
        	outcome = getParamMap(getParams());
        	if (outcome.isSuccess())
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
        Outcome outcome = null;
        // Repeats the check from validate. Without a usable name the listener is not notified and
        // -7 is returned.
        if (functionName != null && !"".equals(functionName))
            outcome = notifyListener();
        else
        	outcome = Outcome.ofCodeAndText(-7, "No param has been passed.");
        return outcome;
    }

    /**
     * Reads the callback function name from the params.
     *
	 * @param params the params
	 * @return the outcome
     */
    private Outcome getParamMap(Map params) {
    	Outcome outcome = null;
    	if(params == null)
    		outcome = Outcome.ofCodeAndText(-7, "No param has been passed.");
    	else if(!params.containsKey("fn"))
    		outcome = Outcome.ofCodeAndText(-7, "No param has been passed.");
    	else{
    		
	    	// Stored before the empty check, so an empty "fn" leaves functionName as "" until the
	    	// next validate.
	    	this.functionName = (String)params.get("fn");

	    	if(functionName == null || "".equals(functionName))
	    		outcome = Outcome.ofCodeAndText(-7, "No param has been passed.");
	    	else
	    		outcome = Outcome.getInstance();
    	}
    		
    	return outcome;
    }
    
    /**
     * Gets the function name.
     *
     * @return the function name
     */
    public final String getFunctionName() {
        return functionName;
    }
}
