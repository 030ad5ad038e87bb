/*
 * Chooses the digest ValueParser.digest computes: MD5 or SHA-1.
 */
package com.telvator.streaming.client.android.util;

public enum HashAlgorithm {
	MD5, SHA1
}
