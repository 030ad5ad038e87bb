package com.telvator.streaming.client.android.override;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public final class OverrideSettings {
	 /**
     * Singleton instance of OverrideSettings
     */
    private static OverrideSettings instance = null;

    /**
     * Shared preferences holding the override values
     */
    private SharedPreferences preferences = null;

    /**
     * Parsed objects of Override values
     */
    private HashMap values = new HashMap();

    /**
     * Private constructor for singleton
     */
    private OverrideSettings(Context context) {
        // get a reference to shared preferences
        this.preferences = context.getSharedPreferences("OverRidePreferences", Context.MODE_PRIVATE);

        //dump preferences to the hashmap
        this.loadValues();
    }

    /**
     * @return the singleton instance, or null if not initialized yet
     */
    public static OverrideSettings getInstance() {
        return instance;
    }
    
    public static synchronized void initialize(Context context)
    {
    	if (instance == null)
    	{
    		instance = new OverrideSettings(context);
    	}
    }

    /**
     * Collects the names and values of the String constants declared in OverrideMarker
     *
     * @return map of constant name to constant value
     */
    public static HashMap collectConstants() {
        Field[] constants;
        Field f;
        HashMap constList;


        constants = OverrideMarker.class.getDeclaredFields();
        constList = new HashMap();

        try {
            for (int i = 0; i < constants.length; ++i) {
                f = constants[i];
                if (f.getType() == String.class) {
                    constList.put(f.getName(), (String) f.get(null));
                }
            }
        } catch (IllegalArgumentException e) {

        } catch (IllegalAccessException e) {

        }

        return constList;
    }

    /**
     * Private method to load the override values to memory
     *
     */
    private void loadValues() {

        // a new map, so a map handed out by getAll is never cleared under its reader
        this.values = new HashMap();
        Map allPrefs;
        try
        {
        	allPrefs = this.preferences.getAll();
            this.values = (HashMap) allPrefs;
        }
        catch (Exception e)
        {
        	
        }
    }

    /**
     * Gets the current value stored for the given name as a float, or 4.0 if the name
     * is null, empty, unfound or the value is not a float.
     *
     * @param name         The name of the setting to get.
     * @return The parsed or default value.
     */
    public final float getFloat(String name) {
    	float value = 4.0f;

        if (name != null && !"".equals(name)) {
            if (this.values.containsKey(name)) {
                try {
                    value = Float.parseFloat((String) values.get(name));
                } catch (NumberFormatException e) {
                }
            }
           
        }

        return value;
    }
    
    /**
     * Gets the current value stored for the given name as an int or a default value if the name
     * is null, empty, unfound or the value is not an integer.
     *
     * @param name         The name of the setting to get.
     * @param defaultValue The default value to return if unknown or empty.
     * @return The parsed or default value.
     */
    public final int getInt(String name, int defaultValue) {
        int outValue = 0;
        if (name == null || "".equals(name)) {
            outValue = defaultValue;
        } else {
            outValue = defaultValue;
            if (this.values.containsKey(name)) {
                try {
                    outValue = Integer.parseInt((String) values.get(name));
                } catch (NumberFormatException e) {
                }
            }
        }
        
        

        return outValue;
    }

    public final long getLong(String name, long defaultValue) {
        long outValue = 0;
        if (name == null || "".equals(name)) {
            outValue = defaultValue;
        } else {
            outValue = defaultValue;

            if (this.values.containsKey(name)) {
                try {
                    outValue = Long.parseLong((String) values.get(name));
                } catch (NumberFormatException e) {
                }
            } 
        }

        return outValue;
    }

    /**
     * Gets the current value stored for the given name in string format or a default value if the name
     * is null, empty or unfound.
     *
     * @param name         The name of the setting to get.
     * @param defaultValue The default value to return if unknown or empty.
     * @return The stored or default value.
     */
    public final String getString(String name, String defaultValue) {
        String value = null;
        if (name == null || "".equals(name)) {
            value = defaultValue;
        } else {
            value = defaultValue;
            if (this.values.containsKey(name)) {
            	value = (String) values.get(name);
            }
                
        }

        return value;
    }

    /**
     * Gets the current value stored for the given name in a Boolean format or a default value if the name
     * is null, empty, unfound or the value is neither 'true' nor 'false'.
     *
     * @param name         The name of the setting to get.
     * @param defaultValue The default value to return if unknown or empty.
     * @return The parsed or default value.
     */
    public final boolean getBoolean(String name, boolean defaultValue) {
        boolean outValue = false;
        if (name == null || "".equals(name)) {
            outValue = defaultValue;
        } else {
            outValue = defaultValue;

            if (this.values.containsKey(name) && (String) this.values.get(name) != null) {
                String value = ((String) values.get(name)).toLowerCase();
                if ("true".equals(value)) {
                    outValue = true;
                } else if ("false".equals(value)) {
                    outValue = false;
                }
            }
        }

        return outValue;
    }

    /**
     * Clear out all the overridden values
     */
    public final void clear() {
        this.values.clear();

        //clean out the stored preferences
        SharedPreferences.Editor prefEd = this.preferences.edit();
        prefEd.clear();
        prefEd.commit();
    }

    /**
     * Adds override values, given as '|' separated name=value pairs, to the shared preferences
     * and reloads them into memory
     *
     * @param settings
     */
    public final void addOverrides(String settings) {

        if (settings == null || "".equals(settings)) {
        } else {
            String[] overrides = settings.split("\\|");

            if (overrides.length != 0) {
                SharedPreferences.Editor prefEd = this.preferences.edit();

                for (String settingString : overrides) {
                    if (settingString != null && !"".equals(settingString)) {
                        String[] tokens = settingString.split("=");
                        if (tokens.length == 2) {
                            String name = tokens[0];
                            String value;
                            try {
                                value = URLDecoder.decode(tokens[1]);
                            } catch (IllegalArgumentException e) {
                                // a bare '%': the setting is skipped like any malformed one
                                continue;
                            }
                            
                            prefEd.putString(name, value);
                        }
                    }
                }

                prefEd.commit();

                //reload all preference values to hashmap only after we are done with the commit
                this.loadValues();
            }
        }
    }

    /**
     * returns all the member variables and values 
     * @return hashmap of all values
     */
    public final HashMap getAll()
    {
    	return this.values;
    }
}
