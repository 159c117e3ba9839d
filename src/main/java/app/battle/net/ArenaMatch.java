/*
 * Runs one networked duel between the local hero and a remote peer's hero on a fixed arena map.
 * When connected, the local side sends a type 1 packet with its medal, carried items, hair, gems
 * and equipment. The peer's type 1 packet is parsed and passed on as a CreateHeroRunnable. Packet
 * types 2 to 14 are parsed where they arrive, and the results are posted to the render thread with
 * Gdx.app.postRunnable. tickLevel runs the round cycle: a death starts a 120-tick countdown, and
 * then beginRound clears the map, heals both heroes and puts them on mirrored rows chosen by role.
 * The server measures ping every five seconds with type 14 packets that the client echoes back.
 */
package app.battle.net;

import app.core.GameApp;
import app.core.GameAssets;
import app.core.PlayerData;
import app.core.SoundPlayer;
import app.core.TextDb;
import game.buff.BuffType;
import app.constellation.ConstellationInstance;
import app.entity.Creature;
import app.entity.DamageType;
import app.entity.Hero;
import app.entity.Hero2;
import ai.AbilityConfig;
import ai.ChaseAi;
import ai.Controller;
import ai.PlayerController;
import app.equipment.EquipmentInstance;
import app.equipment.EquipmentRegistry;
import app.equipment.EquipmentTemplate;
import app.gem.GemSlot;
import app.input.GamepadButton;
import app.input.Input;
import app.input.KeyState;
import game.arena.BattleStage;
import game.arena.CampsiteStage;
import game.arena.PhysicsEntity;
import app.dungeon.map.LevelMap;
import app.dungeon.map.MapDefine;
import app.dungeon.map.MapNode;
import map.pathfind.PathGrid;
import app.skill.Skill;
import app.skill.SkillRegistry;
import app.skilltree.TextPrompt;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.physics.box2d.World;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * As a ConnectionListener it gets onConnected, onPacket and onDisconnected from the session. As an
 * ActionSender it pushes outgoing packets through send. Subclasses supply initWorld.
 */
public abstract class ArenaMatch extends BattleStage implements ConnectionListener, ActionSender {

    private LevelMap arena;
    private MapNode arenaDefinition;

    /**
     * Every outgoing packet goes through this session. send, sendPing and onConnected use it
     * without a null check, so it must be set before they run.
     */
    protected Session connection;

    /**
     * ownUnit is the local hero, set in onHeroCreated. enemyUnit is the peer's hero and stays null
     * until one exists. The tick and disconnect logic checks it for null.
     */
    protected Hero ownUnit;
    protected Hero enemyUnit;

    /**
     * While this is null, onPacket drops every packet except type 1 setup packets.
     */
    PlayerInput peer;

    private TextArea leftStatus;
    private TextArea rightStatus;

    /**
     * Ticks left before the next round starts. Zero means a round is in play, and death checks
     * only run then.
     */
    private int countdown;

    /**
     * ping is the last round-trip estimate in milliseconds. The server caps it at 255 because it
     * is sent as a single byte.
     */
    private int ping;
    /**
     * Wall-clock time of the last ping, used to space pings five seconds apart. Zero after a
     * disconnect, so the next server tick pings at once.
     */
    private long pingSentTime;

    private TextPrompt leaveButton;

    private Label pingLabel;

    /**
     * leftWins counts rounds won by the local hero and rightWins rounds won by the peer. Both feed
     * the score banner in beginRound.
     */
    private int leftWins;
    private int rightWins;

    int roundCount;

    /**
     * Offline until set elsewhere. It decides start rows and facing in beginRound, and which side
     * times the ping.
     */
    protected Role role = Role.Offline;

    /**
     * The session is closed before the stage switch so no more packets reach this stage once it is
     * replaced by the campsite.
     */
    final void shutdown() {
        // Закрываем соединение
        if (connection != null) {
            connection.shutdown();
        }

        // И возвращаемся на стоянку
        GameApp.instance.setStage(CampsiteStage.initHud());
    }

    /**
     * Builds the state packet (type 1) that handleSetup on the other side reads field by field.
     * The write order here and the read order there must match exactly, or every later field is
     * misread. Returns null if writing fails.
     */
    private PacketWriter buildStatePacket() {
        PacketWriter pkt = null;

        try {
            pkt = new PacketWriter(1);
            DataOutputStream out = pkt.openOutput();

            PlayerData player = PlayerData.getInstance();

            // созвездие;
            ConstellationInstance brand = player.getActiveMedal();
            out.writeInt(brand.getConstellationId());
            out.writeInt(brand.getExperience());

            // предметы и их количество
            ArrayList<com.badlogic.gdx.math.Vector2> carriedItems = new ArrayList<>();
            // Pickup ids 0 to 79 are scanned and only those with a positive count are kept. Each
            // is stored as a Vector2 of (id, count); the floats hold these small integers exactly
            // and are cast back to int when written.
            for ( int pickupId = 0; pickupId < 80; pickupId++) {
                int itemCount = player.getSlot( pickupId);

                if (itemCount > 0) {
                    carriedItems.add(new com.badlogic.gdx.math.Vector2( pickupId, itemCount));
                }
            }

            out.writeInt(carriedItems.size());
            for ( com.badlogic.gdx.math.Vector2 carriedItem : carriedItems) {
                out.writeInt((int) carriedItem.x);
                out.writeInt((int) carriedItem.y);
            }

            // причёска
            out.writeUTF(player.getHairName());

            // камни
            ArrayList<GemSlot> availableGems = new ArrayList<>();
            // The gems from all eight equipment slots go out first as one flat list. The equipment
            // records after it then refer to a gem only by its mark id, and the reader resolves
            // that id through its gem table.
            for ( int slotIndex = 0; slotIndex < 8; slotIndex++) {
                EquipmentInstance item = player.getEquippedItem( slotIndex);
                if (item == null) {
                    continue;
                }

                // собираем все камни из сокетов
                int socketCount = item.getHoleCount();
                for ( int socketIdx = 0; socketIdx < socketCount; socketIdx++) {
                    GemSlot socketData = item.getGem( socketIdx);
                    if (socketData == null) {
                        // сокет пустой
                        continue;
                    }

                    availableGems.add(socketData);
                }
            }

            // Each gem record is its id, its mark id, then one string per value. The reader takes
            // the value count from the gem template, so getValueCount must equal the template's
            // param count.
            out.writeInt(availableGems.size());
            for ( GemSlot gemInfo : availableGems) {
                out.writeInt(gemInfo.getId());
                out.writeUTF(gemInfo.getMarkId());

                // параметры камня
                int paramCount = gemInfo.getValueCount();
                for ( int paramIdx = 0; paramIdx < paramCount; paramIdx++) {
                    out.writeUTF(gemInfo.getValueAt(paramIdx));
                }
            }

            // предметы
            for ( int itemSlot = 0; itemSlot < 8; itemSlot++) {
                // Each of the eight slot records is either a single 0 for an empty slot, or
                // template id, quality, modifier strings, socket count and one mark id per socket.
                EquipmentInstance item = player.getEquippedItem(itemSlot);
                if (item == null) {
                    // слот пустой
                    out.writeInt(0);
                    continue;
                }

                // вещь и её параметры
                out.writeInt(item.getTemplateId());
                out.writeFloat(item.getQuality());

                int stats = item.getModifierCount();
                for ( int statIdx = 0; statIdx < stats; statIdx++) {
                    // The reader takes the modifier count from the template's stat count, so the
                    // two counts must agree.
                    out.writeUTF(item.getModifier(statIdx));
                }

                // камни сокетов
                int socketCount = item.getHoleCount();
                out.writeInt(socketCount);
                for ( int socketIdx = 0; socketIdx < socketCount; socketIdx++) {
                    GemSlot socketData = item.getGem(socketIdx);
                    // An empty socket is written as an empty mark id. That keeps the socket count
                    // and the string count equal, and the reader skips empty names.
                    out.writeUTF((socketData == null) ? "" : socketData.getMarkId());
                }
            }

            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // On a write failure the partly built packet is dropped and null is returned.
            pkt = null;
        }

        return pkt;
    }

    /**
     * Starts a round once the countdown runs out. It bumps the round counter, queues every entity
     * except the two heroes for removal, plays the score banner, and fully restores and
     * repositions both heroes.
     */
    final void beginRound() {
        roundCount++;

        // очищаем карту
        for ( PhysicsEntity entity : getEntities()) {
            // The heroes are compared by reference so they survive the clearing. Projectiles,
            // effects and the like from the last round are all removed.
            if (entity == ownUnit || entity == enemyUnit) {
                continue;
            }

            queueRemoval(entity);
        }

        // добавляем счет на арену
        Label.LabelStyle style = new Label.LabelStyle(GameAssets.getInstance().getFont48(), Color.WHITE);
        Label scoreLabel = new Label(leftWins + " : " + rightWins, style);
        scoreLabel.setPosition((float) (screenWidth / 2) - scoreLabel.getPrefWidth() / 2.0F, (float) (screenHeight / 2) - scoreLabel.getPrefHeight() / 2.0F);
        // The banner shows the score, then RoundBannerRunnable and FightBannerRunnable reuse the
        // same label for two more fade cycles. Only after those does RefreshRunnable end the busy
        // state and update the HUD, so play resumes when the banner has finished. The label then
        // removes itself.
        scoreLabel.addAction(Actions.sequence(
                Actions.alpha((float) 0), Actions.fadeIn(0.3F), Actions.delay(0.8F), Actions.fadeOut(0.2F),
                Actions.run(new RoundBannerRunnable(this, scoreLabel)),
                Actions.fadeIn(0.3F), Actions.delay(0.8F), Actions.fadeOut(0.2F),
                Actions.run(new FightBannerRunnable(this, scoreLabel)),
                Actions.fadeIn(0.1F), Actions.delay(0.5F), Actions.fadeOut(0.1F),
                Actions.run(new RefreshRunnable(this)),
                Actions.removeActor()
        ));
        getStage().addActor(scoreLabel);

        // восстанавливаем бойцов и ставим на позиции для сражения
        Hero2 pp = enemyUnit.getStats2();

        // HP and MP are refilled to their maximums before resetState and the move, so each round
        // starts from full stats whoever won the last one.
        pp.setHp(pp.getMaxHealth());
        pp.setMp(pp.getMaxMp());

        enemyUnit.resetState();

        // The rows mirror by role so both machines agree on the layout. The server's own hero is
        // at row 28 facing down and its enemy at row 12 facing up. The client puts its enemy (the
        // server's hero) at row 28 facing down and itself at row 12 facing up.
        int row = role == Role.Server ? 12 : 28;
        enemyUnit.moveTo(tileToWorld(20), tileToWorld(row));
        enemyUnit.setFacing(role == Role.Server ? Creature.Facing.UP : Creature.Facing.DOWN);

        enemyUnit.updatePosition();

        pp = ownUnit.getStats2();

        pp.setHp(pp.getMaxHealth());
        pp.setMp(pp.getMaxMp());

        ownUnit.resetState();

        row = role != Role.Server ? 12 : 28;
        ownUnit.moveTo(tileToWorld(20), tileToWorld(row));
        ownUnit.setFacing(role == Role.Server ? Creature.Facing.DOWN : Creature.Facing.UP);

        ownUnit.updatePosition();
    }

    /**
     * Sends a type 14 ping carrying a short time stamp and the current ping. The client echoes the
     * stamp back, and handlePong on the server turns the difference into a ping.
     */
    private void sendPing() {
        try {
            PacketWriter pkt = new PacketWriter(14);
            DataOutputStream out = pkt.openOutput();

            // Stored here as well, so tickLevel waits five seconds from this send before pinging
            // again.
            pingSentTime = System.currentTimeMillis();

            // отбрасываем первые 9 цифр, чтобы влезло в Short
            String milliseconds = String.valueOf(pingSentTime);
            // A millisecond time has 13 digits. Dropping the first 9 leaves the last four, for
            // example ...2345 becomes 2345. At most 9999, this fits a short, and it wraps every
            // ten seconds.
            out.writeShort(Short.parseShort(milliseconds.substring(9)));

            // текущий пинг
            out.writeByte(ping);

            out.flush();
            connection.handlePacket(pkt);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a signed byte and maps it to an enum constant. Any value outside the array, including
     * negatives, raises IOException, so the calling handler prints the error and drops the packet.
     */
    private static <E> E readIndexed(DataInputStream in, E[] values) throws IOException {
        int index = in.readByte();
        if (index < 0 || index >= values.length) {
            throw new IOException("Index out of range: " + index);
        }
        return values[index];
    }

    /**
     * Type 11. Reads a buff type by name, a state name and two floats, and hands all four to
     * PlayRunnable on the render thread.
     */
    private void handleSpawn(PacketReader pkt) {
        try {
            DataInputStream in = pkt.openInput();

            BuffType bType = BuffType.valueOf(in.readUTF());
            String stateName = in.readUTF();

            float f3 = in.readFloat();
            float f4 = in.readFloat();

            Gdx.app.postRunnable(new PlayRunnable(this, bType, stateName, f3, f4));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 13. Reads a float and a slot byte and passes them to SpawnUnitRunnable. All fields are
     * read before the post, so the runnable only carries values and never touches the stream.
     */
    private void handleAction(PacketReader pkt) {
        try {
            DataInputStream in = pkt.openInput();

            float radius = in.readFloat();
            byte slot = in.readByte();

            // прыгаем на поток рендера
            Gdx.app.postRunnable(new SpawnUnitRunnable(this, radius, slot));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Client side of the ping: it sends back the server's time stamp unchanged with the ping value
     * it received, so the server can time the round trip.
     */
    private void sendPingReply(int millis, int replyPing) {
        try {
            PacketWriter pkt = new PacketWriter(14);
            DataOutputStream out = pkt.openOutput();

            out.writeShort(millis);
            out.writeByte(replyPing);

            out.flush();
            connection.handlePacket(pkt);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 7. Reads a skill id, two coordinates and two timing floats, in that order, for
     * FireRunnable.
     */
    private void handleMove(PacketReader pkt) {
        try {
            DataInputStream in = pkt.openInput();

            int skillId = in.readInt();

            float f10 = in.readFloat();
            float f8 = in.readFloat();

            float span = in.readFloat();
            float castLag = in.readFloat();

            // кастуем на поток рендера
            Gdx.app.postRunnable(new FireRunnable(this, skillId, f10, f8, span, castLag));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 6. Reads a slot, two flags and four floats for MoveAbilityRunnable. The field order
     * must match what the sender writes.
     */
    private void handleMoveState(PacketReader pkt) {
        try {
            DataInputStream in = pkt.openInput();

            int slot = in.readInt();
            boolean sendAnim = in.readBoolean();
            boolean spawn = in.readBoolean();

            float f2 = in.readFloat();
            float f4 = in.readFloat();

            float speed = in.readFloat();
            float dur = in.readFloat();

            // кастуем на поток рендера
            Gdx.app.postRunnable(new MoveAbilityRunnable(this, slot, sendAnim, spawn, f2, f4, speed, dur));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 8. Same layout as type 7 (skill id, two coordinates, two timing floats), but handed to
     * CastRunnable.
     */
    private void handleKnock(PacketReader pkt) {
        try {
            DataInputStream in = pkt.openInput();

            int skillId = in.readInt();

            float f10 = in.readFloat();
            float f8 = in.readFloat();

            float castLock = in.readFloat();
            float impactLag = in.readFloat();

            // кастуем на поток рендера
            Gdx.app.postRunnable(new CastRunnable(this, skillId, f10, f8, castLock, impactLag));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 4. Reads a facing index, a float, a position and a flag. Note that MoveToggleRunnable
     * takes the position first, then the facing.
     */
    private void handleDirection(PacketReader pkt) {
        try {
            DataInputStream in = pkt.openInput();

            Creature.Facing dir = readIndexed(in, Creature.Facing.values());

            float casts = in.readFloat();

            float x = in.readFloat();
            float y = in.readFloat();

            boolean ascends = in.readBoolean();

            // отправляем в поток рендера
            Gdx.app.postRunnable(new MoveToggleRunnable(this, x, y, dir, ascends, casts));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 5. Reads a short type code and two floats. The code is passed last to MoveSetRunnable.
     */
    private void handleHit(PacketReader pkt) {
        try {
            DataInputStream in = pkt.openInput();

            short type = in.readShort();

            float radius = in.readFloat();
            float casts = in.readFloat();

            // кастуем на поток рендера
            Gdx.app.postRunnable(new MoveSetRunnable(this, radius, casts, type));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 9. Reads a damage type by index and an amount for SendEffectRunnable. An index out of
     * range drops the packet.
     */
    private void handleEffect(PacketReader pkt) {
        try {
            DataInputStream in = pkt.openInput();

            DamageType hitType = readIndexed(in, DamageType.values());
            int amount = in.readInt();

            // прыгаем на поток рендера
            Gdx.app.postRunnable(new SendEffectRunnable(this, amount, hitType));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 10. The one payload byte is read and ignored. Only the arrival of the packet matters,
     * and it triggers ResetRunnable.
     */
    private void handleAck(PacketReader pkt) {
        try {
            DataInputStream in = pkt.openInput();

            in.readByte();

            Gdx.app.postRunnable(new ResetRunnable(this));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 12. Reads one int and passes it to SelectRunnable.
     */
    private void handleRemove(PacketReader pkt) {
        try {
            DataInputStream in = pkt.openInput();

            int num = in.readInt();

            // кастуем на поток рендера
            Gdx.app.postRunnable(new SelectRunnable(this, num));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the peer's type 1 state packet in the same order buildStatePacket writes it, rebuilds
     * the medal, items, gems and equipment, and posts them to CreateHeroRunnable. If any read
     * fails, nothing is posted.
     */
    private void handleSetup(PacketReader pkt) {
        try {
            DataInputStream in = pkt.openInput();

            int brandId = in.readInt();
            int brandExp = in.readInt();

            // собираем созвездие
            ConstellationInstance brand = new ConstellationInstance(brandId);
            brand.setExperience(brandExp);

            // читаем предметы и их количество
            ArrayList<com.badlogic.gdx.math.Vector2> carriedItems = new ArrayList<>();
            // The count comes from the peer. Each entry is an (id, count) pair rebuilt as a
            // Vector2, as on the sending side.
            int itemCount = in.readInt();
            for ( int i = 0; i < itemCount; i++) {
                carriedItems.add(new com.badlogic.gdx.math.Vector2( in.readInt(), in.readInt()));
            }

            // берем причёску
            String hairName = in.readUTF();

            // считываем инфо о камнях, текущие значения
            HashMap<String, GemSlot> knownGems = new HashMap<>();
            int gemCount = in.readInt();

            // Gems are keyed by mark id so the sockets read later can find them by name. If a mark
            // id repeats, the later gem replaces the earlier one.
            for ( int gemIndex = 0; gemIndex < gemCount; gemIndex++) {
                int templateId = in.readInt();
                String markId = in.readUTF();

                GemSlot info = new GemSlot();
                info.setId(templateId);

                // The number of value strings comes from the local gem template, not from the
                // packet, so both sides must share the same template data.
                int paramCount = info.getTemplate().getParamCount();

                for ( int paramIdx = 0; paramIdx < paramCount; paramIdx++) {
                    info.addValue(in.readUTF());
                }

                knownGems.put(markId, info);
            }

            // читаем информацию о надетых предметах
            ArrayList<EquipmentInstance> equippedItems = new ArrayList<>();

            for ( int slotIndex = 0; slotIndex < 8; slotIndex++) {
                // Always eight slot records, matching the writer. A 0 template id takes up only
                // that one int.
                int templateId = in.readInt();

                // если пусто
                if (templateId == 0) {
                    continue;
                }

                float quality = in.readFloat();

                // An unknown template aborts the whole setup, because the modifier count cannot be
                // known and the rest of the stream could not be aligned.
                EquipmentTemplate template = EquipmentRegistry.getTemplate(templateId);
                if (template == null) {
                    throw new IOException("Unknown equipment template: " + templateId);
                }
                EquipmentInstance item = new EquipmentInstance();
                item.setTemplateId(templateId);

                // прочитываем все модификаторы
                int modifierLimit = template.getStatCount();
                for ( int i = 0; i < modifierLimit; i++) {
                    item.addModifier(in.readUTF());
                }

                // сокеты и камни, если есть
                int holeCount = in.readInt();
                if (holeCount < 0) {
                    throw new IOException("Invalid hole count: " + holeCount);
                }

                item.setHoleCount(holeCount);
                for ( int holeIndex = 0; holeIndex < holeCount; holeIndex++) {
                    String gemName = in.readUTF();
                    // Empty names stand for empty sockets and add nothing. Other names are looked
                    // up in the gem table built above.
                    if (!gemName.equals("")) {
                        item.addGem(knownGems.get(gemName));
                    }
                }

                // Quality was read right after the template id but is set only now, once the item
                // exists.
                item.setQuality(quality);

                // еще один в коллекцию
                equippedItems.add(item);
            }

            // когда все прочитано, отправляем на рендер
            Gdx.app.postRunnable(new CreateHeroRunnable(this, brand, equippedItems, hairName, carriedItems));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 2. Reads a required facing, an optional second facing and a position for
     * MoveAndFireRunnable.
     */
    private void handleSkill(PacketReader pkt) {
        try {
            DataInputStream in = pkt.openInput();

            Creature.Facing dir = readIndexed(in, Creature.Facing.values());

            // второе направление, индекс вне диапазона означает его отсутствие
            byte friendsCount = in.readByte();

            Creature.Facing friends = null;

            // Unlike readIndexed, an out-of-range byte here is not an error. It leaves the second
            // facing null, so the sender can use -1 for "none".
            if (friendsCount >= 0 && friendsCount < Creature.Facing.values().length) {
                friends = Creature.Facing.values()[friendsCount];
            }

            float x = in.readFloat();
            float y = in.readFloat();

            Gdx.app.postRunnable(new MoveAndFireRunnable(this, x, y, dir, friends));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 3. Reads a facing and a position for MoveRunnable.
     */
    private void handleRelease(PacketReader pkt) {
        try {
            DataInputStream in = pkt.openInput();

            Creature.Facing dir = readIndexed(in, Creature.Facing.values());

            float x = in.readFloat();
            float y = in.readFloat();

            Gdx.app.postRunnable(new MoveRunnable(this, x, y, dir));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 14, handled differently by role. The server measures the ping from its own stamp, and
     * the client takes the server's figure and echoes the packet back.
     */
    private void handlePong(PacketReader pkt) {
        try {
            DataInputStream in = pkt.openInput();

            short otherPing = in.readShort();
            int reply = in.readByte();

            if (role == Role.Server) {
                String milliseconds = String.valueOf(System.currentTimeMillis());

                int pongTime = Integer.parseInt(milliseconds.substring(9));
                // Half the round trip, in milliseconds. For example, a stamp of 1200 returning at
                // 1260 gives (1260 - 1200) / 2 = 30, shown as "30ms  Good". If the four-digit
                // remainder wraps between send and reply, the result is negative and the label
                // shows "lost...".
                ping = (pongTime - otherPing) / 2;

                // Capped at 255 because sendPing sends it as a single byte.
                if (ping > 255) {
                    ping = 255;
                }
            } else {
                // The client does not time anything itself. It shows the server's figure and
                // returns the stamp unchanged.
                ping = reply;
                sendPingReply(otherPing, reply);
            }

            if (ping < 0) {
                pingLabel.setText("lost...");
            } else {
                // Bands: under 18 is Best, under 50 Good, under 90 Medium, and anything else Bad.
                String quality = "Bad";
                if (ping < 18) {
                    quality = "Best";
                } else if (ping < 50) {
                    quality = "Good";
                } else if (ping < 90) {
                    quality = "Medium";
                }

                pingLabel.setText( ping + "ms  " + quality);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the arena HUD: two stat panels, the leave button and the ping label. It uses ownUnit,
     * so the local hero must exist before this runs.
     */
    @Override
    public void initLevel() {
        // Заводим музыку
        SoundPlayer.playArenaMusic();

        // Добавляем табло статов на арену
        TextField.TextFieldStyle lStyle = new TextField.TextFieldStyle();

        lStyle.font = GameAssets.getInstance().getFont16();
        lStyle.fontColor = Color.WHITE;

        // The stat panels ignore touch so they never block the leave button or the stage under
        // them. They are filled and shown only on a key press in tickLevel.
        leftStatus = new TextArea( "", lStyle);
        leftStatus.setTouchable(Touchable.disabled);
        leftStatus.setSize(200.0F, 380.0F);
        leftStatus.setPosition(25.0F, 20.0F);
        getStage().addActor(leftStatus);

        rightStatus = new TextArea("", lStyle);
        rightStatus.setTouchable(Touchable.disabled);
        rightStatus.setSize(200.0F, 380.0F);
        rightStatus.setPosition(300.0F, 20.0F);
        getStage().addActor(rightStatus);

        // A fresh arena hero gets 12 skill points in onHeroCreated, so the skill panel opens at
        // once for spending them.
        if (ownUnit.getStats2().getSkillPoints() > 0) {
            toggleSkillPanel();
        }

        // Добавляем кнопку выхода
        Label.LabelStyle textStyle = new Label.LabelStyle(GameAssets.getInstance().getFont16(), Color.WHITE);

        leaveButton = new TextPrompt( "button", "padselect", "ESC");
        leaveButton.setText(TextDb.getText("LEAVE"));
        leaveButton.setPosition(40.0F, 30.0F);
        getStage().addActor(leaveButton);

        // Clicks on the leave button go through EventStage, which gets this match and the button.
        leaveButton.addListener(new EventStage(this, leaveButton));

        // Размещаем индикатор пинга
        pingLabel = new Label("", textStyle);
        pingLabel.setPosition(30.0F, 15.0F);
        getStage().addActor(pingLabel);
    }

    /**
     * Per-frame loop. The server pings, a running countdown is advanced, a death ends the round,
     * and the stats, auto-play and leave keys are polled.
     */
    @Override
    public void tickLevel() {
        // сервер пингует раз в 5 секунд
        if (role == Role.Server && enemyUnit != null) {
            long curTime = System.currentTimeMillis();

            // Only the server starts pings, and only once an enemy exists. The client just answers
            // in handlePong.
            if (curTime - pingSentTime >= 5000L) {
                sendPing();
            }
        }

        if (countdown > 0) {
            countdown--;

            // While counting down, even ticks call resumeGame and odd ticks call setPaused(false),
            // so the world runs through the whole countdown.
            if (countdown % 2 == 0) {
                resumeGame();
            } else {
                setPaused(false);
            }

            // beginRound heals both heroes in this same tick, before the death checks below, so
            // the losing hero is not counted dead again.
            if (countdown <= 0) {
                countdown = 0;
                setPaused(false);

                // начинаем раунд
                beginRound();
            }
        }

        // Checked only when no countdown runs, so one death gives exactly one win. The enemy is
        // checked first, so if both are dead in the same tick, only the local side scores.
        if (countdown == 0 && enemyUnit != null && enemyUnit.isDead()) {
            setPaused(false);

            // противник погиб, раунд за нами
            ownUnit.stopUpdateEffect();
            ownUnit.getStats2().clearEffects();
            ownUnit.stopMotion();

            // 120 ticks of countdown before beginRound starts the next round.
            countdown = 120;
            leftWins++;

            PlayerData player = PlayerData.getInstance();
            // A win adds one to player record 15, and the records are saved at once.
            player.setRecordValue( 15, player.getRecord( 15) + 1);
            player.saveRecords();
        } else if (countdown == 0 && ownUnit != null && ownUnit.isDead()) {
            refreshHud();
            setPaused(false);

            // наш боец погиб, раунд за противником
            enemyUnit.stopUpdateEffect();
            enemyUnit.stopMotion();
            enemyUnit.getStats2().clearEffects();

            countdown = 120;
            rightWins++;
        }

        // Просматриваем статистики участников боя
        if (KeyState.isKeyJustPressed(93)) {
            leftStatus.setText(ownUnit.getStats2().describeStats());
            rightStatus.setText(enemyUnit == null ? "" : enemyUnit.getStats2().describeStats());

            leftStatus.setVisible(!leftStatus.isVisible());
            rightStatus.setVisible(!rightStatus.isVisible());
        } else if (KeyState.isKeyJustPressed(133)) {
            // Автоматическое управление игроком
            if (ownUnit.getBehavior() instanceof ChaseAi) {
                // Key 133 switches auto-play off when it is on, handing control back to the
                // player.
                ownUnit.setBehavior(new PlayerController(ownUnit));
            } else {
                // Otherwise a ChaseAi takes over the hero with these fixed tuning values.
                ChaseAi aiBrain = new ChaseAi(ownUnit, 0.2F, 0.5F, true, true, 20.0F, 2.0F);

                CopyOnWriteArrayList<Skill> abilities = ownUnit.getSkillEffects();
                for ( int slotIdx = 0; slotIdx < abilities.size(); slotIdx++) {
                    Skill activeAbility = abilities.get(slotIdx);

                    // Only skills whose template is marked auto-cast are given to the AI. Each is
                    // registered by its index in the hero's skill list, with the same 5.0 and 0.3
                    // settings.
                    if (SkillRegistry.getTemplate(activeAbility.getSkillId()).isAutoCast()) {
                        aiBrain.addAbility(new AbilityConfig( slotIdx, 5.0F, 0.3F));
                    }
                }

                ownUnit.setBehavior(aiBrain);
            }
        }

        // Key 131, or SELECT on an active gamepad, leaves the arena through shutdown.
        if (KeyState.isKeyJustPressed(131) || Input.isActive() && Input.isPressed( GamepadButton.SELECT)) {
            shutdown();
        }
    }

    /**
     * Subclasses build the networked world here, such as the session and the role, which the base
     * class only reads.
     */
    public abstract void initWorld();

    /**
     * While busy (an address being typed, a match being searched), the world is paused; it goes
     * on when the dialog closes or the round starts.
     */
    final void setBusy(boolean busy) {
        if (busy) {
            setPaused(true);
        } else {
            resumeGame();
        }
    }

    /**
     * Closing a dialog ends the busy state, so the world resumes.
     */
    final void closeDialog() {
        setBusy(false);
    }

    /** Run when the round banners are done: play goes on, with the healed heroes on the HUD. */
    final void refresh() {
        setBusy(false);
        refreshHud();
    }

    /**
     * Lets code outside this class turn a tile index into a world coordinate through the protected
     * tileToWorld.
     */
    final float cellToWorld(int cell) {
        return tileToWorld(cell);
    }

    /**
     * Builds the local arena hero from the active medal and player data. It starts at tile (20,
     * 23) until beginRound moves it to its role's row.
     */
    @Override
    public Hero createHero(PathGrid map) {
        // The 12 passed here matches the 12 skill points given in onHeroCreated.
        Hero2 stats = new Hero2( 12, PlayerData.getInstance().getActiveMedal(), PlayerData.getInstance());
        Hero caster = new Hero( stats, this, "hero.sprite", "hero.png", tileToWorld(20), tileToWorld(23));
        caster.side = Creature.Faction.PLAYER;
        caster.setTeam( 1);
        caster.setElite(true);

        return caster;
    }

    /**
     * Loads the arena definition and tiled map. It keeps both in fields and returns the map as the
     * path grid the stage uses.
     */
    @Override
    public PathGrid createMap(Stage stage, OrthographicCamera camera) {
        // Загружаем карту арены
        MapDefine mapDef = MapDefine.load("maps/MapArenaDefine.xml");

        arenaDefinition = new MapNode( MapNode.NodeType.FIGHT, mapDef);
        arena = new LevelMap( arenaDefinition);

        arena.setLightsEnabled(false);
        // Lights are turned off on the map before loading. Arena lighting is set up later in
        // initWorldObjects.
        arena.loadMap("maps/arenanew.tmx", "");

        return arena;
    }

    /**
     * As soon as the link is up, the local state goes to the peer so it can build this side's
     * hero.
     */
    @Override
    public void onConnected() {
        connection.handlePacket(buildStatePacket());
    }

    /**
     * Set-up for the local hero: equipped item stats are collected, hair and animation are synced,
     * and skill levels are cleared so the hero starts the arena with 12 fresh points.
     */
    @Override
    public void onHeroCreated(Hero caster) {
        ownUnit = caster;
        PlayerData player = PlayerData.getInstance();
        Hero2 stats = caster.getStats2();
        player.collectEquipped(stats);
        caster.setHairStyle(player.getHairName());
        caster.syncAnimation();
        player.clearSkillLevels();
        stats.setSkillPoints(12);
    }

    /**
     * The map must be the LevelMap returned by createMap, since it is cast back here to attach its
     * lights.
     */
    @Override
    public void initWorldObjects(PathGrid map, World world, box2dLight.RayHandler lights, box2dLight.PointLight light) {
        // освещение арены
        ((LevelMap) map).attachLights(this, lights);
        // A dim grey ambient light, plus an x-ray gray point light with a distance of 15.
        lights.setAmbientLight(0.4F, 0.4F, 0.4F, 1.0F);
        light.setXray(true);
        light.setDistance(15.0F);
        light.setColor(Color.GRAY);
    }

    /**
     * Entry point for every incoming packet. It logs the type, then sends it to its handler by
     * type. Unknown types are ignored.
     */
    @Override
    public void onPacket(PacketReader pkt) {
        // Keeps the digits from the ninth to the third-last of the millisecond time, a 100 ms
        // counter that wraps every 100 seconds, used only in the log line.
        String tmp = String.valueOf(System.currentTimeMillis());
        tmp = tmp.substring(8, tmp.length() - 2);

        System.out.println("\ufffd\u0575\ufffd\ufffd\ufffd\ufffd\ufffd:" + pkt.getType() + " -" + tmp);

        // Before a peer exists, only the setup packet is accepted. Input for a hero that has not
        // been built yet is dropped.
        if (peer == null && pkt.getType() != 1) {
            return;
        }

        switch( pkt.getType()) {
            case 1:
                handleSetup(pkt);
                break;
            case 2:
                handleSkill(pkt);
                break;
            case 3:
                handleRelease(pkt);
                break;
            case 4:
                handleDirection(pkt);
                break;
            case 5:
                handleHit(pkt);
                break;
            case 6:
                handleMoveState(pkt);
                break;
            case 7:
                handleMove(pkt);
                break;
            case 8:
                handleKnock(pkt);
                break;
            case 9:
                handleEffect(pkt);
                break;
            case 10:
                handleAck(pkt);
                break;
            case 11:
                handleSpawn(pkt);
                break;
            case 12:
                handleRemove(pkt);
                break;
            case 13:
                handleAction(pkt);
                break;
            case 14:
                handlePong( pkt);
                break;
            default:
                break;
        }
    }

    /**
     * Outgoing game packets go straight to the session. It must be connected first.
     */
    public void send(PacketWriter pkt) {
        connection.handlePacket(pkt);
    }

    /**
     * Resets scores, round count and ping, clears the ping label, and goes back to Offline.
     */
    @Override
    public void onDisconnected() {
        roundCount = 0;
        leftWins = 0;
        rightWins = 0;

        pingSentTime = 0L;
        ping = 0;

        pingLabel.setText("");

        role = Role.Offline;

        // The enemy's controller is cleared before it is queued for removal, so it stops acting.
        // An enemy already at zero HP is left where it is.
        if (enemyUnit != null && enemyUnit.getStats2().getHp() > 0.0F) {
            enemyUnit.setBehavior((Controller) null);
            queueRemoval( enemyUnit);
        }
    }

    @Override
    public void setupMap(PathGrid map) {}

    /**
     * Offline is the state before connecting and after a disconnect. Server and Client choose
     * start rows and who times the ping.
     */
    public enum Role {
        Offline, Server, Client
    }
}
