/*
 * Runs an NPC's conversation as a sensor box that follows its creature: a player hero walking in
 * starts the talk, and walking out ends it. The attached NpcBehavior fills the parallel lines and
 * choices lists in loadText, picks the opening line in begin, and reacts to each answer in
 * onChoice, which advance calls. update reveals the current line two characters per tick into
 * shownText, then waits typeDelay before isTextComplete, and so isActive, reports true. render
 * draws an availability marker over the head when idle, or the speech bubble and key hints while
 * talking. The other public methods are actions and queries the behaviours call on this dialog.
 */
package app.npc.dialog;

import ai.ChaseAi;
import ai.Controller;
import app.battle.net.MultiplayerMenuScreen;
import app.battle.net.RoleSelectScreen;
import app.constellation.ConstellationInstance;
import app.core.Config;
import app.core.GameApp;
import app.core.GameAssets;
import app.core.SoundPlayer;
import app.core.TextDb;
import app.dungeon.map.Chest;
import app.effect.Geometry;
import app.entity.Creature;
import app.entity.Hero;
import app.equipment.EquipmentInstance;
import app.equipment.EquipmentRegistry;
import app.gem.GemRegistry;
import app.input.Input;
import app.mission.MissionList;
import app.skilltree.FusionMenu;
import app.core.PlayerData;
import app.skilltree.ShopPanel;
import app.skilltree.SkillShop;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import game.arena.ArenaScene;
import game.arena.ArenaScreen;
import game.arena.BattleStage;
import game.arena.CampsiteStage;
import game.arena.ContactCallback;
import game.arena.Effect;
import game.arena.EquipmentPickup;
import game.arena.GoldCoinPickup;
import game.arena.PhysicsEntity;
import ui.reward.RewardType;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import java.util.ArrayList;

public class NpcDialog extends PhysicsEntity
        implements Effect, ContactCallback {

    /**
     * Hero last seen entering the box; advance hands it to the behaviour when a confirm key
     * reopens a closed talk.
     */
    private Hero player;
    /**
     * Wait after a line is fully shown before it counts as complete: setLine sets 0.3 and update
     * removes 0.05 per tick once every character is out, so J/K stay ignored for about six ticks.
     */
    private float typeDelay;

    private String text;          // NPC 名称
    private int lineIndex;          // 当前正在显示的对话行索引
    private boolean talking;        // 是否处于对话状态
    /**
     * Seconds since the last typewriter step, fed by frame delta time.
     */
    private float typeTimer;
    /**
     * Behaviour that supplies the lines, chooses the opening line and answers each choice;
     * package-private so behaviours in this package share it.
     */
    NpcBehavior ai;
    private TextureRegion dialogBox;     // 对话框背景图像
    private TextureRegion dialogBoxAr;   // 对话框的箭头部分
    private TextureRegion keyJump;       // 键盘 J 键提示图
    private TextureRegion keyConfirm;    // 键盘 K 键提示图
    private TextureRegion padA;          // 手柄A键提示图（确认）
    private TextureRegion padB;          // 手柄B键提示图（关闭）
    private BitmapFont f1;     // 16号字体（对话文本）
    private BitmapFont f2;     // 24号字体（头顶提示）
    /**
     * addLine always appends to lines and choices together, so index i in both describes the same
     * line and lineIndex indexes both.
     */
    private ArrayList<String> lines;
    private ArrayList<ChoiceType> choices;
    private PlayerData gameData;
    /**
     * Never drawn; used only to measure the width of the last shown row in the dialog font.
     */
    private Label label;
    /**
     * Characters of the current line revealed so far, from 0 up to the line's length.
     */
    private int charIndex;
    /**
     * Revealed text with inserted line breaks, trimmed by update to at most three rows.
     */
    private String shownText;
    /**
     * Creature the box follows; freeze, skill, group, aggro and chase actions all act on it.
     */
    private Creature creature;

    /**
     * 构建 NPC 对话实体，初始化碰撞体与 NPC 状态机。
     *
     * @param world 所在战斗世界
     * @param c 绑定的 Creature 引用
     * @param ai 使用的 {@link NpcBehavior} 实现
     * @param scale 碰撞盒尺寸缩放系数
     */
    public NpcDialog(BattleStage world, Creature c, NpcBehavior ai, float scale) {
        super(world);

        // 设置状态机和角色引用
        this.ai = ai;
        creature = c;
        // attach runs before loadText at the end of the constructor, so the behaviour already
        // holds this dialog when it calls setText and addLine.
        ai.attach(this);

        // 创建动态刚体，位置对齐创建者
        BodyDef bd = new BodyDef();
        bd.type = BodyDef.BodyType.DynamicBody;
        bd.position.set(c.getX(), c.getY());

        // 配置碰撞形状与物理参数
        PolygonShape shape = new PolygonShape();
        // setAsBox takes half sizes: with scale 1 the box reaches 50/30 ≈ 1.67 units sideways and
        // 35/30 ≈ 1.17 units up and down, the same 30 pixels per unit render uses.
        shape.setAsBox(50f * scale / 30f, scale * 35f / 30f);

        FixtureDef props = new FixtureDef();
        props.shape = shape;
        props.density = 1;
        props.friction = 0.5f;
        props.restitution = .2f;
        // A sensor reports contacts without pushing bodies, so the hero walks through the NPC to
        // start and end the talk.
        props.isSensor = true;

        createBody(bd, props);

        // 加载 UI 资源
        TextureAtlas icon = GameAssets.getInstance().getAtlas("ui.pack");
        dialogBox = icon.findRegion("dialog");
        dialogBoxAr = icon.findRegion("dialogar");
        keyJump = icon.findRegion("keyj");
        keyConfirm = icon.findRegion("keyk");
        padA = icon.findRegion("padas");
        padB = icon.findRegion("padbs");


        f1 = GameAssets.getInstance().getFont16();
        f2 = GameAssets.getInstance().getFont24();


        // 初始化文本与状态
        lines = new ArrayList<String>();
        // Both lists must exist before loadText below, which appends to them.
        choices = new ArrayList<ChoiceType>();

        gameData = PlayerData.getInstance();

        Label.LabelStyle s = new Label.LabelStyle();
        s.font = f1;
        // The style uses f1 so widths measured on the label match the dialog text drawn with f1.
        label = new Label("", s);

        charIndex = 0;
        shownText = "";

        // 让状态机加载默认文本
        ai.loadText();
    }

    /**
     * 重新加载任务列表。
     */
    private void resetScene() {
        // Level info can be null; then nothing reloads.
        MissionList levelInfo = getWorld().getLevelInfo();
        if (levelInfo != null)
            levelInfo.reload();
    }

    /**
     * 打开商店窗口。
     */
    public void openInventory() {
        // Outside a campsite the shop panel is not opened.
        if (creature.getWorld() instanceof CampsiteStage) {
            CampsiteStage Siteworld = (CampsiteStage) creature.getWorld();
            Siteworld.openMenu(new ShopPanel(Siteworld));
        }


    }

    /**
     * 打开英雄技能商店。
     */
    public void openShop() {
        BattleStage world = creature.getWorld();
        world.openMenu(new SkillShop(world));
    }

    /**
     * 启用角色身上绑定的追击 AI。
     */
    public void lockMovement() {
        Controller behavior = creature.getBehavior();
        // Only a ChaseAi controller is toggled; any other controller, or none, is left as it is.
        if (behavior != null && behavior instanceof ChaseAi)
            ((ChaseAi) behavior).setEnabled(true);
    }

    /**
     * 停用角色身上绑定的追击 AI。
     */
    public void unlockMovement() {
        Controller behavior = creature.getBehavior();
        if (behavior != null && behavior instanceof ChaseAi)
            ((ChaseAi) behavior).setEnabled(false);
    }

    /**
     * 清除玩家随机任务并刷新任务列表。
     */
    public void saveProgress() {
        PlayerData.getInstance().clearRandMission();
        resetScene();
    }

    /**
     * 解除角色冻结。
     */
    public void exitLevel() {
        creature.unfreeze();
    }

    /**
     * 刷新任务列表的全部状态。
     */
    public void notifyQuestUpdated() {
        MissionList info = getWorld().getLevelInfo();
        if (info != null)
            info.refreshAll();
    }

    /**
     * 在当前位置生成一个关闭的宝箱。
     *
     * @param lootBonus 可选的掉落加成
     */
    public void closeAfter(float lootBonus) {
        Chest c = new Chest(Chest.ChestState.CLOSED, getWorld(), getX(), getY());

        // A bonus of exactly 0 skips setDropBonus, so the chest keeps its own default.
        if (lootBonus != 0)
            c.setDropBonus(lootBonus);

        getWorld().addEntity(c);
    }

    /**
     * 从背包中消耗指定数量的物品。
     *
     * @param id 装备模板 ID
     * @param count 消耗数量
     */
    public void addStat(int id, int count) {
        gameData.consumeBackpack(id, count);
    }

    // 生成模板为 id 的装备，并作为掉落物放到当前位置
    public void showEffect(int id, boolean isUpgrade, float offset) {
        // The rolled item drops as a pickup at the box centre, which update keeps on the creature.
        EquipmentInstance et = EquipmentRegistry.rollEquipment(id, isUpgrade, offset);
        EquipmentPickup p = new EquipmentPickup(getWorld(), et, getX(), getY());
        getWorld().addEntity(p);
    }

    /**
     * 开始与玩家对话。
     *
     * @param player 对话的玩家角色
     */
    public void begin(Hero player) {
        // Does not reset the typewriter; behaviours call setLine first to choose the opening line.
        // The hero targets the creature until onContactBegin clears it.
        talking = true;
        player.setTarget(creature);
    }

    /**
     * 在营地中打开竞技场场景。
     *
     * @param type 竞技场类型
     * @param id 传递给场景的参数 ID
     */
    public void startBattle(ArenaScene.ArenaMode type, int id) {
        // The arena scene is only opened from a campsite; elsewhere the call does nothing.
        if (creature.getWorld() instanceof CampsiteStage) {
            CampsiteStage Siteworld = (CampsiteStage) creature.getWorld();

            SlotListener scene1 = new SlotListener(this, id);
            ArenaScene scene = new ArenaScene(Siteworld, type, id, scene1);

            GameApp.instance.showScene(scene);

        }
    }

    /**
     * 玩家接触时结束对话并清除其目标。
     *
     * @param other 接触的实体
     * @param fa 当前夹具
     * @param fb 对方夹具
     */
    @Override
    public void onContactBegin(PhysicsEntity other,
                               Fixture fa, Fixture fb) {
        // Runs when the hero leaves the box: talking is cleared before endTalk, so endTalk only
        // resets the typewriter and does not restart the behaviour.
        if (other instanceof Hero) {
            Hero h = (Hero) other;

            if (h.side == Creature.Faction.PLAYER) {
                talking = false;
                endTalk(h);
                h.setTarget(null);
            }
        }
    }

    /**
     * 渲染 NPC 对话框或头顶提示。
     *
     * @param batch 批处理渲染器
     */
    @Override
    public void render(Batch batch) {
        BitmapFont font;

        //头顶提示
        if (!talking) {
            // NONE has an empty label, so the idle NPC draws nothing.
            if (ai.getAvailability() == Availability.NONE)
                return;


            // World position to screen pixels at 30 per unit, measured from the centre of the
            // default screen; the -12 and +110 shift the marker above the head.
            float dx = Config.defaultWidth / 2
                    - (getWorld().getViewWidth() - getX()) * 30f - 12;
            float dy = Config.defaultHeight / 2
                    - (getWorld().getViewHeight() - getY()) * 30f + 110;

            // Four black copies offset one pixel diagonally outline the marker before the coloured
            // copy is drawn on top.
            f2.setColor(Color.BLACK);
            f2.draw(batch, ai.getAvailability().label, dx - 1, dy - 1);
            f2.draw(batch, ai.getAvailability().label, dx - 1, dy + 1);
            f2.draw(batch, ai.getAvailability().label, dx + 1, dy - 1);
            f2.draw(batch, ai.getAvailability().label, dx + 1, dy + 1);
            f2.setColor(ai.getAvailability().icon);
            f2.draw(batch, ai.getAvailability().label, dx, dy);
            font = f2;
        }else {

            float dx = Config.defaultWidth / 2
                    - (getWorld().getViewWidth() - getX()) * 30f;
            float dy = Config.defaultHeight / 2
                    - (getWorld().getViewHeight() - getY()) * 30f;

            float wx = dx;
            float wy = dy;

            // The bubble sits 70 px left and 60 px up, lifted again by the arrow height less 2 so
            // it meets the arrow drawn at wy + 60.
            dx -= 70;
            dy += 60;

            // 对话框
            dy += dialogBoxAr.getRegionHeight() - 2;
            batch.draw(dialogBox, dx, dy);
            batch.draw(dialogBoxAr, wx, wy + 60);

            // NPC 名称与当前文本
            dx += 12;
            // Text starts 12 px inside the box's left and top edges; the name goes first, the
            // revealed text one 20 px row below.
            dy += dialogBox.getRegionHeight() - 12;

            f1.setColor(Color.BLUE);
            f1.draw(batch, text, dx, dy);

            f1.setColor(Color.BLACK);
            f1.draw(batch, shownText, dx, dy - 20);

            f1.setColor(Color.WHITE);
            int len = lines.get(lineIndex).length();

            // Key hints wait only for the last character; typeDelay is not checked here.
            if (charIndex < len)
                return;

            float x = wx;
            float y = wy;

            // 按键提示图标
            if (choices.get(lineIndex) == ChoiceType.NEXT) {
                // A pad icon is used when Input reports an active pad or the host has no keyboard;
                // otherwise the J key image.
                batch.draw(Input.isActive() || !GameApp.host.hasKeyboard()? padA : keyJump,
                        x + 194, y + 83);

                x += 222;
                y += 100;
                f1.setColor(Color.GRAY);
                f1.draw(batch, TextDb.getText("NEXT"), x, y);
            } else if (choices.get(lineIndex) == ChoiceType.EXIT) {
                batch.draw(Input.isActive() || !GameApp.host.hasKeyboard() ? padA : keyJump,
                        x + 194, y + 83);

                x += 222;
                y += 100;
                f1.setColor(Color.GRAY);
                f1.draw(batch, TextDb.getText("CLOSE"), x, y);
            } else if (choices.get(lineIndex) == ChoiceType.ASK) {
                // ASK shows two hints: confirm on the left labelled ACCEPT, and pad B or the K key
                // on the right labelled CLOSE.
                batch.draw(Input.isActive() || !GameApp.host.hasKeyboard() ? padA : keyJump,
                        x + 105, y + 83);
                batch.draw(Input.isActive() || !GameApp.host.hasKeyboard() ? padB : keyConfirm,
                        x + 200, y + 83);

                x += 130;
                y += 100;
                f1.setColor(Color.GRAY);
                f1.draw(batch, TextDb.getText("ACCEPT"), x, y);

                x += 95;
                f1.draw(batch, TextDb.getText("CLOSE"), x, y);
            } else
                return;


            font = f1;

        }

        // Leaves the font white; reached after the marker or after the key hints.
        font.setColor(Color.WHITE);
    }

    /**
     * 向对话队列追加一行文本与其推进类型。
     *
     * @param line 对话文本，可带 [ask] 或 [next] 后缀
     */
    public void addLine(String line) {
        // Example: "Come here[next]" stores "Come here" with NEXT and "Deal?[ask]" stores "Deal?"
        // with ASK; 5 and 6 are the suffix lengths, and any other line is EXIT.
        if (line.endsWith("[ask]")) {
            lines.add(line.substring(0, line.length() - 5));
            choices.add(ChoiceType.ASK);
        } else if (line.endsWith("[next]")) {
            lines.add(line.substring(0, line.length() - 6));
            choices.add(ChoiceType.NEXT);
        } else {
            lines.add(line);
            choices.add(ChoiceType.EXIT);
        }
    }

    /**
     * NPC 实体始终保持可交互。
     */
    @Override
    public boolean getAvailability() {
        // Returns true whatever marker the behaviour's Availability reports.
        return true;
    }

    /**
     * 在当前位置生成指定数量的金币。
     *
     * @param count 掉落数量
     */
    public void onLeave(int count) {
        // A count of zero or less spawns no coins.
        for (int i = 0; i < count; i++) {
            GoldCoinPickup c = new GoldCoinPickup(
                    getWorld(), getX(), getY());
            getWorld().addEntity(c);
        }
    }

    /**
     * 写入玩家记录值并保存。
     *
     * @param id 记录 ID
     * @param count 要写入的值
     */
    public void setStat(int id, int count) {
        gameData.setRecordValue(id, count);
        gameData.saveRecords();

        // The mission list is reloaded only in a campsite, after the record is saved.
        if (getWorld() instanceof CampsiteStage) {
            getWorld().getLevelInfo().reload();
        }
    }

    /**
     * 重置打字机状态，若仍在对话则让状态机重新开始。
     *
     * @param hero 发起对话的玩家角色
     */
    public void endTalk(Hero hero) {
        charIndex = 0;
        lineIndex = 0;
        shownText = "";

        if (talking)
            ai.begin(hero);
    }

    /**
     * 记录接触的玩家，刷新任务并让状态机开始对话。
     *
     * @param other 接触的实体
     * @param fa 当前夹具
     * @param fb 对方夹具
     */
    @Override
    public void onContactEnd(PhysicsEntity other,
                             Fixture fa, Fixture fb) {
        if (other instanceof Hero) {
            Hero h = (Hero) other;

            // Hero entering: it is stored, quests refresh so the behaviour reads current records,
            // then the behaviour picks the opening line and starts the talk.
            if (h.side == Creature.Faction.PLAYER) {
                player = h;
                notifyQuestUpdated();
                ai.begin(player);
                return;
            }
        }
        // Other bodies (a coin, an enemy) entering the box leave the hero who stands in it.
        if (!(other instanceof Hero))
            return;

        // Reached only for a Hero whose side is not PLAYER.
        player = null;

    }

    public void setText(String text) {
        this.text = text;
    }

    // The two contact bodies above carry each other's names: the hero stepping into the box starts
    // the talk (onContactEnd's body) and stepping out ends it (onContactBegin's body).
    @Override
    public void beginContact(PhysicsEntity other, Fixture fa, Fixture fb) {
        onContactEnd(other, fa, fb);
    }

    @Override
    public void endContact(PhysicsEntity other, Fixture fa, Fixture fb) {
        onContactBegin(other, fa, fb);
    }

    // update() keeps the box on its creature with setPosition, which on an entity pushes the body
    // (a force); the box is placed instead, or it drifts away from its creature.
    @Override
    public void setPosition(float x, float y) {
        moveTo(x, y);
    }

    // Creature.triggerSkill lets J/K answer only an "active" dialog: one whose line is fully shown
    // (else one held key would run through every line).
    @Override
    public boolean isActive() {
        return isTextComplete();
    }

    /**
     * 依据当前对话状态推进到下一行予以响应。
     *
     * @param enter 是否为确认键（true 表示确认）
     * @return 状态结果（用于状态机逻辑）
     */
    public boolean advance(boolean enter) {
        // Choice of the line being answered, read before the behaviour moves lineIndex.
        ChoiceType c = choices.get(lineIndex);

        if (enter && !talking && c != ChoiceType.EXIT) {
            talking = true;
            charIndex = 0;
            lineIndex = 0;
            shownText = "";

            return ai.begin(player);
        }

        // EXIT lines and declined ASK lines close the talk before the behaviour reacts; a
        // behaviour that then calls begin reopens it.
        if (c == ChoiceType.EXIT || (choices.get(lineIndex) == ChoiceType.ASK && !enter))
            talking = false;

        return ai.onChoice(lineIndex, enter);
    }

    /** Same as {@link #advance(boolean)}. */
    public boolean trigger(boolean enter) {
        return advance(enter);
    }

    /**
     * 赋予玩家一颗指定等级的宝石，并同步世界事件。
     *
     * @param level 宝石等级
     */
    public void grantGem(int level) {
        gameData.addGem(GemRegistry.createGem(level));
        this.getWorld().logEvent(RewardType.GET_GEM, level, null);
    }

    /**
     * 为玩家开始随机任务，并刷新任务列表。
     *
     * @param type 任务类型
     * @param id 任务 ID
     */
    public void applyReward(int type, int id) {
        PlayerData.getInstance().startRandMission(type, id);
        resetScene();
    }

    /**
     * 设置竞技场难度并切换到竞技场画面。
     *
     * @param enabled 是否开启困难模式
     */
    public void triggerChange(boolean enabled) {
        // Hard mode is set on ArenaScreen before the new screen is created.
        ArenaScreen.setHardMode(enabled);
        GameApp.instance.setScreen(new ArenaScreen());
    }

    /**
     * 增加玩家金币余额。
     *
     * @param value 变化值
     */
    public void addGold(int value) {
        // Reads the current balance and writes the sum; a negative value lowers it.
        gameData.setGold(getGold() + value);
    }

    /**
     * 给予玩家指定技能卷轴并保存。
     *
     * @param id 技能卷轴 ID
     */
    public void grantSkillScroll(int id) {
        gameData.addSkillScroll(id);
        gameData.saveSkillScrolls();
        this.getWorld().logEvent(RewardType.GET_SKILL_SCROLL, id, null);
    }

    /**
     * 开启竞技场英雄阵容选择窗口。
     *
     * @param id 传递给场景的参数 ID
     */
    public void startHeroSelect(int id) {
        startBattle(ArenaScene.ArenaMode.HERO, id);
    }

    /**
     * 重新定位对话行索引并重置打字机状态。
     *
     * @param lineId 行索引
     */
    public void setLine(int lineId) {
        lineIndex = lineId;
        charIndex = 0;
        shownText = "";
        // At 0.05 per tick, 0.3 gives about six ticks of wait once the line is complete.
        typeDelay = .3f;
    }

    /**
     * 更改角色所属分组并通知世界。
     *
     * @param id 新分组
     */
    public void changeStage(int id) {
        // The old group is read before setGroup, so the world is told both groups.
        int group = creature.getGroup();
        creature.setGroup(id);

        getWorld().updateEnemyCount(group, id);
    }

    /**
     * 统计玩家拥有的指定装备数量。
     *
     * @param id 装备 ID
     * @return 当前数量
     */
    public int getStat(int id) {
        return gameData.countEquipment(id);
    }

    /**
     * 检查玩家是否拥有指定技能卷轴。
     *
     * @param id 技能卷轴 ID
     * @return true 表示已拥有
     */
    public boolean hasFlag(int id) {
        return gameData.hasSkillScroll(id);
    }

    /**
     * 读取玩家的指定记录值。
     *
     * @param id 记录 ID
     * @return 记录值
     */
    public int getItemCount(int id) {
        return gameData.getRecord(id);
    }

    /**
     * 更新 NPC 对话显示（打字机）。
     */
    @Override
    public void update() {
        super.update();
        setPosition(creature.getX(), creature.getY());

        // 如果未处于对话状态，直接退出
        if (!talking)
            return;

        // 累计计时器
        typeTimer += Gdx.graphics.getDeltaTime();

        // 每隔 1/20 秒显示接下来的两个字符
        if (typeTimer >= 1f / 20f) {
            // Reset to zero rather than carried over, so at most one step runs per frame and a
            // slow frame still reveals only two characters.
            typeTimer = 0;

            int len = lines.get(lineIndex).length();
            if (charIndex < len) {
                int start = charIndex;
                charIndex += 2;
                // Clamped to the line length: a 5-character line goes 0, 2, 4, 5 over three ticks.
                charIndex = charIndex >= len ? len : charIndex;

                // Only the row after the last break is measured; substring(n) keeps the break
                // character itself.
                int n = shownText.lastIndexOf("\n");
                if (n == -1)
                    label.setText(shownText);
                else {
                    label.setText(shownText.substring(n, shownText.length()));
                }

                boolean newLine = false;

                // Once that row reaches 280 px, the new characters start a new row, and a leading
                // space on them is dropped.
                if (label.getPrefWidth() >= 280) {
                    shownText += "\n";
                    newLine = true;
                }

                // 添加新字符并发出打印音效
                String s = lines.get(lineIndex).substring(start, charIndex);
                if (newLine && s.startsWith(" "))
                    s = s.substring(1);

                shownText += s;

                SoundPlayer.playDialog();

                // Past three rows the oldest row is cut at its first break, so the bubble scrolls.
                if (Geometry.countLines(shownText) > 3) {
                    int cache = shownText.indexOf("\n");
                    shownText = shownText.substring(cache + 1);
                }
            } else {
                // After the line is out, the wait counts down and clamps at 0, so isTextComplete
                // can test for exactly 0.
                typeDelay -= 1f / 20f;

                if (typeDelay < 0)
                    typeDelay = 0;
            }
        }
    }

    /** 在当前位置生成一个无掉落加成的宝箱。 */
    public void applyEffects() {
        closeAfter(0);
    }

    /**
     * 触发等级提示事件。
     *
     * @param level 触发编号
     */
    public void triggerEvent(int level) {
        creature.getWorld().openLevelUp(level);
    }

    /**
     * 在营地中重新初始化世界。
     */
    public void showCraftMenu() {
        BattleStage world = getWorld();
        if (world instanceof CampsiteStage) {
            ((CampsiteStage) world).initWorld();
        }
    }

    /**
     * 授予指定星座勋章及其技能并保存。
     *
     * @param level 星座 ID
     */
    public void showConstellation(int level) {
        // The medal's skills are built before it is stored and activated; medals and skill scrolls
        // are both saved once everything is granted.
        ConstellationInstance c = new app.constellation.ConstellationInstance(level);
        c.addConstellationSkills();

        gameData.addMedal(c);

        gameData.activateMedalById(level);
        gameData.addSkills(c.getSkills());

        getWorld().logEvent(RewardType.CONSTELLATION, level, c.getDescription());

        gameData.saveMedals();
        gameData.saveSkillScrolls();
    }

    /**
     * 隐藏营地的森林层。
     */
    public void setHudVisible() {
        BattleStage world = getWorld();
        if (world instanceof CampsiteStage) {
            ((CampsiteStage) world).setForestVisible(false);
        }
    }
    /**
     * 隐藏营地的地下层。
     */
    public void setWorldPaused() {
        BattleStage world = getWorld();
        if (world instanceof CampsiteStage) {
            ((CampsiteStage) world).setUndergroundVisible(false);
        }
    }


    /**
     * 清除所有对话。
     */
    public void clearLines() {
        if (lines != null)
            lines.clear();

        if (choices != null)
            choices.clear();
    }

    /**
     * 读取玩家金币余额。
     *
     * @return 当前金币
     */
    public int getGold() {
        return gameData.getGold();
    }

    /**
     * 返回世界层级的敌人数量。
     *
     * @return 敌人数量
     */
    public int getLevel() {
        return getWorld().getEnemyCount();
    }

    /**
     * 返回 NPC 当前使用的 NpcBehavior。
     *
     * @return NpcBehavior
     */
    public NpcBehavior getState() {
        return ai;
    }

    /**
     * 根据主机是否支持多人游戏切换到对应画面。
     */
    public void openMinigame() {
        if (GameApp.host.isMultiplayerEnabled())
            GameApp.instance.setScreen(new MultiplayerMenuScreen());
        else
            GameApp.instance.setScreen(new RoleSelectScreen());
    }

    /**
     * 判断当前行是否已完整显示。
     *
     * @return true 表示整行已显示
     */
    public boolean isTextComplete() {
        int len = lines.get(lineIndex).length();
        // Needs every character out and the wait after it finished.
        return (charIndex == len && typeDelay == 0);
    }

    // 冻结角色
    public void startRound() {
        creature.freeze();
    }

    // 取消角色当前技能
    public void endRound() {
        creature.cancelSkill();
    }

    // 保存玩家数据
    public void refreshInventory() {
        gameData.save();
    }

    /**
     * 确保角色进入敌对状态。
     */
    public void forceHate() {
        creature.setAggroMode(Creature.AggroMode.FORCE_HATE);
    }

    /**
     * 打开装备融合面板，若无候选则返回 false。
     *
     * @return true 表示面板已开启
     */
    public boolean tryOpenDialog() {
        BattleStage world = creature.getWorld();
        FusionMenu menu = new FusionMenu(world);

        // The first menu is built only to test for pairs; with none, nothing opens and false
        // returns.
        if (menu.hasNoPairs())
            return false;

        world.openMenu(new FusionMenu(world));

        return true;
    }

    /** 对话行显示完后的推进方式。 */
    private enum ChoiceType {
        /**
         * EXIT shows one CLOSE hint and ends the talk in advance; NEXT shows one NEXT hint; ASK
         * shows accept and close, and declining ends the talk.
         */
        EXIT,
        NEXT,
        ASK
    }

    /**
     * Marker drawn above an idle NPC: the label text in the icon colour, orange or firebrick for
     * the two kinds of quest; NONE draws nothing.
     */
    public enum Availability {
        NONE("", Color.WHITE),
        IN_PROGRESS("?", Color.ORANGE),
        ACCEPTABLE("!", Color.ORANGE),
        IN_PROGRESS_MAIN("?", Color.FIREBRICK),
        ACCEPTABLE_MAIN("!", Color.FIREBRICK);


        public String label;
        public Color icon;

        Availability(String label, Color icon) {
            this.label = label;
            this.icon = icon;
        }
    }
}
