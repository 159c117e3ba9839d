/*
 * Lists four graphics quality tiers, each with an enabled flag and radius, rate and scale values.
 * OFF turns the effect off with all zeros; from LOW to HIGH, radius and scale grow while rate
 * shrinks.
 */
package app.core;

/**
 * 图形质量设置枚举，定义不同级别的图形质量和性能配置
 *
 */
public enum Quality {
    OFF(false, 0f, 0f, 0f),
    LOW(true, 1.5f, 0.15f, 0.3f),
    MIDDLE(true, 3.0f, 0.06f, 0.6f),
    HIGH(true, 4.0f, 0.03f, 1.2f);

    public boolean enabled;
    public float radius;
    public float rate;
    public float scale;

    Quality(boolean enabled, float radius, float rate, float scale) {
        this.enabled = enabled;
        this.radius = radius;
        this.rate = rate;
        this.scale = scale;
    }
}
