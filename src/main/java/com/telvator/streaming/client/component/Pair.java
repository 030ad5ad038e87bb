/*
 * Holds a ComponentType together with an arbitrary payload object, both fixed when constructed.
 */
package com.telvator.streaming.client.component;

public final class Pair { 

	private final ComponentType component;
	private final Object payload; 	

	public Pair(ComponentType component, Object payload) {
		this.component = component;
		this.payload = payload;	
	}
}
