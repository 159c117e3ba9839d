/*
 * Table status values whose toString returns a lowercase label rather than the constant name.
 */
package app.data;

public enum Status {
    NONE("none"),
    OK("ok"),
    TRUE("true"),
    FALSE("false");
    private String label;
    Status(String label) {
        this.label = label;
    }
    public String toString() {
        return label;
    }
}
