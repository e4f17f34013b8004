/*
 * Stand-in for Documentum DFC, which no registry serves: written from the connector's calls only.
 */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Array;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * The stand-in's Content Server: one docbase, kept in an H2 database in memory that is made on first use
 * from the seed named in dfc-standin.properties, followed by the DQL scripts named there.
 */
public final class Docbase {

  private static final Properties SETTINGS = loadSettings();

  private static final Map<String, Docbase> DOCBASES = new HashMap<>();

  private final String name;

  private final Map<String, String> tickets = new HashMap<>();

  private Docbase(String name) {
    this.name = name;
  }

  /** The names of the docbases that the stand-in serves. */
  public static List<String> names() {
    return Arrays.asList(SETTINGS.getProperty("dfc.standin.docbases").split("\\s*,\\s*"));
  }

  /** Finds a docbase by name, making its database on first use. */
  public static synchronized Docbase get(String name) throws DfException {
    if (!names().contains(name)) {
      throw new DfServiceException("DM_DOCBROKER_E_NO_SERVERS_FOR_DOCBASE: no server for docbase " + name);
    }
    Docbase docbase = DOCBASES.get(name);
    if (docbase == null) {
      docbase = new Docbase(name);
      docbase.update("RUNSCRIPT FROM 'classpath:/" + SETTINGS.getProperty("dfc.standin.seed") + "'");
      for (String script : SETTINGS.getProperty("dfc.standin.scripts", "").split("\\s*,\\s*")) {
        for (String dql : readResource(script).split("(?im)^\\s*go\\s*$")) {
          if (!dql.isBlank()) {
            Dql.execute(docbase, null, dql);
          }
        }
      }
      DOCBASES.put(name, docbase);
    }
    return docbase;
  }

  String getName() {
    return name;
  }

  /**
   * Checks a login name and its password, or a login ticket issued for it.
   * @return the user_name of the user
   */
  String login(String loginName, String password) throws DfServiceException {
    List<Map<String, Object>> users;
    try {
      users = query("SELECT user_name, user_password FROM dm_user WHERE user_login_name = ? AND user_state = 0"
          + " AND r_is_group = 0", loginName);
    }
    catch (DfException ex) {
      throw new DfServiceException(ex.getMessage());
    }
    synchronized (tickets) {
      if (users.isEmpty() || password == null || !(password.equals(users.get(0).get("user_password"))
          || loginName.equals(tickets.get(password)))) {
        throw new DfServiceException("DM_SESSION_E_AUTH_FAIL: Authentication failed for user " + loginName
            + " with docbase " + name);
      }
    }
    return (String) users.get(0).get("user_name");
  }

  /** Issues a login ticket that is taken as the password of the login name. */
  String issueTicket(String loginName) {
    // Tickets issued here never expire and are never removed, so each stays valid for its login
    // name until the JVM exits. The Content Server's login tickets expire after a set time.
    String ticket = "DM_TICKET=" + UUID.randomUUID();
    synchronized (tickets) {
      tickets.put(ticket, loginName);
    }
    return ticket;
  }

  /** Makes a new object id with the type tag given; ids grow with each new object. */
  public String newId(String tag) throws DfException {
    Object next = query("SELECT NEXT VALUE FOR dm_id_seq AS n").get(0).get("n");
    return String.format("%s%014x", tag, ((Number) next).longValue());
  }

  /** Runs a SQL query and answers its rows, repeating values as Object[]. */
  public List<Map<String, Object>> query(String sql, Object... params) throws DfException {
    try (Connection conn = connect(); PreparedStatement stmt = prepare(conn, sql, params);
        ResultSet rs = stmt.executeQuery()) {
      ResultSetMetaData meta = rs.getMetaData();
      List<Map<String, Object>> rows = new ArrayList<>();
      while (rs.next()) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 1; i <= meta.getColumnCount(); i++) {
          Object value = rs.getObject(i);
          row.put(meta.getColumnLabel(i).toLowerCase(), value instanceof Array ? ((Array) value).getArray() : value);
        }
        rows.add(row);
      }
      return rows;
    }
    catch (SQLException ex) {
      throw new DfException("DM_QUERY_E_SYNTAX: " + ex.getMessage(), ex);
    }
  }

  /** Runs a SQL statement and answers the count of rows it changed. */
  public int update(String sql, Object... params) throws DfException {
    try (Connection conn = connect(); PreparedStatement stmt = prepare(conn, sql, params)) {
      return stmt.executeUpdate();
    }
    catch (SQLException ex) {
      throw new DfException("DM_QUERY_E_SYNTAX: " + ex.getMessage(), ex);
    }
  }

  /** Inserts an object's attributes as a new row of the table, or updates its row. */
  public void write(String table, Map<String, Object> attrs, boolean insert) throws DfException {
    List<String> names = new ArrayList<>(attrs.keySet());
    names.remove("r_object_id");
    names.add("r_object_id");
    String sql = insert
        ? "INSERT INTO " + table + " (" + String.join(", ", names) + ") VALUES (" + "?, ".repeat(names.size() - 1) + "?)"
        : "UPDATE " + table + " SET " + String.join(" = ?, ", names.subList(0, names.size() - 1))
            + " = ? WHERE r_object_id = ?";
    update(sql, names.stream().map(attrs::get).toArray());
  }

  /** The content of an object in a format, or null when it has none. */
  public byte[] getContent(String objectId, String format) throws DfException {
    List<Map<String, Object>> rows = query("SELECT content FROM dmr_content WHERE parent_id = ? AND full_format = ?",
        objectId, format);
    return rows.isEmpty() ? null : (byte[]) rows.get(0).get("content");
  }

  /** Stores the content of an object in a format. */
  public void putContent(String objectId, String format, byte[] content) throws DfException {
    update("INSERT INTO dmr_content (r_object_id, parent_id, full_format, content) VALUES (?, ?, ?, ?)",
        newId("06"), objectId, format, content);
  }

  private Connection connect() throws SQLException {
    return DriverManager.getConnection("jdbc:h2:mem:dfc_" + name + ";DB_CLOSE_DELAY=-1", "sa", "");
  }

  private static PreparedStatement prepare(Connection conn, String sql, Object... params) throws SQLException {
    PreparedStatement stmt = conn.prepareStatement(sql);
    for (int i = 0; i < params.length; i++) {
      Object param = params[i];
      stmt.setObject(i + 1, param instanceof Object[] ? conn.createArrayOf("VARCHAR", (Object[]) param) : param);
    }
    return stmt;
  }

  private static Properties loadSettings() {
    Properties settings = new Properties();
    try (InputStream in = Docbase.class.getResourceAsStream("/dfc-standin.properties")) {
      settings.load(in);
    }
    catch (IOException ex) {
      throw new IllegalStateException("Unable to read dfc-standin.properties", ex);
    }
    return settings;
  }

  private static String readResource(String resource) throws DfException {
    try (InputStream in = Docbase.class.getResourceAsStream("/" + resource)) {
      if (in == null) {
        throw new DfException("DQL script " + resource + " not found");
      }
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
    catch (IOException ex) {
      throw new DfException("Unable to read " + resource, ex);
    }
  }
}
