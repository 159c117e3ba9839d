/*
 * Drives a LAN duel end to end, with the running game as host and the test as the client peer on
 * loopback, and separately checks packet framing. host() sends the duel choice to the camp's net
 * NPC and clicks the server button. join() keeps opening TcpConnections until one reports
 * connected, and it feeds every received packet into a shared queue that next() drains by type.
 * The first test reads the host's loadout, sends it back under other hair, then checks the rebuilt
 * opponent, the round start, and that leaving lets a second host bind the same port. The second
 * test checks that PacketReader rebuilds whole frames from a stream that yields one byte per read.
 */
package app.battle.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.CampSteps;
import app.GameHarness;
import app.core.GameApp;
import app.core.PlayerData;
import app.entity.Hero;
import app.npc.dialog.NetNpc;
import app.npc.dialog.NpcDialog;
import game.arena.CampsiteStage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

/** The LAN duel: the game hosts (RoleSelectScreen, Server), the test is the client peer on loopback. */
class NetDuelTest {
  /**
   * Waits up to 10 seconds for each packet and drops any packet of another type, so callers must
   * ask for types in the order they arrive; a skipped packet cannot be fetched later.
   */
  static PacketReader next(BlockingQueue<PacketReader> got, int type) throws InterruptedException {
    for (PacketReader p; (p = got.poll(10, TimeUnit.SECONDS)) != null; ) {
      if (p.getType() == type) {
        return p;
      }
    }
    // Reached only when poll returned null, meaning 10 seconds passed with nothing arriving.
    throw new AssertionError("no packet of type " + type);
  }

  /** The duel master's third answer opens the LAN duel; Server listens on the profile's port. */
  static RoleSelectScreen host(CampsiteStage camp, int port) {
    RoleSelectScreen screen = GameHarness.onGame(() -> {
      // The address is set before the NPC choice, so the server binds the port the test picked.
      PlayerData.getInstance().ipPort = "127.0.0.1:" + port;
      for (Object e : CampSteps.entities(camp)) {
        // Every dialog NPC whose state is a NetNpc gets choice 3, not just the first one found.
        if (e instanceof NpcDialog && ((NpcDialog) e).getState() instanceof NetNpc) {
          ((NpcDialog) e).getState().onChoice(3, true);
        }
      }
      // This runs in the same game-thread task as the choice, so the cast relies on onChoice
      // having already shown the RoleSelectScreen.
      return (RoleSelectScreen) GameApp.instance.getScreen();
    });
    // The server button is built after the screen appears, so the test polls for up to 10 seconds
    // before clicking it.
    assertTrue(GameHarness.waitFor(() -> screen.serverButton != null, 10));
    GameHarness.onGame(() -> {
      CampSteps.click(screen.serverButton);
      return null;
    });
    assertEquals(ArenaMatch.Role.Server, GameHarness.onGame(() -> screen.role));
    return screen;
  }

  /** The peer: the game's own client connection, retried until the host listens. */
  static TcpConnection join(BlockingQueue<PacketReader> got) throws Exception {
    TcpConnection peer = null;
    // Up to 50 attempts are made, each waiting up to 5 seconds for a callback and then pausing 0.1
    // seconds; this covers the time before the host starts listening.
    for (int i = 0; i < 50 && peer == null; i++) {
      CompletableFuture<Boolean> connected = new CompletableFuture<>();
      // Each attempt has its own future, so a late disconnect from a failed attempt cannot settle
      // the next attempt's result.
      TcpConnection attempt = new TcpConnection(new ConnectionListener() {
        public void onConnected() {
          connected.complete(true);
        }

        public void onPacket(PacketReader packet) {
          // Packets from whichever attempt connects go into the caller's queue, where next() picks
          // them up.
          got.add(packet);
        }

        public void onDisconnected() {
          connected.complete(false);
        }
      });
      attempt.run();
      // false from onDisconnected leaves peer null and retries; if neither callback fires within 5
      // seconds, get throws TimeoutException, which fails the test instead of retrying.
      peer = connected.get(5, TimeUnit.SECONDS) ? attempt : null;
      GameHarness.sleep(0.1f);
    }
    assertTrue(peer != null, "the host does not listen");
    return peer;
  }

  @Test
  void theHostBuildsThePeersHeroARoundStartsBothFullAndPlacedAndLeavingFreesThePort() throws Exception {
    int port;
    // Binding port 0 lets the system pick a free loopback port; try-with-resources closes the
    // socket before the game binds that port.
    try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      port = free.getLocalPort();
    }
    CampsiteStage camp = CampSteps.toCamp();
    BlockingQueue<PacketReader> got = new LinkedBlockingQueue<>();
    RoleSelectScreen screen = host(camp, port);
    // Page Down shows the stats panels, also while no opponent has joined yet.
    CampSteps.tap(93);
    // No loadout has arrived yet, so the host has not built an opponent.
    assertTrue(GameHarness.onGame(() -> screen.enemyUnit == null));
    TcpConnection peer = join(got);

    // The host sends its loadout; the peer answers with the same hero under other hair.
    DataInputStream theirs = next(got, 1).openInput();
    PacketWriter loadout = new PacketWriter(1);
    DataOutputStream mine = loadout.openOutput();
    int constellation = theirs.readInt();
    mine.writeInt(constellation);
    mine.writeInt(theirs.readInt());
    int levels = theirs.readInt();
    mine.writeInt(levels);
    // Two ints per level: with 3 levels, six ints are copied in order.
    for (int i = 0; i < levels * 2; i++) {
      mine.writeInt(theirs.readInt());
    }
    // The hair field equals the host's own hair, so the packet describes the host's profile.
    assertEquals(GameHarness.onGame(() -> PlayerData.getInstance().getHairName()), theirs.readUTF());
    mine.writeUTF("hair4");
    // Everything after the hair is forwarded untouched, so the reply matches the host's packet
    // except for the hair.
    mine.write(theirs.readAllBytes());
    peer.handlePacket(loadout);

    // roundCount reaching 1 shows that building the opponent also started the first round.
    assertTrue(GameHarness.waitFor(() -> screen.enemyUnit != null && screen.roundCount == 1, 10));
    Hero enemy = screen.enemyUnit;
    assertEquals("hair4", GameHarness.onGame(enemy::getHairStyle));
    // Matching constellation id and equipment count show the host built the enemy from the
    // packet's fields.
    assertEquals(constellation, (int) GameHarness.onGame(() -> enemy.getStats2().getConstellation().getConstellationId()));
    assertEquals((int) GameHarness.onGame(() -> screen.ownUnit.getStats2().getEquipments().size()),
        (int) GameHarness.onGame(() -> enemy.getStats2().getEquipments().size()));
    // With the opponent in place the host pings the peer.
    next(got, 14);
    // The round starts both heroes full, at column 20: the host on row 28, the peer on row 12.
    GameHarness.onGame(() -> {
      for (Hero h : new Hero[] {screen.ownUnit, enemy}) {
        // The 0.01 tolerance absorbs float rounding in stats and physics positions.
        assertEquals(h.getStats2().getMaxHealth(), h.getStats2().getHealth(), 0.01f);
        assertEquals(h.getStats2().getMaxMp(), h.getStats2().getMana(), 0.01f);
        assertEquals(screen.tileToWorld(20), h.getBody().getPosition().x, 0.01f);
      }
      assertEquals(screen.tileToWorld(28), screen.ownUnit.getBody().getPosition().y, 0.01f);
      assertEquals(screen.tileToWorld(12), enemy.getBody().getPosition().y, 0.01f);
      return null;
    });

    // Esc leaves for the camp and frees the port: Server hosts again and a peer joins.
    CampSteps.tap(131);
    assertTrue(GameHarness.waitFor(() -> GameApp.instance.getScreen() instanceof CampsiteStage, 10));
    // Hosting on the same port again only succeeds if leaving closed the first server; otherwise
    // join fails after its 50 attempts.
    host((CampsiteStage) GameApp.instance.getScreen(), port);
    BlockingQueue<PacketReader> again = new LinkedBlockingQueue<>();
    TcpConnection second = join(again);
    // A loadout from the second host shows the new connection carries packets.
    next(again, 1);
    second.shutdown();
    peer.shutdown();
  }

  @Test
  void framesKeepTypeAndPayloadAndArriveWholeFromAStreamThatTricklesBytes() throws IOException {
    // Three frames are written back to back: type 14 with a short payload, type 10 with none, and
    // type 1 with a UTF string.
    ByteArrayOutputStream wire = new ByteArrayOutputStream();
    PacketWriter ping = new PacketWriter(14);
    ping.openOutput().writeShort(4321);
    ping.writeTo(wire);
    new PacketWriter(10).writeTo(wire);
    PacketWriter setup = new PacketWriter(1);
    setup.openOutput().writeUTF("hair4");
    setup.writeTo(wire);
    // TCP hands a reader whatever has arrived: here one byte per read.
    InputStream trickle = new ByteArrayInputStream(wire.toByteArray()) {
      @Override
      public synchronized int read(byte[] b, int off, int len) {
        return super.read(b, off, Math.min(len, 1));
      }
    };
    // One reader is reused for all three frames, so each read must replace the previous type and
    // payload; the empty type 10 frame must report 0 bytes available, with nothing left over from
    // the first frame.
    PacketReader frame = new PacketReader();
    frame.read(trickle);
    assertEquals(14, frame.getType());
    assertEquals(4321, frame.openInput().readShort());
    frame.read(trickle);
    assertEquals(10, frame.getType());
    assertEquals(0, frame.openInput().available());
    frame.read(trickle);
    assertEquals(1, frame.getType());
    assertEquals("hair4", frame.openInput().readUTF());
  }
}
