/*
 * Holds raw layout numbers set through plain setters and returns them multiplied by a shared scale
 * factor. Changing the scale at any time therefore rescales every scaled getter without touching
 * the stored values. Integer getters cast the scaled product to int, which truncates toward zero.
 * A list of named entries keeps, for each name, the largest count passed to addEntry. The
 * stat-named methods at the end forward to the layout getters and setters, so those stats get the
 * same scaling.
 */
package app.entity;

import java.util.ArrayList;

/**
 * Layout values; getters return the stored value multiplied by the scale factor,
 * except for the fixed width and the label.
 */
public class LayoutStyle {

    /**
     * Stored unscaled; getWidth multiplies it by scale, unlike fixedWidth, which getFixedWidth
     * returns as stored.
     */
    private float width;

    private int maxWidth;

    public float getWidth() {
        return width * scale;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    private String label;

    /**
     * Count for the whole style, separate from each Entry's count; getCount scales and truncates
     * it, and setDefenseReduce also writes here.
     */
    private int count;

    /**
     * Multiplier applied on every scaled read; it starts at 1.0, so getters return the stored
     * values until setScale is called, and a scale of 0 makes every scaled getter return 0.
     */
    private float scale = 1.0f;

    private float padding;

    private float marginTop;

    private float marginLeft;

    private int rows;

    private int columns;

    private int lines;

    private int depth;

    private float hGap;

    private float marginRight;

    private float marginBottom;

    private float gapY;

    private float fixedWidth;

    private float stretch;

    private float weight;

    private float borderLeft;

    private float borderRight;

    private float borderTop;

    private float borderBottom;

    private float minWidth;

    private int minHeight;

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    private int maxHeight;

    private float shadowX;

    private float shadowY;

    private float shadowBlur;

    /**
     * Name and count pair whose fields are package-private, so addEntry can raise count in place.
     */
    public static class Entry{

        String name;

        int count;

        public Entry(String name, int count){
            this.name = name;
            this.count = count;
        }

    }

    /**
     * Holds at most one Entry per name as long as entries are added only through addEntry.
     */
    private ArrayList<Entry> entries = new ArrayList<>();

    public void setLabel(String label) {
        this.label = label;
    }

    // Adds a new entry, or raises the count of an existing entry with the same name
    public void addEntry(String name, int count){

        // Linear scan by name where a match ends the call, so a repeated name never adds a second
        // entry; for example, adding (a,3) then (a,5) leaves count 5, and adding (a,2) afterward
        // keeps 5.
        for(Entry entry : entries){
            if(entry.name.equals(name)){
                if(count > entry.count){
                    entry.count = count;
                }
                return;
            }
        }

        // Reached only when no existing entry has this name.
        entries.add(new Entry(name, count));

    }

    public int getMinHeight() {
        // The cast after multiplying truncates toward zero: minHeight 5 with scale 1.5 gives 7.5,
        // returned as 7, and scale 0.5 gives 2.
        return (int)(minHeight * scale);
    }

    public void setMarginLeft(float marginLeft) {
        this.marginLeft = marginLeft;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public int getColumns() {
        return (int)(columns * scale);
    }

    public void setMarginTop(float marginTop) {
        this.marginTop = marginTop;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public int getRows() {
        return (int)(rows * scale);
    }

    public void setBorderTop(float borderTop) {
        this.borderTop = borderTop;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public float getMarginLeft() {
        return marginLeft * scale;
    }

    public void setMarginRight(float marginRight) {
        this.marginRight = marginRight;
    }

    public void setLines(int lines) {
        this.lines = lines;
    }

    public void setMarginBottom(float marginBottom) {
        this.marginBottom = marginBottom;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setShadowX(float shadowX) {
        this.shadowX = shadowX;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public float getMarginTop() {
        return marginTop * scale;
    }

    public void setShadowY(float shadowY) {
        this.shadowY = shadowY;
    }

    public float getBorderTop() {
        return borderTop * scale;
    }

    public void setBorderRight(float borderRight) {
        this.borderRight = borderRight;
    }

    /**
     * Returns the live list, so changes callers make to it or to its entries alter this style's
     * state directly.
     */
    public ArrayList<Entry> getEntries() {
        return entries;
    }

    public void setBorderLeft(float borderLeft) {
        this.borderLeft = borderLeft;
    }

    public float getMarginRight() {
        return marginRight * scale;
    }

    public void setGapY(float gapY) {
        this.gapY = gapY;
    }

    public float getMarginBottom() {
        return marginBottom * scale;
    }

    public void setShadowBlur(float shadowBlur) {
        this.shadowBlur = shadowBlur;
    }

    public float getWeight() {
        return weight * scale;
    }

    public void setMinWidth(float minWidth) {
        this.minWidth = minWidth;
    }

    public float getShadowX() {
        return shadowX * scale;
    }

    public void setBorderBottom(float borderBottom) {
        this.borderBottom = borderBottom;
    }

    public float getShadowY() {
        return shadowY * scale;
    }

    public void setStretch(float stretch) {
        this.stretch = stretch;
    }

    public float getBorderRight() {
        return borderRight * scale;
    }

    /**
     * Not validated; the new factor applies to every scaled getter on its next call, including
     * values stored before it.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getBorderLeft() {
        return borderLeft * scale;
    }

    public void setFixedWidth(float fixedWidth) {
        this.fixedWidth = fixedWidth;
    }

    public float getGapY() {
        return gapY * scale;
    }

    public void setHGap(float hGap) {
        this.hGap = hGap;
    }

    public float getShadowBlur() {
        return shadowBlur * scale;
    }

    public void setPadding(float padding) {
        this.padding = padding;
    }

    public int getMaxHeight() {
        return (int)(maxHeight * scale);
    }

    public float getMinWidth() {
        return minWidth * scale;
    }

    public float getBorderBottom() {
        return borderBottom * scale;
    }

    public int getLines() {
        return (int)(lines * scale);
    }

    public int getDepth() {
        return (int)(depth * scale);
    }

    public float getHGap() {
        return hGap * scale;
    }

    public float getPadding() {
        return padding * scale;
    }

    public float getStretch() {
        return stretch * scale;
    }

    public int getCount() {
        return (int)(count * scale);
    }

    public float getFixedWidth() {
        // Returned as stored, ignoring scale.
        return fixedWidth;
    }

    public int getMaxWidth() {
        return (int)(maxWidth * scale);
    }

    public String getLabel() {
        return label;
    }

    // Stat names used by Attributes-style callers (keys as in StatHelper.applyAttribute).
    public int getMinRange() { return getRows(); }
    /**
     * Integer aliases inherit the truncation: rows 3 with scale 1.5 makes getMinRange return 4.
     */
    public int getMaxRange() { return getColumns(); }
    /**
     * These forwarders read through the scaled getters, so with scale 1.5 a value set through
     * setAttackSpeed(2) comes back from getAttackSpeed as 3.0.
     */
    public float getAttackSpeed() { return getMarginTop(); }
    public float getAttackRange() { return getMarginLeft(); }
    public float getShield() { return getBorderTop(); }
    public float getCrit() { return getWeight(); }
    public float getDodge() { return getBorderRight(); }
    public float getPierce() { return getBorderLeft(); }
    public float getKnockback() { return getShadowBlur(); }
    public float getSpellPower() { return getShadowX(); }
    public float getSpellRate() { return getShadowY(); }
    public float getDamage() { return getMinWidth(); }
    public float getExtraCount() { return getBorderBottom(); }
    /**
     * Cooldown reads the scaled width, not fixedWidth.
     */
    public float getCooldown() { return getWidth(); }
    public void setMoveSpeed(float v) { setPadding(v); }
    public void setAttackSpeed(float v) { setMarginTop(v); }
    /**
     * Writes marginBottom, which getMarginBottom returns scaled.
     */
    public void setCritRate(float v) { setMarginBottom(v); }
    /**
     * Stores into count, so getCount later returns it scaled and truncated.
     */
    public void setDefenseReduce(int v) { setCount(v); }
}
