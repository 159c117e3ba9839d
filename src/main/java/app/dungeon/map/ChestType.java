/*
 * Container kinds, each carrying sprite and image paths, a maximum count and a weight.
 */
package app.dungeon.map;

import com.badlogic.gdx.math.MathUtils;

public enum ChestType {
    WoodChest("woodbox.sprite", "woodbox.png", 30, 2f),
    China1("china1.sprite", "china1.png", 5, 1f),            
    China2("china2.sprite", "china2.png", 8, 1f),
    China3("china3.sprite", "china3.png", 8, 1f),
    China4("china4.sprite", "china4.png", 8, 1f);
            
    public String spritePath;
    public String imagePath;
    public int maxCount;
    public float weight;

    ChestType(String spritePath, String imagePath, int maxCount, float weight) {
        this.spritePath = spritePath;
        this.imagePath = imagePath;
        this.maxCount = maxCount;
        this.weight = weight;
    }

    /**
     * Picks an index from 1 to 4 inclusive, so WoodChest at index 0 is never returned.
     */
    public static ChestType randomType() {
        int id = MathUtils.random(1, 4);
        return ChestType.values()[id];
    }

}
