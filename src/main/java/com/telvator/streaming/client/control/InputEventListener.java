package com.telvator.streaming.client.control;

/**
 * Base interface definition implemented by classes that can receive events
 * based on input from the player.
 */
public interface InputEventListener {

	/**
	 * Triggered when the user presses a finger down on a touch-enabled display or
	 * presses a mouse button.
	 * 
	 * @param x
	 *            X location of the touch point
	 * @param y
	 *            Y location of the touch point
	 */
	public void onTouchDown(float x, float y);

	/**
	 * Delivers a text value from the player; unlike the other callbacks, it carries no position.
	 */
	public void onText(String value);

	/**
	 * Triggered when the user drags their finger across a touch-enabled display or
	 * moves the mouse while holding a button down.
	 * 
	 * @param x
	 *            X location of the touch point
	 * @param y
	 *            Y location of the touch point
	 */
	public void onTouchMove(float x, float y);

	/**
	 * Triggered when the user removes their finger from a touch-enabled display or
	 * releases a mouse button.
	 * 
	 * @param x
	 *            X location of the touch point
	 * @param y
	 *            Y location of the touch point
	 */
	public void onTouchUp(float x, float y);

	/**
	 * Triggered when the mouse moves
	 * 
	 * @param x
	 *            X location of the mouse
	 * @param y
	 *            Y location of the mouse
	 */
	public void onMouseMove(float x, float y);

	/**
	 * Triggered when a mouse button is released
	 * 
	 * @param x
	 *            X location of the mouse
	 * @param y
	 *            Y location of the mouse
	 */
	public void onMouseUp(float x, float y);

}
