/*
 * Static helpers that read numbers, booleans, strings and objects from string maps or JSONObjects
 * and fall back to a default instead of throwing. They also produce hex digests and flatten nested
 * JSON into dotted keys. Read failures are logged at error level, which Logger forwards to
 * AppMessageBroker.
 */
package com.telvator.streaming.client.android.util;

import android.util.Log;

import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class ValueParser {

	public static double getDouble(Map<String, String> json, String key,
			double defaultInt) {
		double result = defaultInt;
		try {
			// A missing key gives null, which parseDouble rejects, so the default is returned.
			String value = json.get(key);
			result = Double.parseDouble(value);
		} catch (Exception e) {
			Logger.log(Log.ERROR, "Util", "getDouble:: ...Exception...", e);
		}
		return result;
	}

	public static double getDouble(JSONObject obj, String key) {
		// Fixed fallback of 2 when the key is missing or not numeric.
		double result = 2;
		try {
			result = obj.getDouble(key);
		} catch (Exception e) {
			Logger.log(Log.ERROR, "Util", "getDouble:: ...Exception...", e);
		}
		return result;
	}

	public static int getInt(Map<String, String> json, String key,
			int defaultInt) {
		int result = defaultInt;
		try {
			String value = json.get(key);
			// For example, "42" gives 42, while "4.2" or "" throw and give defaultInt.
			result = Integer.parseInt(value);
		} catch (Exception e) {
			Logger.log(Log.ERROR, "Util", "getInt:: ...Exception...", e);
		}
		return result;
	}
	public static int getInt(JSONObject json, String key, int defaultInt) {
		int result = defaultInt;
		try {
			result = json.getInt(key);
		} catch (Exception e) {
			Logger.log(Log.ERROR, "Util", "getInt:: ...Exception...", e);
		}
		return result;
	}

	public static String digest(String inputData, HashAlgorithm hashType) {
		String digestString = null;
		MessageDigest md = null;

		try {
			switch (hashType) {
			case MD5:
				md = MessageDigest.getInstance("MD5");
				break;
			case SHA1:
				md = MessageDigest.getInstance("SHA-1");
				break;
			default:
				break;
			}

			if (md != null) {
				byte[] hashedData = null;

				// ISO-8859-1 encodes one byte per char, so inputData.length() covers the whole
				// array. A null input or null hash type throws, and the method returns null.
				md.update(inputData.getBytes("iso-8859-1"), 0,
						inputData.length());
				hashedData = md.digest();
				StringBuffer digestSB = new StringBuffer();

				for (int i = 0; i < hashedData.length; i++) {
					// Masking with 0xFF keeps negative bytes positive, so byte -1 becomes "ff".
					// Byte 10 becomes "a" and is padded to "0a". The result is lowercase hex: 32
					// chars for MD5 and 40 for SHA-1.
					String hexValue = Integer.toHexString(0xFF & hashedData[i]);

					if (hexValue.length() == 2) {
						digestSB.append(hexValue);
					} else {
						digestSB.append("0" + hexValue);
					}
				}

				digestString = digestSB.toString();
			}
		} catch (Exception e) {
			digestString = null;
		}

		return digestString;
	}

	/*
	 * This flattens the given JSONObject into a Map<> - not preserving any
	 * hierarchy in the JSONObject
	 */
	public static void flattenJson(Map<String, String> returnMap,
			JSONObject remainingObject, String prefix) {
		// Any exception stops flattening silently and keeps the entries already added.
		try {
			@SuppressWarnings("unchecked")
			Iterator<String> keys = remainingObject.keys();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				Object value = remainingObject.get(key);
				// For example, {"a":{"b":1}} with prefix "" stores key "a.b" with value "1". Other
				// non-object values, arrays included, are stored as String.valueOf text.
				String netKey = prefix + key;

				if (value instanceof JSONObject) {
					flattenJson(returnMap, (JSONObject) value, netKey + ".");
				} else {
					// An existing non-empty value for the key is kept.
					if (returnMap.containsKey(netKey)
							&& returnMap.get(netKey) != null
							&& !"".equals(returnMap.get(netKey))) {
						continue;
					}
					String finalValue = String.valueOf(value);
					returnMap.put(netKey, finalValue);
				}
			}
		} catch (Exception exception) {
		}
	}

	public static boolean getBoolean(Map<String, String> json, String key,
			boolean defaultInt) {
		boolean result = defaultInt;
		try {
			String value = json.get(key);
			// parseBoolean returns false, not the default, for a missing key or for any text other
			// than "true" in any case. So defaultInt is used only when json itself is null.
			result = Boolean.parseBoolean(value);
		} catch (Exception e) {
			Logger.log(Log.ERROR, "Util", "getBool:: ...Exception...", e);
		}
		return result;
	}

	public static String getString(JSONObject json, String key,
			String defaultString) {
		String result = defaultString;
		try {
			result = json.getString(key);
		} catch (Exception e) {
			Logger.log(Log.ERROR, "Util", "getString:: ...Exception...", e);
		}
		return result;
	}

	public static JSONObject getJSONObject(JSONObject json, String key) {
		JSONObject result = null;
		try {
			// Null when the key is missing or its value is not a JSONObject.
			result = json.getJSONObject(key);
		} catch (Exception e) {
			Logger.log(Log.ERROR, "Util", "getInt:: ...Exception...", e);
		}
		return result;
	}
}
