/*
 * Translates a SQL type name, matched without regard to case, into the simple name of the Java
 * class used for its values, using a fixed table filled once when the class loads.
 */
package tw.com.calbetro.team.framework.dao;

import java.util.HashMap;

public class LCSQLtypeObjectMap {

  /**
   * Keys are lower-case type names; values are unqualified class names, not Class objects.
   */
  private static HashMap typeMap = new HashMap();

  static {
    typeMap.put("int", "Integer");
    typeMap.put("integer", "Integer");
    typeMap.put("int2", "Integer");
    typeMap.put("int4", "Integer");
    // int8 is a 64-bit type, so it is mapped to Long.
    typeMap.put("int8", "Long");
    typeMap.put("float", "Double");
    typeMap.put("float4", "Double");
    typeMap.put("float8", "Double");
    typeMap.put("double", "Double");
    typeMap.put("number", "BigDecimal");
    typeMap.put("numeric", "BigDecimal");
    typeMap.put("decimal", "BigDecimal");
    typeMap.put("text", "String");
    typeMap.put("varchar", "String");
    typeMap.put("varchar2", "String");
    // Matches only this exact text, including the parentheses and space.
    typeMap.put("varchar() unicode", "String");
    typeMap.put("char", "String");
    typeMap.put("character", "String");
    typeMap.put("bpchar", "String");
    typeMap.put("nvarchar", "String");
    typeMap.put("nchar", "String");
  }

  public static String objectType(String dataType) {
    // "VARCHAR2" and "varchar2" hit the same entry; a type not in the table gives null.
    return (String)typeMap.get(dataType.toLowerCase());
  }
}
