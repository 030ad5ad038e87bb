/*
 * Ways request data is formatted; HttpRequest defaults to HTTP_QUERY.
 */
package com.telvator.streaming.client.net;

public enum RequestFormat 
{
	HTTP_QUERY,
	HTTP_BODY_JSON,
	HTTP_BODY
}
