/*
 * HTTP verbs a request can use; HttpRequest defaults to GET.
 */
package com.telvator.streaming.client.net;

public enum HttpMethod 
{
	GET,
	POST
}
