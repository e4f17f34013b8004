/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs DQL against a stand-in docbase by rewriting it to H2's SQL. String literals are masked first,
 * so that nothing inside quotes is read as a keyword.
 */
final class Dql {

  private static final String LIT = "\u0000(\\d+)\u0000";

  private static final Pattern LITERAL = Pattern.compile(LIT);

  private static final String VALUE = "(" + LIT + "|-?\\d+(?:\\.\\d+)?|TRUE|FALSE|DATE\\s*\\(\\s*" + LIT
      + "\\s*(?:,\\s*" + LIT + "\\s*)?\\))";

  private static final Pattern CLAUSE = Pattern.compile(
      "\\G\\s*(SET|REMOVE)\\s+(\\w+)\\s*(?:\\[\\s*(\\d+)\\s*\\])?(?:\\s*=\\s*" + VALUE + ")?", Pattern.CASE_INSENSITIVE);

  private static final Pattern CREATE_TYPE = Pattern.compile(
      "\\s*CREATE\\s+TYPE\\s+(\\w+)\\s*\\((.*)\\)\\s*WITH\\s+SUPERTYPE\\s+NULL(\\s+PUBLISH)?\\s*",
      Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

  private static final Pattern ATTRIBUTE = Pattern.compile(
      "\\s*(\\w+)\\s+(\\w+)\\s*(?:\\(\\s*(\\d+)\\s*\\))?\\s*(REPEATING)?\\s*", Pattern.CASE_INSENSITIVE);

  private static final Pattern CHANGE = Pattern.compile(
      "\\s*(CREATE|UPDATE|DELETE)\\s+(\\w+)\\s*(?:\\(\\s*ALL\\s*\\))?\\s+OBJECTS?\\b(.*?)(?:\\bWHERE\\b(.*))?",
      Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

  private Dql() {
  }

  /**
   * Runs a DQL statement as the user of a session; a null session runs it as the docbase owner.
   * @return the rows that the statement answers
   */
  static DfCollection execute(Docbase docbase, DfSession session, String dql) throws DfException {
    List<String> literals = new ArrayList<>();
    String masked = mask(dql, literals);
    if (masked.trim().toLowerCase().startsWith("select")) {
      return new DfCollection(docbase.query(toSql(masked, literals, session)));
    }
    Matcher type = CREATE_TYPE.matcher(masked);
    if (type.matches()) {
      createType(docbase, type.group(1), type.group(2));
      return result("new_object_id", type.group(1));
    }
    Matcher change = CHANGE.matcher(masked);
    if (!change.matches()) {
      throw new DfException("DM_QUERY_E_SYNTAX: the stand-in docbase cannot run: " + dql);
    }
    String table = change.group(2);
    String where = change.group(4) == null ? "" : " WHERE " + toSql(change.group(4), literals, session);
    switch (change.group(1).toUpperCase()) {
      case "DELETE":
        if (!change.group(3).isBlank()) {
          throw new DfException("DM_QUERY_E_SYNTAX: the stand-in docbase cannot run: " + dql);
        }
        return result("objects_deleted", docbase.update("DELETE FROM " + table + where));
      case "CREATE":
        Map<String, Object> attrs = new LinkedHashMap<>();
        attrs.put("r_object_id", docbase.newId("00"));
        attrs.put("r_object_type", table);
        apply(attrs, change.group(3), literals, dql);
        docbase.write(table, attrs, true);
        return result("object_created", attrs.get("r_object_id"));
      default:
        List<Map<String, Object>> rows = docbase.query("SELECT * FROM " + table + where);
        for (Map<String, Object> row : rows) {
          apply(row, change.group(3), literals, dql);
          docbase.write(table, row, false);
        }
        return result("objects_updated", rows.size());
    }
  }

  /** Replaces each quoted literal by a marker holding its index in literals. */
  private static String mask(String dql, List<String> literals) throws DfException {
    StringBuilder masked = new StringBuilder();
    int i = 0;
    while (i < dql.length()) {
      char c = dql.charAt(i++);
      if (c != '\'') {
        masked.append(c);
        continue;
      }
      StringBuilder literal = new StringBuilder();
      while (true) {
        if (i >= dql.length()) {
          throw new DfException("DM_QUERY_E_SYNTAX: unterminated string in " + dql);
        }
        c = dql.charAt(i++);
        if (c == '\'' && i < dql.length() && dql.charAt(i) == '\'') {
          i++;
        }
        else if (c == '\'') {
          break;
        }
        literal.append(c);
      }
      masked.append('\u0000').append(literals.size()).append('\u0000');
      literals.add(literal.toString());
    }
    return masked.toString();
  }

  /** Rewrites masked DQL of a query or a WHERE clause to SQL, putting the literals back. */
  private static String toSql(String masked, List<String> literals, DfSession session) {
    String sql = masked.replaceFirst("(?i)^\\s*select\\s+for\\s+read\\b", "select")
        .replaceAll("(?i)(\\w+)\\s*\\(\\s*all\\s*\\)", "$1_all")
        .replaceAll("(?i)\\bFOLDER\\s*\\(\\s*ID\\s*\\(\\s*(" + LIT + ")\\s*\\)\\s*\\)", "ARRAY_CONTAINS(i_folder_id, $1)")
        .replaceAll("(?i)\\bIN\\s+DOCUMENT\\s+ID\\s*\\(\\s*(" + LIT + ")\\s*\\)",
            "WHERE (r_object_id = $1 OR i_chronicle_id IN (SELECT component_id FROM dmr_containment WHERE parent_id = $1))");
    if (session != null) {
      sql = sql.replaceAll("(?i)\\bUSER\\b", "\u0000" + literals.size() + "\u0000");
      literals.add(session.getUserName());
    }
    Matcher m = LITERAL.matcher(sql);
    StringBuilder out = new StringBuilder();
    while (m.find()) {
      m.appendReplacement(out, Matcher.quoteReplacement(
          "'" + literals.get(Integer.parseInt(m.group(1))).replace("'", "''") + "'"));
    }
    return m.appendTail(out).toString();
  }

  /** Applies the SET and REMOVE clauses of a CREATE or UPDATE statement to an object's attributes. */
  private static void apply(Map<String, Object> attrs, String clauses, List<String> literals, String dql)
      throws DfException {
    Matcher m = CLAUSE.matcher(clauses);
    int end = 0;
    while (m.find() && m.start() == end) {
      end = m.end();
      String attr = m.group(2).toLowerCase();
      boolean remove = m.group(1).equalsIgnoreCase("REMOVE");
      if (m.group(3) == null) {
        attrs.put(attr, value(m, literals));
        continue;
      }
      int index = Integer.parseInt(m.group(3));
      Object current = attrs.get(attr);
      List<Object> values = new ArrayList<>(current == null ? Collections.emptyList() : Arrays.asList((Object[]) current));
      if (remove && index < values.size()) {
        values.remove(index);
      }
      else if (!remove) {
        while (values.size() <= index) {
          values.add(null);
        }
        values.set(index, value(m, literals));
      }
      attrs.put(attr, values.toArray());
    }
    if (!clauses.substring(end).isBlank()) {
      throw new DfException("DM_QUERY_E_SYNTAX: the stand-in docbase cannot run: " + dql);
    }
  }

  /** The value of a SET clause: a string, number, TRUE, FALSE or date(...). */
  private static Object value(Matcher m, List<String> literals) throws DfException {
    String token = m.group(4);
    if (token == null) {
      throw new DfException("DM_QUERY_E_SYNTAX: SET " + m.group(2) + " has no value");
    }
    if (m.group(5) != null) {
      return literals.get(Integer.parseInt(m.group(5)));
    }
    if (m.group(6) == null) {
      return token.matches("[-0-9.]+") ? token : Boolean.valueOf(token.equalsIgnoreCase("TRUE"));
    }
    String date = literals.get(Integer.parseInt(m.group(6)));
    if (date.equalsIgnoreCase("nulldate")) {
      return null;
    }
    String format = m.group(7) == null ? "MM/DD/YYYY hh:mm:ss" : literals.get(Integer.parseInt(m.group(7)));
    try {
      return Timestamp.valueOf(LocalDateTime.parse(date, DateTimeFormatter.ofPattern(
          format.replace("YYYY", "yyyy").replace("DD", "dd").replace("hh", "HH").replace("mi", "mm"))));
    }
    catch (DateTimeParseException ex) {
      throw new DfException("DM_QUERY_E_BAD_DATE: " + date + " does not match " + format, ex);
    }
  }

  /** Makes a type with no supertype as a table of its attributes, repeating ones as arrays. */
  private static void createType(Docbase docbase, String type, String attributes) throws DfException {
    StringBuilder columns = new StringBuilder("r_object_id VARCHAR(16) PRIMARY KEY, r_object_type VARCHAR(32)");
    for (String attribute : attributes.split(",")) {
      Matcher m = ATTRIBUTE.matcher(attribute);
      if (!m.matches()) {
        throw new DfException("DM_QUERY_E_SYNTAX: bad attribute definition " + attribute);
      }
      String sqlType;
      switch (m.group(2).toLowerCase()) {
        case "string":
          sqlType = "VARCHAR(" + m.group(3) + ")";
          break;
        case "integer":
        case "int":
          sqlType = "INT";
          break;
        case "boolean":
          sqlType = "BOOLEAN";
          break;
        case "time":
          sqlType = "TIMESTAMP";
          break;
        default:
          throw new DfException("DM_QUERY_E_SYNTAX: the stand-in has no attribute type " + m.group(2));
      }
      columns.append(", ").append(m.group(1)).append(' ').append(sqlType).append(m.group(4) == null ? "" : " ARRAY");
    }
    docbase.update("CREATE TABLE " + type + " (" + columns + ")");
    docbase.update("CREATE VIEW " + type + "_all AS SELECT * FROM " + type);
  }

  private static DfCollection result(String attribute, Object value) {
    Map<String, Object> row = new LinkedHashMap<>();
    row.put(attribute, value);
    return new DfCollection(Collections.singletonList(row));
  }
}
