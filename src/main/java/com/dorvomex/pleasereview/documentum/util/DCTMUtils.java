package com.dorvomex.pleasereview.documentum.util;

/**
 * Helpers for building DQL statements.
 */
public class DCTMUtils {

  /**
   * Refuses a value that could break out of a DQL string literal.
   * @param value - Value to be placed in a DQL literal
   * @throws IllegalArgumentException - the value holds a single quote
   */
  public static void checkDqlInjection(String value) {
    // Null passes. addQuotes then yields the literal 'null'.
    if (value != null && value.indexOf('\'') >= 0) {
      throw new IllegalArgumentException("Invalid DQL value: " + value);
    }
  }

  /**
   * Quotes a value as a DQL string literal.
   * @param value - Value to quote
   * @return the quoted value
   */
  public static String addQuotes(String value) {
    // Nothing is escaped here. Callers pass the value through checkDqlInjection first or use
    // addQuotes2.
    return "'" + value + "'";
  }

  /**
   * Quotes a value as a DQL string literal, doubling the single quotes it holds.
   * @param value - Value to quote, null is taken as empty
   * @return the quoted value
   */
  public static String addQuotes2(String value) {
    // For example O'Brien becomes 'O''Brien'.
    return addQuotes(value == null ? "" : value.replace("'", "''"));
  }
}
