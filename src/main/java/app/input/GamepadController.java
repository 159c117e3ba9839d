/*
 * Abstracts a gamepad input source so that Input can forward button, axis, state and vibration
 * calls to whichever implementation is passed to Input.setController.
 */
package app.input;

public interface GamepadController 
{
	public void    reset();
	public boolean isActive();
	public boolean isMouseLocked();
	public boolean isAnyPressed();
	public boolean isPressed(GamepadButton button);	
	public boolean isJustPressed(GamepadButton button);
	public float   getAxis(GamepadButton button);

	boolean isBlocked();
	boolean isTouchActive();
	
	public boolean isEnabled();
	public boolean isConnected();
	
	void setEnabled(boolean enable);
	void setVibration(int strength, float duration);
}
