/*
 * Executes the request through RawNetworkRequest and parses the fetched bytes, decoded as UTF-8,
 * into a JSONObject. It returns null when no data arrives.
 */
package com.telvator.streaming.client.net;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonRequest extends HttpRequest 
{
	private final String charset = "UTF-8";
	
	public JsonRequest() { }

	@Override
	public final Object execute() throws IOException {
	
		RawNetworkRequest raw = new RawNetworkRequest(this);
		
		byte[] data = raw.fetch();
		
		//no data, no json
		if ( data == null ) return null;

		try {
			final JSONObject object = new JSONObject(new String(data, charset));
		
			return object;
		} catch (JSONException e) {
			// Parse failures reach callers as IOException, keeping execute's declared exception
			// type.
			throw new IOException(e);
		}
	}
}
