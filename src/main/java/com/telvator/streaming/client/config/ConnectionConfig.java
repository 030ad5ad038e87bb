/*
 * Mutable network settings for a connection, filled through chained setters that each return this.
 * Every field starts at its Java default (0 or null) except reconnect, which starts true. Only
 * setVersion checks its argument, throwing IllegalArgumentException on null. equals and hashCode
 * each cover all thirteen fields, so two configs match only when every setting, including the
 * tokens, is the same.
 */
package com.telvator.streaming.client.config;

/**
 * Configuration settings that are applied to connections and network channels
 */
public final class ConnectionConfig extends Config {
	private int protocolVersion;
	private String platform;
	private String deviceId;
	private String version;
	private int port;
	private String host;
	private String authToken;
	private String sessionToken;
	private String region;
	private int bufferSize;
	private String userId;
	private String locale;
	/**
	 * enableReconnect can only set this to true, and no method in this class sets it to false.
	 */
	private boolean reconnect = true;

	public final ConnectionConfig setProtocolVersion(int protocolVersion) {
		this.protocolVersion = protocolVersion;
		return this;
	}

	public final ConnectionConfig setHost(String host) {
		this.host = host;
		return this;
	}

	/**
	 * Returns the hostname that the connection will be made to.
	 * 
	 * @return Network hostname
	 */
	public final String getHost() {
		return host;
	}

	public final ConnectionConfig setPort(int port) {
		this.port = port;
		return this;
	}

	public final ConnectionConfig setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
		return this;
	}

	/**
	 * Holds whatever was last set, or null if setSessionToken was never called.
	 */
	public final String getSessionToken() {
		return sessionToken;
	}

	public final ConnectionConfig setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
		return this;
	}

	public final ConnectionConfig setRegion(String region) {
		this.region = region;
		return this;
	}

	public final String getRegion() {
		return region;
	}

	public final ConnectionConfig setUserId(String userId) {
		this.userId = userId;
		return this;
	}

	public final String getUserId() {
		return userId;
	}

	public final int getProtocolVersion() {
		return protocolVersion;
	}

	public final ConnectionConfig setPlatform(String platformId) {
		this.platform = platformId;
		return this;
	}

	public final String getPlatform() {
		return platform;
	}

	public final ConnectionConfig setDeviceId(String deviceId) {
		this.deviceId = deviceId;
		return this;
	}

	public final String getDeviceId() {
		return deviceId;
	}

	/**
	 * Null is rejected here, while the other string setters accept null. equals and hashCode still
	 * handle a null version, since null is the default until this method is called.
	 */
	public final ConnectionConfig setVersion(String version) {
		if (version == null) {
			throw new IllegalArgumentException("Version must not be null");
		}
		this.version = version;
		return this;
	}

	/**
	 * Returns the port number that the client will connect to.
	 * 
	 * @return Port number
	 */
	public final int getPort() {
		return port;
	}

	public final ConnectionConfig setAuthToken(String authToken) {
		this.authToken = authToken;
		return this;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the exact same runtime class; because the class is final, only ConnectionConfig
		// instances can match.
		if (getClass() != obj.getClass())
			return false;
		ConnectionConfig other = (ConnectionConfig) obj;
		// Each string field follows the same pattern: two nulls are equal, a null and a non-null
		// differ, and otherwise String.equals decides.
		if (version == null) {
			if (other.version != null)
				return false;
		} else if (!version.equals(other.version))
			return false;
		if (deviceId == null) {
			if (other.deviceId != null)
				return false;
		} else if (!deviceId.equals(other.deviceId))
			return false;
		if (platform == null) {
			if (other.platform != null)
				return false;
		} else if (!platform.equals(other.platform))
			return false;
		if (port != other.port)
			return false;
		if (bufferSize != other.bufferSize)
			return false;
		if (authToken == null) {
			if (other.authToken != null)
				return false;
		} else if (!authToken.equals(other.authToken))
			return false;
		if (locale == null) {
			if (other.locale != null)
				return false;
		} else if (!locale.equals(other.locale))
			return false;
		if (host == null) {
			if (other.host != null)
				return false;
		} else if (!host.equals(other.host))
			return false;
		if (sessionToken == null) {
			if (other.sessionToken != null)
				return false;
		} else if (!sessionToken.equals(other.sessionToken))
			return false;
		if (region == null) {
			if (other.region != null)
				return false;
		} else if (!region.equals(other.region))
			return false;
		if (userId == null) {
			if (other.userId != null)
				return false;
		} else if (!userId.equals(other.userId))
			return false;
		if (protocolVersion != other.protocolVersion)
			return false;
		// The flag is boxed by Boolean.valueOf and compared with equals against the other side's
		// autoboxed flag.
		if (Boolean.valueOf(reconnect) == null) {
			if (Boolean.valueOf(other.reconnect) != null)
				return false;
		} else if (!Boolean.valueOf(reconnect).equals(other.reconnect))
			return false;
		return true;
	}

	@Override
	public final int hashCode() {
		// Folds in the same fields that equals checks, with multiplier 31, and null strings
		// contribute 0. Configs that are equal therefore produce equal hashes.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((version == null) ? 0 : version.hashCode());
		result = prime * result + ((platform == null) ? 0 : platform.hashCode());
		result = prime * result + ((deviceId == null) ? 0 : deviceId.hashCode());
		result = prime * result + port;
		result = prime * result + bufferSize;
		result = prime * result + ((authToken == null) ? 0 : authToken.hashCode());
		result = prime * result + ((locale == null) ? 0 : locale.hashCode());
		result = prime * result + ((host == null) ? 0 : host.hashCode());
		result = prime * result + ((sessionToken == null) ? 0 : sessionToken.hashCode());
		result = prime * result + ((region == null) ? 0 : region.hashCode());
		result = prime * result + ((userId == null) ? 0 : userId.hashCode());
		result = prime * result + protocolVersion;
		// Boolean.hashCode is 1231 for true and 1237 for false, so with the default flag the last
		// step adds 1231 after multiplying by 31.
		result = prime * result + ((Boolean.valueOf(reconnect) == null) ? 0 : Boolean.valueOf(reconnect).hashCode());
		return result;
	}

	/**
	 * Returns the configured buffer size
	 * 
	 * @return Buffer size
	 */
	public final int getBufferSize() {
		return bufferSize;
	}

	/**
	 * Sets the locale value
	 * 
	 * @param locale
	 *            String containing the locale
	 * @return ConnectionConfig object for chaining method calls
	 */
	public final ConnectionConfig setLocale(String locale) {
		this.locale = locale;
		return this;
	}

	public final String getVersion() {
		return version;
	}

	public final ConnectionConfig enableReconnect() {
		this.reconnect = true;
		return this;
	}

	/**
	 * Autoboxes the primitive flag, so the returned Boolean is never null.
	 */
	public final Boolean getReconnect() {
		return reconnect;
	}

}
