// Stand-in for the game's rank server (the table service at http://203.0.113.10:5575/, game "mulite"),
// which can't be had. It speaks the text protocol that net.jalvovia.client and c.g.a.request send
// (config, login, query, insert, update over GET) and keeps the three rank tables in memory, so
// they are empty at each start. Start: java rank.RankServer [port] (default 5575, binds 127.0.0.1);
// point the game at it with -Drank.url=http://127.0.0.1:5575/.
package rank;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RankServer {
  static final String GAME = "mulite";
  /** Quoted strings ('' inside one stands for a quote), "=", "," and words or numbers. */
  static final Pattern TOKEN = Pattern.compile("'(?:[^']|'')*'|[=,']|[^\\s=,']+");

  /** One table: column names and types (true = int), rows of Integer and String values. */
  static class Table {
    final String name;
    final List<String> fields = new ArrayList<>();
    final List<Boolean> ints = new ArrayList<>();
    final List<Object[]> rows = new ArrayList<>();
    int nextId = 1;

    /** Columns as "type name", e.g. "int id", "string name". */
    Table(String name, String... columns) {
      this.name = name;
      for (String c : columns) {
        ints.add(c.startsWith("int "));
        fields.add(c.substring(c.indexOf(' ') + 1));
      }
    }

    int column(String field) {
      int c = fields.indexOf(field);
      if (c < 0) throw new IllegalArgumentException("no field " + field + " in " + name);
      return c;
    }

    /** A value for column c: a number, or a quoted string (where '' stands for ' if doubled). */
    Object literal(int c, String token, boolean doubled) {
      if (ints.get(c)) return Integer.valueOf(token.trim());
      if (token.length() < 2 || !token.startsWith("'") || !token.endsWith("'"))
        throw new IllegalArgumentException("not a string for " + fields.get(c) + ": " + token);
      String s = token.substring(1, token.length() - 1);
      return doubled ? s.replace("''", "'") : s;
    }
  }

  final Map<String, Table> tables = new LinkedHashMap<>();
  final Map<String, Integer> users = new HashMap<>();

  RankServer() {
    for (Table t : new Table[] {
        new Table("mulite", "int id", "string name", "string hair", "int constellation", "string skills",
            "string data0", "string data1", "string data2", "string data3", "string data4", "string data5",
            "string data6", "string data7", "int score", "int power", "string pwd"),
        new Table("mulite_record", "int id", "int challenger_id", "int account_id", "string result",
            "string challenger_name", "int challenger_power", "int change_score"),
        new Table("mulite_notification", "int id", "string text")})
      tables.put(t.name, t);
  }

  /** Answers one decoded message, e.g. "query,session:1,gameName:mulite,tableName:t,condition:{..},fields:{..}". */
  synchronized String answer(String message) {
    Map<String, String> parts = split(message);
    String command = parts.get("");
    if (!GAME.equals(parts.get("gameName"))) return "err:unknown game " + parts.get("gameName");
    if (command.equals("config")) return config();
    if (command.equals("login")) {
      String user = parts.get("user");
      if (user == null || user.isEmpty()) return "err:no user";
      return "session:" + users.computeIfAbsent(user, u -> users.size() + 1);
    }
    String session = parts.get("session");
    if (session == null || !users.containsValue(Integer.valueOf(session))) return "err:not logged in";
    Table t = tables.get(parts.get("tableName"));
    if (t == null) return "err:no table " + parts.get("tableName");
    String fields = parts.get("fields");
    List<String> names = fields == null || fields.isEmpty() ? List.of() : List.of(fields.split(","));
    switch (command) {
      case "query": return query(t, parts.get("condition"), names);
      case "insert": return insert(t, given(t, names, values(parts.get("values"))));
      case "update": return update(t, parts.get("condition"), given(t, names, values(parts.get("values"))));
      default: return "err:unknown request " + command;
    }
  }

  /** The schema as ConfigInfo reads it: tables:{..},fieldNums:{..},fields:{..},types:{..}. */
  String config() {
    StringJoiner names = new StringJoiner(","), nums = new StringJoiner(","), fields = new StringJoiner(","),
        types = new StringJoiner(",");
    for (Table t : tables.values()) {
      names.add(t.name);
      nums.add(Integer.toString(t.fields.size()));
      t.fields.forEach(fields::add);
      t.ints.forEach(i -> types.add(i ? "int" : "string"));
    }
    return "tables:{" + names + "},fieldNums:{" + nums + "},fields:{" + fields + "},types:{" + types + "}";
  }

  /** The values as flat CSV, row after row, each row in the order of the requested fields. */
  String query(Table t, String condition, List<String> fields) {
    int[] cols = fields.stream().mapToInt(t::column).toArray();
    StringJoiner out = new StringJoiner(",");
    for (Object[] row : select(t, condition)) {
      for (int c : cols) out.add(row[c].toString());
    }
    return out.toString();
  }

  /** The values given by column (null where none); strings come quoted as the client sends them. */
  static Object[] given(Table t, List<String> fields, List<String> values) {
    if (fields.size() != values.size()) throw new IllegalArgumentException(fields.size() + " fields but " + values.size() + " values");
    Object[] given = new Object[t.fields.size()];
    for (int k = 0; k < fields.size(); k++) {
      int c = t.column(fields.get(k));
      given[c] = t.literal(c, values.get(k), false);
    }
    return given;
  }

  /** Adds a row; columns not given get 0 or "", and an id column not given gets the next free id. */
  String insert(Table t, Object[] given) {
    Object[] row = new Object[given.length];
    for (int c = 0; c < row.length; c++) row[c] = given[c] != null ? given[c] : t.ints.get(c) ? (Object) 0 : "";
    int id = t.fields.indexOf("id");
    if (id >= 0) {
      if (given[id] == null) row[id] = t.nextId;
      t.nextId = Math.max(t.nextId, (Integer) row[id] + 1);
    }
    t.rows.add(row);
    return "ok";
  }

  /** Sets the given values on every row the condition selects. */
  String update(Table t, String condition, Object[] given) {
    for (Object[] row : select(t, condition)) {
      for (int c = 0; c < row.length; c++) if (given[c] != null) row[c] = given[c];
    }
    return "ok";
  }

  /** The rows that "f=v[ and f=v..][ ORDER BY f[ DESC]][ LIMIT off,count]" selects; each part is optional. */
  List<Object[]> select(Table t, String condition) {
    List<String> tk = new ArrayList<>();
    for (Matcher m = TOKEN.matcher(condition == null ? "" : condition); m.find(); ) tk.add(m.group());
    List<Object[]> rows = new ArrayList<>(t.rows);
    int i = 0;
    while (i < tk.size() && !is(tk, i, "ORDER") && !is(tk, i, "LIMIT")) {
      if (i > 0 && !is(tk, i++, "and")) throw new IllegalArgumentException("expected and at " + tk.get(i - 1));
      if (i + 2 >= tk.size() || !is(tk, i + 1, "=")) throw new IllegalArgumentException("expected field=value in " + condition);
      int c = t.column(tk.get(i));
      Object v = t.literal(c, tk.get(i + 2), true);
      rows.removeIf(row -> !row[c].equals(v));
      i += 3;
    }
    if (is(tk, i, "ORDER")) {
      if (!is(tk, i + 1, "BY") || i + 2 >= tk.size()) throw new IllegalArgumentException("expected ORDER BY field");
      int c = t.column(tk.get(i + 2));
      i += 3;
      boolean desc = is(tk, i, "DESC");
      if (desc || is(tk, i, "ASC")) i++;
      @SuppressWarnings("unchecked")
      Comparator<Object[]> by = (a, b) -> ((Comparable<Object>) a[c]).compareTo(b[c]);
      rows.sort(desc ? by.reversed() : by);
    }
    if (is(tk, i, "LIMIT")) {
      if (!is(tk, i + 2, ",") || i + 3 >= tk.size()) throw new IllegalArgumentException("expected LIMIT offset,count");
      int offset = Integer.parseInt(tk.get(i + 1)), count = Integer.parseInt(tk.get(i + 3));
      rows = rows.subList(Math.min(offset, rows.size()), Math.min(offset + count, rows.size()));
      i += 4;
    }
    if (i < tk.size()) throw new IllegalArgumentException("unexpected " + tk.get(i) + " in condition");
    return rows;
  }

  static boolean is(List<String> tk, int i, String word) {
    return i < tk.size() && tk.get(i).equalsIgnoreCase(word);
  }

  /**
   * Splits "command,key:value,key:{..},.." at the commas outside braces and quotes, the command
   * under "". values:{..} comes last and runs to the end, as the client quotes string values
   * without doubling the quotes inside them.
   */
  static Map<String, String> split(String message) {
    Map<String, String> parts = new HashMap<>();
    int i = message.indexOf(',');
    if (i < 0) i = message.length();
    parts.put("", message.substring(0, i));
    while (i < message.length()) {
      int colon = message.indexOf(':', i + 1), end = colon + 1;
      if (colon < 0) throw new IllegalArgumentException("no key:value at " + message.substring(i + 1));
      String key = message.substring(i + 1, colon);
      boolean quoted = false;
      for (int depth = 0; end < message.length() && !key.equals("values"); end++) {
        char ch = message.charAt(end);
        if (ch == '\'') quoted = !quoted;
        else if (!quoted && (ch == '{' || ch == '}')) depth += ch == '{' ? 1 : -1;
        else if (!quoted && depth == 0 && ch == ',') break;
      }
      String value = message.substring(colon + 1, key.equals("values") ? message.length() : end);
      parts.put(key, value.startsWith("{") && value.endsWith("}") ? value.substring(1, value.length() - 1) : value);
      i = key.equals("values") ? message.length() : end;
    }
    return parts;
  }

  /** "1,'text',.." into its items; a string runs from its quote to the quote before a comma or the end. */
  static List<String> values(String s) {
    List<String> out = new ArrayList<>();
    for (int i = 0, end; s != null && i < s.length(); i = end + 1) {
      boolean string = s.charAt(i) == '\'';
      end = string ? s.indexOf("',", i + 1) : s.indexOf(',', i);
      end = end < 0 ? s.length() : string ? end + 1 : end;
      out.add(s.substring(i, end));
    }
    return out;
  }

  void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getRawPath(), message = null, reply;
    try {
      // The client URL-encodes the message, then writes each '+' (its spaces) as %2B.
      message = URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), StandardCharsets.UTF_8).replace('+', ' ');
      reply = answer(message);
    } catch (RuntimeException e) {
      reply = "err:" + (e.getMessage() != null ? e.getMessage() : e.toString());
    }
    System.out.println(message + "\n  -> " + (reply.length() > 200 ? reply.substring(0, 200) + "..." : reply));
    byte[] body = reply.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
    exchange.getResponseHeaders().set("time", Long.toString(System.currentTimeMillis()));
    exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 5575;
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", new RankServer()::handle);
    server.start();
    System.out.println("rank server stand-in on http://127.0.0.1:" + port + "/");
  }
}
