/*
 * Maps the server's type strings int and string to constants. fromString is case-sensitive, and
 * every other string maps to UNKOWN.
 */
package app.config;

public enum FieldType
{
  INT("int"), 
  STRING("string"), 
  UNKOWN("unkown");
  
  private String typeName;
  
  private FieldType(String name) {
    typeName = name;
  }
  
  @Override
  public String toString()
  {
    return typeName;
  }
  
  public static FieldType fromString(String name) {
    if (name.equals("int"))
      return INT;
    if (name.equals("string")) {
      return STRING;
    }
    return UNKOWN;
  }
}
