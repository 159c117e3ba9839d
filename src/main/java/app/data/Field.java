/*
 * Holds one named, typed value from a Table row. toString prints the value followed by its type in
 * parentheses.
 */
package app.data;

import app.config.FieldType;

public class Field {
    private FieldType type;
    private String name;
    private Object value;
    public Field(FieldType type, String name, Object value) {
        this.type = type;
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
    /**
     * For example, a value of 42 prints as 42 followed by the type's string form inside
     * parentheses.
     */
    @Override
    public String toString() {
        StringBuffer ret = new StringBuffer();
        ret.append(value.toString());
        ret.append("(").append(type.toString()).append(")");
        return ret.toString();
    }
}
