/*
 * Keeps 80 integer slots in a fixed array that SlotAccess callers read and write by index.
 */
package app.entity;

public class AttributeTable implements SlotAccess{
	private int[] values = new int[80];
	
	@Override
	public int getSlot(int index) {
		return values[index];
	}

	@Override
	public void setSlot(int index, int value) {
		values[index] = value;
	}
}
