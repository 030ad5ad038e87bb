package com.telvator.streaming.client.android.override;

/**
 * Replace with overriden values if they exist
 */
public abstract class OverrideBase {
    /**
     * Pointer to the overriden settings object
     */
    private static OverrideSettings store = OverrideSettings.getInstance();

    /**
     * Gets an override value for non null or empty content
     *
     * @param key
     * @param defaultValue
     * @return The retrieved value
     */
    protected static int getInt(String key, int defaultValue) {
        return (store != null ? store.getInt(key, defaultValue) : defaultValue);
    }
    
    protected static long getLong(String key, long defaultValue) {
        return (store != null ? store.getLong(key, defaultValue) : defaultValue);
    }

    /**
     * Gets an override value for non null or empty content
     *
     * @param key
     * @param defaultValue
     * @return The retrieved value
     */
    protected static String getString(String key, String defaultValue) {
        return (store != null ? store.getString(key, defaultValue) : defaultValue);
    }
    
    protected static boolean getBoolean(String key, boolean defaultValue) {
        return (store != null ? store.getBoolean(key, defaultValue) : defaultValue);
    }
    
    protected static float getFloat(String key){
    	return (store != null? store.getFloat(key) :(float) 4.0);
    }
    
 
}
