package com.telvator.streaming.client.android.web;

import com.telvator.streaming.client.android.exception.WrappedException;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * This class parses a url and returns the host and a list of query params passed to us by the URL.
 * A url without a protocol is retried with "http://" prepended.
 */
public final class UrlParser
{
	/**
	 * Protocol and host stay empty until parsing succeeds; parameters are keyed by their
	 * lower-cased name.
	 */
	private String protocol = "";
	private String host = "";
	private Map params = null;
	private String url = null;

	/**
	 * Constructor.
	 * Constructs a UrlParser with the given url.
	 * @param url The url to parse.
	 * @exception WrappedException Thrown if the url is considered invalid for one or more reasons.
	 */
	public UrlParser(final String url) throws WrappedException
	{
		params = new HashMap();
		this.url = url;
		parse();
	}

	/**
	 * Parses all the params from the given URI and performs some basic validations on the URL.
	 * @exception WrappedException Thrown if the url is considered invalid for one or more reasons.
	 */
	private void parse() throws WrappedException
	{
		if (url == null || "".equals(url))
		{
			throw new WrappedException("Mal-formed url.");
		}

		URL urlObj;
		try
		{
			// The custom handler lets java.net.URL accept schemes that have no installed handler,
			// such as bfg:.
			urlObj = new URL(null, url, new UrlHandler(this));
		}
		catch (MalformedURLException exc)
		{
			// Retry with a default protocol if the protocol was missing.
			if (exc.getMessage() != null && exc.getMessage().toLowerCase().contains("protocol"))
			{
				try
				{
					urlObj = new URL(null, "http://" + url, new UrlHandler(this));
				}
				catch (MalformedURLException retryExc)
				{
					urlObj = null;
				}
			}
			else
			{
				urlObj = null;
			}
		}

		if (urlObj == null)
		{
			throw new WrappedException("Mal-formed url.");
		}

		protocol = urlObj.getProtocol();
		host = urlObj.getHost();

		if (urlObj.getQuery() != null && !"".equals(urlObj.getQuery()))
		{
			final String query = urlObj.getQuery();

			// Try parsing it.
			final String[] queryPairs = query.trim().split("&");
			for (String qp: queryPairs)
			{
				if (qp == null || "".equals(qp))
				{
					continue;
				}

				// Example: the query "A=1&b&c=&d=%20x" gives a=1, b=null, c=null and d=" x".
				// "e=1=2" throws, "=5" is skipped, and a repeated name keeps its last value.
				final String[] pair = qp.trim().split("=");
				if (pair.length > 2)
				{
					throw new WrappedException("Mal-formed url parameters.");
				}
				else
				{
					if (pair[0] == null || "".equals(pair[0]))
					{
						continue;
					}

					final String name = pair[0].trim();
					String val = null;
					if (pair.length == 2)
					{
						// The value is trimmed before decoding, so encoded spaces survive; '+'
						// also decodes to a space.
						val = URLDecoder.decode(pair[1].trim());
					}

					params.put(name.toLowerCase(), val);
				}
			}
		}
	}

	/**
	 * Gets the URL used to construct this instance.
	 * @return the URL used to construct this instance.
	 */
	public final String getUrl()
	{
		return url;
	}

	/**
	 * Gets the protocol for the URL.
	 * @return The protocol for the url.
	 */
	public final String getProtocol()
	{
		return protocol;
	}

	/**
	 * Gets the host for the url.
	 * @return The host for the url.
	 */
	public final String getHost()
	{
		return host;
	}

	/**
	 * Gets a collection of all the url parameters.
	 * @return A map containing the url parameters indexed by name, or an empty map if there are no parameters.
	 */
	public final Map getParams()
	{
		return params;
	}
}
