/*
 * Plain data record pairing a ChestType with a position offset, a chance and an amount.
 */
package app.dungeon.map;

public class ChestDrop {

    public ChestType type;
    public float offsetX;
    public float offsetY;
    public float chance;
    public int amount;

    public ChestDrop(int amount, ChestType type, float x, float y, float chance) {
        this.type = type;
        this.offsetX = x;
        this.offsetY = y;
        this.chance = chance;
        this.amount = amount;
    }
}
