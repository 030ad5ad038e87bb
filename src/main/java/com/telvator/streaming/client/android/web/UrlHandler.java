package com.telvator.streaming.client.android.web;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Stream handler class to assist in parsing non-standard url schemes.
 */
public final class UrlHandler extends URLStreamHandler
{
	// The parent parser object.
	final UrlParser owner;

	/**
	 * Constructor.
	 * @param owner The parent parser object.
	 */
	public UrlHandler(final UrlParser owner)
	{
		super();
		this.owner = owner;
	}

	/**
	 * Instances are meant only for parsing; any attempt to open a connection yields null.
	 */
	@Override
	protected final URLConnection openConnection(final URL u)
	{
		// We don't need to do anything here.
		return null;
	}
}
