/*
 * Checks the rank client's requests against a loopback HttpServer started once for the class. Its
 * handler decodes each request path into a message, appends it to seen, and answers. A config for
 * mulite gets the schema and any other config gets an error. A login gets session 7, and
 * everything else gets the next queued reply, or "ok" when none is queued. send and init turn the
 * asynchronous callbacks into futures bounded by ten seconds. Tests queue their replies before
 * sending, because the handler polls them in order and this static state is shared by every test.
 */
package c.g.a.request;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import app.config.ConfigInfo;
import app.config.InitResult;
import app.data.ResultCode;
import app.data.Status;
import app.data.Table;
import app.data.UrlEncoder;
import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import net.jalvovia.client.HttpRequest;
import net.jalvovia.client.HttpWorker;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The rank client's rules (ConfigInfo, the requests, Table) against a scripted server that keeps
 * each decoded message and answers config, login, then the replies queued by the test.
 */
class RequestTest {
  /**
   * The one table mulite has id, name and score, typed int, string and int. The refused requests
   * below rest on this: "five" is not an int, rank is no field, and name is not numeric.
   */
  static final String SCHEMA = "tables:{mulite},fieldNums:{3},fields:{id,name,score},types:{int,string,int}";
  /**
   * Appended to on the server's handler thread while the test thread reads it, hence a
   * copy-on-write list.
   */
  static final List<String> seen = new CopyOnWriteArrayList<>();
  /**
   * Polled first in, first out by the handler; an empty queue yields "ok".
   */
  static final Queue<String> replies = new ConcurrentLinkedQueue<>();
  static String url;

  @BeforeAll
  static void connect() throws Exception {
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", exchange -> {
      String path = exchange.getRequestURI().getRawPath();
      String message = URLDecoder.decode(path.substring(1), StandardCharsets.UTF_8).replace('+', ' ');
      seen.add(message);
      // Login always answers session:7, which is why every expected message carries that session.
      String reply = message.startsWith("config,gameName:mulite") ? SCHEMA : message.startsWith("config") ? "err:unknown game"
          : message.startsWith("login") ? "session:7" : replies.isEmpty() ? "ok" : replies.poll();
      byte[] body = reply.getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    // The schema must be loaded before any request can be checked or built.
    assertEquals(InitResult.SUCCESS, init("mulite"));
  }

  static InitResult init(String game) throws Exception {
    CompletableFuture<InitResult> result = new CompletableFuture<>();
    // The future completes from the callback; if the callback never runs, get throws after ten
    // seconds and fails the caller.
    ConfigInfo.init(game, url, "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET", (r, message) -> result.complete(r));
    return result.get(10, TimeUnit.SECONDS);
  }

  /** Sends the request and returns what reached the callback: the code and the table. */
  static Object[] send(BaseRequest request) throws Exception {
    CompletableFuture<Object[]> result = new CompletableFuture<>();
    // Only the code and table reach the result; the tag 1 passed in is not checked.
    request.execute(1, (tag, code, table) -> result.complete(new Object[] {code, table}));
    return result.get(10, TimeUnit.SECONDS);
  }

  static String last() {
    return seen.get(seen.size() - 1);
  }

  @Test
  void aQueryCarriesWhereOrderAndLimitAndReadsWholeRows() throws Exception {
    QueryRequest query = new QueryRequest("mulite", "id", "name", "score");
    // The doubled quote passes into the condition unchanged, as the expected message shows.
    query.where("name='A''s'");
    query.orderBy("score", true);
    query.limit(0, 30);
    // Seven values over three fields make two whole rows, (1, Ann, 50) and (2, Bob, 40), and the
    // lone 3 is dropped. Row index 1 is Bob.
    replies.add("1,Ann,50,2,Bob,40,3");
    Object[] result = send(query);
    assertEquals("query,session:7,gameName:mulite,tableName:mulite,condition:{name='A''s' ORDER BY score DESC LIMIT 0,30},fields:{id,name,score}", last());
    Table table = (Table) result[1];
    assertEquals(ResultCode.OK, result[0]);
    // Values are typed by the schema; the trailing value that fills no whole row is dropped.
    assertEquals(2, table.getRowCount());
    assertEquals(List.of(2, "Bob", 40), List.of(table.getValue(1, "id"), table.getValue(1, "name"), table.getValue(1, "score")));
  }

  @Test
  void insertAndUpdateQuoteStringsAndWhatTheSchemaLacksIsNotSent() throws Exception {
    InsertRequest insert = new InsertRequest("mulite");
    insert.put("name", "Ann");
    insert.put("score", 5);
    assertEquals(Status.OK, ((Table) send(insert)[1]).getStatus());
    assertEquals("insert,session:7,gameName:mulite,tableName:mulite,fields:{name,score},values:{'Ann',5}", last());

    // The count taken here lets the later subList hold only what the following requests added.
    int before = seen.size();
    UpdateRequest wrongType = new UpdateRequest("mulite");
    wrongType.put("score", "five");
    InsertRequest unknownField = new InsertRequest("mulite");
    unknownField.put("rank", 1);
    QueryRequest stringOrder = new QueryRequest("mulite", "id");
    stringOrder.orderBy("name", true);
    QueryRequest negativeLimit = new QueryRequest("mulite", "id");
    negativeLimit.limit(-1, 5);
    // Each of these five is refused before sending: neither a server message nor "called back" may
    // appear in seen.
    for (BaseRequest refused : new BaseRequest[] {wrongType, unknownField, stringOrder, negativeLimit, new QueryRequest("nosuch", "id")}) {
      refused.execute(1, (tag, code, table) -> seen.add("called back"));
    }
    UpdateRequest update = new UpdateRequest("mulite");
    update.where("id=3");
    update.put("score", 9);
    send(update);
    assertEquals(List.of("update,session:7,gameName:mulite,tableName:mulite,condition:{id=3},fields:{score},values:{9}"), seen.subList(before, seen.size()));
  }

  @Test
  void errRepliesAndUnreadableRowsReachTheCallbacksAsFailures() throws Exception {
    replies.add("err:no such table");
    Object[] result = send(new QueryRequest("mulite", "id"));
    assertEquals(ResultCode.REQUEST_ERROR, result[0]);
    assertNull(result[1]);
    replies.add("x,Ann");
    // "x" cannot be read as the int id, so the row fails to parse.
    assertEquals(ResultCode.PARSE_ERROR, send(new QueryRequest("mulite", "id", "name"))[0]);
    // A refused config fails the connect (RankScreen shows its server error); a new connect works.
    assertEquals(InitResult.FAIL, init("other"));
    // Reconnecting to mulite restores the schema the other tests depend on.
    assertEquals(InitResult.SUCCESS, init("mulite"));
  }

  @Test
  void aServerThatNeverAnswersGetsOneTimeOutAndFreesItsWorker() throws Exception {
    List<String> results = new CopyOnWriteArrayList<>();
    // The connection is taken (into the backlog) but no reply ever comes.
    try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
      // Lowered so the stalled requests end after one second; the finally block restores 25 for
      // the other tests.
      HttpWorker.connectTimeoutSeconds = 1;
      // Both workers of the pool take one.
      for (int id = 1; id <= 2; id++) {
        HttpWorker.submit(new HttpRequest(id, "query", "http://127.0.0.1:" + silent.getLocalPort() + "/",
            (code, result, requestId, message) -> results.add(requestId + ":" + code.name()), UrlEncoder.getInstance()));
      }
      // The next request is served once the stalled ones end.
      assertEquals(ResultCode.OK, send(new QueryRequest("mulite", "id"))[0]);
    } finally {
      HttpWorker.connectTimeoutSeconds = 25;
    }
    // Callbacks arrive from worker threads in any order, so results are sorted naturally before
    // comparing.
    List<String> sorted = new ArrayList<>(results);
    sorted.sort(null);
    assertEquals(List.of("1:TIME_OUT", "2:TIME_OUT"), sorted);
  }
}
