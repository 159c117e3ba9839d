// Stand-in for a gamepad device: these machines have no pad, so this controller reports none.
// Nothing is pressed, every axis rests at 0 and vibration does nothing.
package app.desktop;

import app.input.GamepadButton;
import app.input.GamepadController;

public class NoGamepad implements GamepadController {
	public void reset() {}
	public boolean isActive() { return false; }
	public boolean isMouseLocked() { return false; }
	public boolean isAnyPressed() { return false; }
	public boolean isPressed(GamepadButton button) { return false; }
	public boolean isJustPressed(GamepadButton button) { return false; }
	public float getAxis(GamepadButton button) { return 0f; }
	public boolean isBlocked() { return false; }
	public boolean isTouchActive() { return false; }
	public boolean isEnabled() { return false; }
	public boolean isConnected() { return false; }
	public void setEnabled(boolean enable) {}
	public void setVibration(int strength, float duration) {}
}
