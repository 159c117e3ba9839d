/*
 * Detects key-press edges on top of libGDX polling by remembering, per keycode, the state seen on
 * the previous query.
 */
package app.input;

import com.badlogic.gdx.Gdx;

import java.util.HashMap;

public class KeyState 
{
	private static HashMap<Integer, Boolean> pressedKeys = new HashMap<Integer, Boolean>();

	//True only when the key goes from up to down since the last check
	public static boolean isKeyJustPressed(int keycode)
	{
		// A key is recorded as up the first time it is queried. A call that finds the key down
		// after it was up returns true and records it as down. Later calls while the key is held
		// return false, and a release records it as up again. State changes only when queried, so
		// a second call in the same frame returns false.
		Boolean isPressed = pressedKeys.get(keycode);
		if(isPressed == null)
		{
			isPressed = false;
			pressedKeys.put(keycode, Boolean.valueOf(isPressed));
		}
		
		boolean value  = Gdx.input.isKeyPressed(keycode);
		if(value && keycode == 38)
		{
			System.out.println();
		}
		
		if(isPressed || !value)
		{
			pressedKeys.put(keycode, Boolean.valueOf(value));
			return false;
		}
		else
		{
			pressedKeys.put(keycode, Boolean.valueOf(true));
			return value;
		}
	}
	
	public static boolean isKeyPressed(int value)
	{
		return Gdx.input.isKeyPressed(value);
	}
}
