/*
 * Reaches the hidden android.os.SystemProperties class through reflection. The static block looks
 * up its set(String, String) and get(String) methods once, into setMethod and getMethod, and
 * leaves a field null when its class or method can't be found. getBoolean looks up
 * getBoolean(String, boolean) again on every call. Failures are logged and answered with a
 * fallback instead of being thrown.
 */
package com.telvator.streaming.client.android.util;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class AndroidSystemProperties {
	/**
	 * Null when the lookup in the static block failed.
	 */
	private static Method setMethod = null;
	private static Method getMethod = null;
	private static boolean initialized = false;

	static {
		try {
			// The inner catches log lookup failures at debug level. The outer Throwable catch
			// covers anything else, such as a linkage error, so no failure here escapes the static
			// initializer.
			try {
				Class<?> classType = Class.forName("android.os.SystemProperties");
				AndroidSystemProperties.setMethod = classType.getMethod(
						"set", String.class, String.class);
			} catch (SecurityException e) {
				Logger.log(Log.DEBUG, "AndroidUtil",
						"Error getting native system property method", e);
			} catch (NoSuchMethodException e) {
				Logger.log(Log.DEBUG, "AndroidUtil",
						"Error getting native system property method", e);
			} catch (ClassNotFoundException e) {
				Logger.log(Log.DEBUG, "AndroidUtil",
						"Error getting native system property method", e);
			}
		} catch (Throwable e) {
			// Logged at error level, unlike the other catches, so Logger also forwards it to
			// AppMessageBroker.
			Logger.log(Log.ERROR, "AndroidUtil", "Exception Caught", e);
		}

		try {
			try {
				Class<?> classType = Class.forName("android.os.SystemProperties");
				AndroidSystemProperties.getMethod = classType.getMethod(
						"get", String.class);
			} catch (SecurityException e) {
				Logger.log(Log.DEBUG, "AndroidUtil",
						"Error getting native system property method", e);
			} catch (NoSuchMethodException e) {
				Logger.log(Log.DEBUG, "AndroidUtil",
						"Error getting native system property method", e);
			} catch (ClassNotFoundException e) {
				Logger.log(Log.DEBUG, "AndroidUtil",
						"Error getting native system property method", e);
			}
		} catch (Throwable e) {
			Logger.log(Log.DEBUG, "AndroidUtil",
					"Error getting native system property method", e);
		}
	}

	/**
	 * Returns defaultValue when the method can't be found or the call fails. Otherwise the
	 * platform method decides, and it also receives defaultValue as its own fallback argument. For
	 * example, if the class is absent, method stays null and defaultValue is returned.
	 */
	public static boolean getBoolean(String propertyName, boolean defaultValue) {
		Boolean returnVal = defaultValue;
		Method method = null;

		try {
			try {
				Class<?> classType = Class.forName("android.os.SystemProperties");
				method = classType.getMethod("getBoolean",
						new Class[] { String.class, boolean.class });
			} catch (SecurityException e) {
				Logger.log(Log.DEBUG, "AndroidUtil",
						"Error getting native system property method", e);
			} catch (NoSuchMethodException e) {
				Logger.log(Log.DEBUG, "AndroidUtil",
						"Error getting native system property method", e);
			} catch (ClassNotFoundException e) {
				Logger.log(Log.DEBUG, "AndroidUtil",
						"Error getting native system property method", e);
			}
		} catch (Throwable e) {
			Logger.log(Log.ERROR, "AndroidUtil", "Exception Caught", e);
		}

		if (method != null) {
			try {
				try {
					// The method is static, so the receiver is null; the boolean default is boxed
					// into the argument array.
					returnVal = (Boolean) method.invoke(null, new Object[] { propertyName, defaultValue });
				} catch (IllegalArgumentException e) {
					Logger.log(Log.WARN, "AndroidUtil",
							"Error getting native system property: "
									+ propertyName, e);
				} catch (IllegalAccessException e) {
					Logger.log(Log.WARN, "AndroidUtil",
							"Error getting native system property: "
									+ propertyName, e);
				} catch (InvocationTargetException e) {
					Logger.log(Log.WARN, "AndroidUtil",
							"Error getting native system property: "
									+ propertyName, e);
				}
			} catch (Throwable e) {
				Logger.log(Log.ERROR, "AndroidUtil", "Exception Caught", e);
			}
		}

		return (returnVal);
	}

}
