/*
 * Lets other apps or tools read, add and clear the override settings held by the OverrideSettings
 * singleton through content URIs. onCreate must run first: it creates the singleton from the
 * provider's context if nothing has yet, and keeps it in settings. insert passes a "data" string
 * of '|'-separated name=value pairs to addOverrides, and delete clears every override. Both then
 * start an OverrideChangeNotifier on a new thread. query does not use the matcher; it picks its
 * rows by the URI's last path segment.
 */
package com.telvator.streaming.client.android.override;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Set;

public class OverrideDataProvider extends ContentProvider {
    // The content URI of the override settings
    public static final Uri CONTENT_URI = Uri.parse("content://com.telvator.streaming.client.android.debug.contentprovider/settings");

    // UriMatcher used to match against incoming requests
    private static final UriMatcher uriMatcher;

    static {
        // The root reports NO_MATCH, so any URI that was not registered falls to the default
        // branches and throws IllegalArgumentException.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Only the exact "settings" path maps to code 1, so insert and delete need a URI ending in
        // "/settings", not a longer path.
        uriMatcher.addURI("com.telvator.streaming.client.android.debug.contentprovider", "settings", 1);
    }

    private OverrideSettings settings = null;

    public OverrideDataProvider() {
    }
    
    private void notifyChanges()
    {
    	// The notifier runs on its own thread, so insert and delete return without waiting for it.
    	new Thread(new OverrideChangeNotifier(this)).start();
    }

    /**
     * @see android.content.ContentProvider#delete(android.net.Uri, java.lang.String, java.lang.String[])
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        switch (uriMatcher.match(uri)) {
            case 1:
                // Clear all the overrides
                settings.clear();
                notifyChanges();
                // Reports 0 rows whatever number of overrides was cleared.
                return 0; 
             default: throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    /**
     * @see android.content.ContentProvider#getType(android.net.Uri)
     */
    @Override
    public String getType(Uri uri) {
    	// No MIME type is reported
    	return null;
    }

    /**
     * @see android.content.ContentProvider#insert(android.net.Uri, android.content.ContentValues)
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        switch (uriMatcher.match(uri)) {
            case 1:
                // The URI matches so split the data and set the overriden values
                if (values.containsKey("data") && values.get("data") != null) {
                	String data = values.getAsString("data");
                		
                	// An empty data string skips addOverrides but still sends the change
                	// notification below.
                	if (!"".equals(data)) {
                		settings.addOverrides(data);
                	}
                	// Runs only when a non-null "data" entry was supplied; a missing key notifies
                	// nothing.
                	notifyChanges();
                }

                // No row URI is returned for the inserted overrides.
                return null; 
             default: throw new IllegalArgumentException("Unknown URI: " + uri);
        }

    }

    /**
     * @see android.content.ContentProvider#onCreate()
     */
    @Override
    public boolean onCreate() {
        //get the instance and check if it is null .. if yes - load it
        if (OverrideSettings.getInstance() == null) {
        	// initialize is synchronized and creates the instance only while it is still null, so
        	// two racing callers end up with one instance.
        	OverrideSettings.initialize(getContext());
        }
        settings = OverrideSettings.getInstance();

        // Returning false tells Android the provider failed to start.
        return (settings != null);
    }

    /**
     * @see android.content.ContentProvider#query(android.net.Uri, java.lang.String[], java.lang.String, java.lang.String[], java.lang.String)
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    	MatrixCursor outCursor = null;

        // Get all override constants
    	String path = uri.getLastPathSegment();
        if (path.equals("fetchoverridable"))
        {
            String[] columns = new String[] {"name", "category"};
            outCursor = new MatrixCursor(columns);
        	
        	// Contains the name and value of each String field in OverrideMarker, for example
        	// ENV_USE_SSL -> "env.useSSL". So "name" gets the field name and "category" gets the
        	// dotted key.
        	HashMap settings = OverrideSettings.collectConstants();
        	for (String key : (Set<String>) settings.keySet())
        	{
        		String[] row = new String[2];
        		row[0] = key;
        		row[1] = (String)settings.get(key);
        		
        		outCursor.addRow(row);
        	}
        }
        else if (path.equals("currentvalues"))
        {
            String[] columns = new String[] {"category", "value"};
            outCursor = new MatrixCursor(columns);
            
        	// this.settings is needed because the local map shadows the field. getAll hands back
        	// the map the singleton holds, so rows come straight from the loaded preferences:
        	// "category" is the stored key and "value" its string.
        	HashMap settings = this.settings.getAll();
        	for (String key : (Set<String>) settings.keySet())
        	{
        		String[] row = new String[2];
        		row[0] = key;
        		row[1] = (String)settings.get(key);
        		
        		outCursor.addRow(row);
        	}
        } 
         
        // Null when the last segment is neither "fetchoverridable" nor "currentvalues".
        return outCursor;
    }

    /**
     * @see android.content.ContentProvider#update(android.net.Uri, android.content.ContentValues, java.lang.String, java.lang.String[])
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing and reports zero rows; overrides change only through insert and delete.
        return 0;
    }
}
