/*
 * Lists the equipment slots, each with a display label that toString returns and a sortOrder that
 * orders items and pieces. SUM has -1, so it sorts before every other type.
 */
package app.equipment;

public enum EquipmentType
{
	SUM("SUM",  -1),
	PROP("PROP", 0),	
	HEAD("HEAD", 1),
	WEAPON("WEAPON", 2),
	BOOT("BOOT", 3),
	BODY("BODY", 4),
	HAND("HAND", 5),
	NECKLACE("NECKLACE", 6),
	RING("RING", 7),
	TICKET("TICKET", 8);
	
	public String label;
	public int sortOrder;
	
	private EquipmentType(String name, int order)
	{
		this.label = name;
		this.sortOrder = order;
	}
	
    @Override
    public String toString()
    {
        return label;
    }
}
