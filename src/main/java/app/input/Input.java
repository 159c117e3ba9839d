/*
 * Static front for the single GamepadController passed to setController. Every call forwards to
 * that controller, so setController must run before any other method. The public enabled flag is
 * separate from the controller's own enabled state and affects only isActive.
 */
package app.input;

public class Input 
{
	private static GamepadController controller;
	public static boolean enabled = true;
	
	public static void reset()
	{
		controller.reset();
	}
	
	public static void setVibration(int strength, float duration)
	{
		controller.setVibration(strength, duration);
	}
	
	public static void setController(GamepadController input)
	{
		controller = input;
	}
	
	public static void setEnabled(boolean enable)
	{
		controller.setEnabled(enable);
	}
	
	public static boolean isJustPressed(GamepadButton button)
	{
		return controller.isJustPressed(button);
	}
	
	public static float getAxis(GamepadButton button)
	{
		return controller.getAxis(button);
	}
	
	public static boolean isTouchActive()
	{
		return controller.isTouchActive();
	}

	public static boolean isBlocked() 
	{
		return controller.isBlocked();
	}
	
	public static boolean isPressed(GamepadButton button)
	{
		return controller.isPressed(button);
	}
	
	/**
	 * True only when the controller reports active and the static flag is also set.
	 */
	public static boolean isActive() 
	{
		return controller.isActive() && enabled;
	}

	public static boolean isConnected() 
	{
		return controller.isConnected();
	}
	
	public static boolean isEnabled() 
	{
		return controller.isEnabled();
	}
	
	public static boolean isMouseLocked() 
	{
		return controller.isMouseLocked();
	}
	
	public static boolean isAnyPressed()
	{
		return controller.isAnyPressed();
	}
	// The names other callers use.
	public static boolean isGamepadActive()
	{
		return isActive();
	}
	/**
	 * Maps to the just-pressed edge rather than the held state; use isPressed for the held state.
	 */
	public static boolean isButtonPressed(GamepadButton button)
	{
		return isJustPressed(button);
	}
	public static boolean pressedOnce(GamepadButton button)
	{
		return isJustPressed(button);
	}
	public static void vibrate(int strength, float duration)
	{
		setVibration(strength, duration);
	}
	/**
	 * libGDX's key codes, for the files that import them from here.
	 */
	public static class Keys extends com.badlogic.gdx.Input.Keys
	{
	}
}
