package app.entity;

/**
 * Integer slot storage by key.
 */
public interface SlotAccess {
	int getSlot(int k);

	void setSlot(int k, int v);

	/** The level stored in slot k; the same as getSlot. */
	default int getLevel(int k) {
		return getSlot(k);
	}
}
