package com.telvator.streaming.client.config;

/**
 * Base class for configuration objects used by sessions, connections and the
 * decoder pipeline
 */
public abstract class Config {
}
