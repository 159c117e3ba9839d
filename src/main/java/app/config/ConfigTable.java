/*
 * Holds one table's name and a map from field name to FieldType, filled by putField while the
 * config reply is parsed. getField returns null for an unknown field, which hasField can tell
 * apart.
 */
package app.config;

class ConfigTable
{
  private java.util.HashMap<String, FieldType> fields;
  private String name;
  
  public ConfigTable(String tableName)
  {
    name = tableName;
    fields = new java.util.HashMap();
  }
  
  public FieldType getField(String fieldname) {
    return (FieldType)fields.get(fieldname);
  }
  
  public String getName() {
    return name;
  }
  
  public void putField(String fieldname, FieldType fieldType) {
    fields.put(fieldname, fieldType);
  }
  
  public boolean hasField(String fieldname) {
    return fields.containsKey(fieldname);
  }
}
