/*
 * Wraps android.util.Log behind an on/off switch and also sends error-level messages to
 * AppMessageBroker when that broker exists.
 */
package com.telvator.streaming.client.android.util;

import android.util.Log;

import com.telvator.streaming.client.android.web.AppMessageBroker;

public class Logger {
	/**
	 * Public and mutable; setting it to false silences both logcat output and forwarding.
	 */
	public static boolean enabled = true;

	public static int log(int priority, String tag, String msg, Throwable tr) {
		int result = 0;

		if (Logger.enabled) {
			String logLevel = null;

			// Only ERROR sets logLevel, so only errors are forwarded. A priority outside these
			// five cases, such as Log.ASSERT, logs nothing and returns 0.
			switch (priority) {
			case Log.INFO:
				result = Log.i(tag, msg, tr);
				logLevel = null;
				break;
			case Log.ERROR:
				result = Log.e(tag, msg, tr);
				logLevel = "error";
				break;
			case Log.WARN:
				result = Log.w(tag, msg, tr);
				logLevel = null;
				break;
			case Log.DEBUG:
				result = Log.d(tag, msg, tr);
				logLevel = null;
				break;
			case Log.VERBOSE:
				result = Log.v(tag, msg, tr);
				logLevel = null;
				break;
			default:
				break;
			}

			// If AppMessageBroker has been initialized, forward errors to it.
			if (AppMessageBroker.getInstance() != null && logLevel != null) {
				try {
					// For example, tag "Util", msg "x" and no throwable give "Util|x|". A failure
					// while forwarding is swallowed.
					String messageBody = String.format("%s|%s|%s", tag, msg,
							(tr == null) ? "" : tr.getMessage());
					AppMessageBroker.getInstance().sendLogMessage(logLevel,
							messageBody);
				} catch (Exception e) {
					// do nothing
				}
			}
		}
		return result;
	}
}
