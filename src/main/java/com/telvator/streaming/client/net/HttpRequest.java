package com.telvator.streaming.client.net;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Describes a request; setters return this for chaining, and subclasses perform the request in
 * execute().
 */
public abstract class HttpRequest 
{
	private String url;
	private HttpMethod method = HttpMethod.GET;
	private RequestFormat format = RequestFormat.HTTP_QUERY;
	
	protected Object body;
	protected String path;

	/**
	 * Hashtable rejects null names and values.
	 */
	protected final Hashtable params = new Hashtable();
	
	private boolean cacheable = true;
	
	/**
	 * Both timeouts stay 0 unless a non-negative value is set. Negative values leave the current
	 * value unchanged.
	 */
	protected int connectTimeout = 0;
	protected int readTimeout = 0;
	
	/**
	 * Constructor
	 */
	protected HttpRequest() 
	{
	}

	/**
	 * Copy constructor.  Initializes this request from another
	 * @param copySource	HttpRequest used as a source
	 */
	protected HttpRequest(HttpRequest copySource)
	{
		// Params are copied into this request's own table, but the body object is shared, so edits
		// to it show in both requests. Timeouts are not copied and start at 0.
		url = copySource.url;
		method = copySource.method;
		format = copySource.format;
		addParams(copySource.params);
		body = copySource.body;
		path = copySource.path;
		cacheable = copySource.cacheable;
	}
	
	/**
	 * Sets the http method to be used for this request (defaults to GET)
	 * @param newMethod		Method to be used
	 * @return				'this' with new method set, for method chaining
	 */
	public final HttpRequest setMethod(HttpMethod newMethod)
	{
		method = newMethod;
		return this;
	}

	/**
	 * Sets the format of the data to be sent to the server.  (defaults to HTTP_QUERY)
	 * @param newFormat		Format to be used
	 * @return				'this' with new format set, for method chaining
	 */
	public final HttpRequest setFormat(RequestFormat newFormat)
	{
		format = newFormat;
		return this;
	}

	/**
	 * Attaches a relative path to the server address when making this request
	 * @param newPath		Path to be added
	 * @return				'this' with new path set, for method chaining
	 */
	public final HttpRequest setPath(String newPath)
	{
		path = newPath;
		return this;
	}
	
	/**
	 * Adds a list of name/value pairs to the request
	 * @param newParams		Mapping of names/values to add
	 * @return				'this' with new params added, for method chaining
	 */
	public final HttpRequest addParams(Hashtable newParams)
	{
		// Later values replace earlier ones with the same name. A null table throws
		// NullPointerException.
		params.putAll(newParams);
		return this;
	}

	/**
	 * Sets a JSON body, or a plain text one, to be used as the entity body
	 * @param newBody		New entity body
	 * @return				'this' with new body set, for method chaining
	 */
	public final HttpRequest setBody(Object newBody)
	{
		body = newBody;
		return this;
	}
	
	/**
	 * Sets whether the request is cacheable.
	 * @param cacheable		true : cacheable, false : not cacheable
	 * @return				'this' with caching option set, for method chaining
	 */
	public final HttpRequest setCacheable(boolean cacheable)
	{
		this.cacheable = cacheable;
		return this;
	}
	
	/**
	 * Performs the HTTP request
	 * @return		the result of the request
	 * @throws IOException 
	 */
	public abstract Object execute() throws IOException;
	
	
	/**
	 * Connection timeout, ignored if negative
	 * @param timeout connection timeout
	 */
	public final void setConnectTimeout(int timeout) { if ( timeout >=0) { connectTimeout = timeout; } }
	
	/**
	 * Read timeout, ignored if negative
	 * @param timeout read timeout
	 */
	public final void setReadTimeout(int timeout) { if ( timeout >=0) { readTimeout = timeout; } }

	public final HttpRequest setUrl(String newUrl)
	{
		url = newUrl;
		return this;
	}
	
	/**
	 * Accessor for (server based) url
	 * @return
	 */
	public final String getUrl() { return url; }

	/**
	 * Accessor for http method
	 * @return
	 */
	public final HttpMethod getMethod() { return method; }

	/**
	 * Accessor for Format
	 * @return
	 */
	public final RequestFormat getFormat() { return format; }

	/**
	 * Accessor for Cacheable
	 * @return
	 */
	public final boolean isCacheable() { return cacheable; }
	
}
