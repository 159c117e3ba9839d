package app.entity;

/**
 * Integer slot storage by key.
 */
public interface SlotAccess {
	int getSlot(int k);

	void setSlot(int k, int v);
}
