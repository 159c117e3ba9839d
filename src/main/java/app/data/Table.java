/*
 * Row-and-column result set of Fields for a named source. The parsing constructor splits a
 * comma-separated string into rows. It types each value through the column's FieldType for that
 * source, looked up in ConfigInfo. create() makes an empty table instead. Rows are read through
 * getRowCount and getValue, and the status stays NONE until setStatus is called.
 */
package app.data;

import app.config.ConfigInfo;
import app.config.FieldType;

import java.util.ArrayList;
import java.util.Iterator;

public class Table {
    private Status status;
    private String source;
    private ArrayList<ArrayList<Field>> rows;
    private int columns;
    private int cursor;

    private Table(String source) {
        this.status = Status.NONE;
        this.source = source;
        this.rows = new ArrayList<ArrayList<Field>>();
        this.columns = 0;
        this.cursor = -1;
    }

    /**
     * Returns an empty table with no rows, zero columns and status NONE.
     */
    public static Table create(String source) {
        Table table = new Table(source);
        return table;
    }

    public Table(String source, String result, ArrayList<String> columnNames) {
        this(source);
        this.columns = columnNames.size();
        // values are laid out row by row, one per column
        String[] values = result.split(",", -1);
        // The split keeps trailing empty values, so "a,b," counts as three values. Integer
        // division then drops any partial row: 7 values over 3 columns give 2 rows, and the
        // seventh value is ignored.
        int rowNum = values.length / columns;
        for (int i = 0; i < rowNum; i++) {
            ArrayList<Field> row = new ArrayList<Field>();
            for (int j = 0; j < columns; j++) {
                String name = columnNames.get(j);
                FieldType type = ConfigInfo.getInstance().getFieldType(source, name);
                Field field;
                if (type == FieldType.INT) {
                    // The index i * columns + j walks the values row by row; with 3 columns, row 1
                    // and column 2 read values[5]. parseInt throws NumberFormatException on text
                    // that is not numeric.
                    field = new Field(type, name, Integer.parseInt(values[i * columns + j]));
                } else if (type == FieldType.STRING) {
                    field = new Field(type, name, values[i * columns + j]);
                } else {
                    // columns of other types are skipped
                    continue;
                }
                // Skipped columns add nothing, so a row can hold fewer fields than there are
                // columns, and getValue returns null for the missing names.
                row.add(field);
            }
            this.rows.add(row);
        }
    }

    public int getRowCount() {
        return this.rows.size();
    }

    /**
     * Searches one row linearly by name and returns the first matching field's value, or null if
     * none matches. The row must be in the range 0 to getRowCount()-1, otherwise ArrayList throws
     * IndexOutOfBoundsException.
     */
    public Object getValue(int row, String name) {
        ArrayList<Field> r = this.rows.get(row);
        for (Field f : r) {
            if (f.getName().equals(name)) {
                return f.getValue();
            }
        }
        return null;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Flattens all rows into one string with each value followed by a comma, so a non-empty result
     * ends with a trailing comma and row boundaries are not marked.
     */
    public String toString() {
        StringBuffer result = new StringBuffer();
        Iterator<ArrayList<Field>> it = rows.iterator();
        while (it.hasNext()) {
            ArrayList<Field> row = it.next();
            Iterator<Field> fieldIterator = row.iterator();
            while (fieldIterator.hasNext()) {
                Field field = fieldIterator.next();
                result.append(field.getValue().toString()).append(",");
            }
        }
        return result.toString();
    }
}
