/*
 * Names the gamepad inputs used to query the controller, each with a text label. Both triggers
 * share the label TRIGGER, so the label alone does not tell them apart.
 */
package app.input;

public enum GamepadButton
{
	A("A"),
	B("B"),
	
	X("X"),
	Y("Y"),
	
	LEFT_1("L1"),
	RIGHT_1("R1"),
	
	DPAD_AXIS_X("AXIS_X"),
	DPAD_AXIS_Y("AXIS_Y"),
	
	SELECT("SELECT"),
	START("START"),
	
	DPAD_LEFT("DPAD_LEFT"),
	DPAD_RIGHT("DPAD_RIGHT"),
	DPAD_UP("DPAD_UP"),
	DPAD_DOWN("DPAD_DOWN"),
	
	TRIGGER_RIGHT("TRIGGER"),
	TRIGGER_LEFT("TRIGGER");
	
	public String label;
	
	private GamepadButton(String name)
	{
		this.label = name;
	}
}
