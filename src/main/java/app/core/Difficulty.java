/*
 * Defines four difficulty tiers, each with an integer level and a base and spread that roll()
 * combines into a randomized multiplier; fromLevel maps a stored level back to its constant.
 */
package app.core;

import com.badlogic.gdx.math.MathUtils;

/**
 * 难度系统枚举，定义游戏难度等级和相关配置
 *
 */
public enum Difficulty {
    EASY(0, 2.0f, 3.0f),
    MEDIUM(1, 1.0f, 2.0f),
    HARD(2, 0.5f, 0.5f),
    ULTRA_HARD(3, 0.0f, 0.0f);

    public int level;
    public float base;
    public float spread;

    Difficulty(int level, float base, float spread) {
        this.level = level;
        this.base = base;
        this.spread = spread;
    }

    public static Difficulty fromLevel(int level) {
        for(Difficulty d : values()) if(d.level == level) return d;
        // Any level with no match, such as 7 or -1, falls back to MEDIUM instead of failing.
        return MEDIUM;
    }

    /**
     * 返回基础值加上随机扰动值。
     */
    public float roll() {
        // Adds a random amount between 0 and spread to base, so HARD gives about 0.5 to 1.0, while
        // ULTRA_HARD always gives 0.
        return base + MathUtils.random(spread);
    }

    public float getMultiplier() {
        return roll();
    }
}
