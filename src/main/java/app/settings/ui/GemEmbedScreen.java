/*
 * Builds a scene2d panel where the player picks a gem from their inventory and either embeds it
 * into a compatible piece of equipment or sells it for gold. refreshGems builds a six-column
 * scrollable gem grid together with the parallel gems and gemFrames arrays. selectGem marks one
 * gem and rebuilds, through refreshEmbeddables, the row of backpack items that gem fits, filling
 * embeddable and embedFrames. selectedGem and embedIndex index into those arrays, so each rebuild
 * is followed by a fresh selection. act polls keyboard and gamepad every 0.12 s to move both
 * selections, embed, sort or sell, and detailOpen blocks all input while the post-embed view is
 * shown.
 */
package app.settings.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import app.core.GameApp;
import app.core.GameAssets;
import app.core.PlayerData;
import app.core.SoundPlayer;
import app.core.TextDb;
import app.effect.ParticleActor;
import app.entity.StatHelper;
import app.equipment.EquipmentInstance;
import app.equipment.EquipmentType;
import app.gem.GemSlot;
import app.gem.GemStats;
import app.gem.GemTemplate;
import app.input.GamepadButton;
import app.input.Input;
import app.skilltree.TextPrompt;
import game.arena.CampsiteStage;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 宝石镶嵌
 */
public class GemEmbedScreen extends Group {
    /**
     * Filled once by the static block below; showGemInfo only looks up the types that the selected
     * gem's template allows, to print the localized slot names.
     */
    private static HashMap<EquipmentType, String> slotLabels;

    static {
        slotLabels = new HashMap<EquipmentType, String>();
        slotLabels.put(EquipmentType.BODY, "BODY");
        slotLabels.put(EquipmentType.HEAD, "HEAD");
        slotLabels.put(EquipmentType.HAND, "HAND");
        slotLabels.put(EquipmentType.BOOT, "BOOT");
        slotLabels.put(EquipmentType.WEAPON, "WEAPON");
        slotLabels.put(EquipmentType.NECKLACE, "NECKLACE");
        slotLabels.put(EquipmentType.RING, "RING");
    }

    /**
     * 玩家信息
     */
    private PlayerData inventory = PlayerData.getInstance();
    /**
     * 所属的界面
     */
    private CampsiteStage owner;
    /**
     * atlas
     */
    private TextureAtlas atlas;
    /**
     * 宝石滚动条
     */
    private ScrollPane gemScroll;
    /**
     * 宝石列表
     */
    private Group gemGroup;
    /**
     * 宝石框
     */
    private Image[] gemFrames;
    /**
     * 选中的宝石
     */
    int selectedGem;
    /**
     * 宝石数量
     */
    private int gemCount;
    /**
     * 镶嵌位置滚动条
     */
    private ScrollPane embedScroll;
    /**
     * 镶嵌位置列表
     */
    private Group embedGroup;
    /**
     * 镶嵌位置
     */
    private Image[] embedFrames;
    /**
     * 详情
     */
    private Group detailGroup;
    /**
     * 可镶嵌列表
     */
    private ArrayList<EquipmentInstance> embeddable;
    /**
     * 选中的镶嵌索引
     */
    private int embedIndex;
    /**
     * 触摸延时
     */
    private float repeatDelay;
    /**
     * 文本样式
     */
    private Label.LabelStyle textStyle;
    /**
     * 显示样式
     */
    private com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle infoStyle;
    /**
     * 镶嵌按钮
     */
    private TextPrompt embedButton;
    /**
     * 出售按钮
     */
    private TextPrompt sellButton;
    /**
     * 按钮图标
     */
    private Image rightKeyIcon;
    /**
     * 按钮图标
     */
    private Image leftKeyIcon;
    /**
     * 按钮标签
     */
    private Label rightKeyLabel;
    /**
     * 按钮标签
     */
    private Label leftKeyLabel;
    /**
     * 信息标签
     */
    private TextArea infoLabel;
    /**
     * 宝石集合
     */
    private GemSlot[] gems;
    /**
     * 显示详情
     */
    boolean detailOpen;
    /**
     * 排序按钮
     */
    private TextPrompt sortButton;
    /**
     * 金币
     */
    private Label coinsLabel;

    /**
     * 初始化
     */
    public GemEmbedScreen(CampsiteStage owner) {
        // owner is used only to save the hero after a gem goes into an equipped item.
        this.owner = owner;
        setSize(820, 500);
        // owner must be set before buildUi runs, because buildUi also does the first refresh pass
        // and opens the screen with gem 0 selected.
        buildUi();
    }

    /**
     * 构建物品UI
     */
    private Group createGemSlot(EquipmentInstance item, int index) {
        // index is the item's position in embeddable and also the slot in embedFrames where its
        // highlight is stored, so refreshEmbeddables must allocate embedFrames before calling
        // this.
        int templateId = item.getTemplateId();
        Group slotGroup = new Group();
        slotGroup.setSize(70, 70);

        Image frame = new Image(atlas.findRegion("frame"));
        frame.setSize(72, 72);
        slotGroup.addActor(frame);

        Image itemFrame = new Image(atlas.findRegion("eframe2"));
        itemFrame.setSize(76, 76);
        // The 76 px highlight is centred on the 72 px frame, giving an offset of (72-76)/2 = -2,
        // so it overhangs by 2 px on every side.
        itemFrame.setPosition((frame.getWidth() - itemFrame.getWidth()) / 2, (frame.getHeight() - itemFrame.getHeight()) / 2);
        itemFrame.setVisible(false);
        slotGroup.addActor(itemFrame);
        embedFrames[index] = itemFrame;

        Image icon = new Image(atlas.findRegion("eicon" + templateId));
        icon.setTouchable(Touchable.disabled);
        icon.setSize(56, 56);
        icon.setPosition((frame.getWidth() - icon.getWidth()) / 2, (frame.getHeight() - icon.getHeight()) / 2);
        slotGroup.addActor(icon);

        // Holes sit in a two-column grid with a 24 px pitch: hole 3 goes to x = 7+1*24 = 31, y =
        // 7+1*24 = 31. Filled holes show the gem's skin tinted with its template colour; empty
        // holes show the plain hole region.
        int count = item.getHoleCount();
        for (int i = 0; i < count; ++i) {
            GemSlot gem = item.getGem(i);
            if (gem != null) {
                Image hole = new Image(atlas.findRegion(gem.getTemplate().getSkin()));
                hole.setSize(20, 20);
                hole.setTouchable(Touchable.disabled);
                hole.setPosition(7 + (i % 2) * 24, 7 + (i / 2) * 24);
                hole.setColor(gem.getTemplate().getColor());
                slotGroup.addActor(hole);
            } else {
                Image hole = new Image(atlas.findRegion("hole"));
                hole.setTouchable(Touchable.disabled);
                hole.setPosition(7 + (i % 2) * 24, 7 + (i / 2) * 24);
                slotGroup.addActor(hole);
            }
        }

        // PROP and TICKET items show their overlay count in the bottom-left corner.
        if (item.getType() == EquipmentType.PROP || item.getType() == EquipmentType.TICKET) {
            Label.LabelStyle style = new Label.LabelStyle(GameAssets.getInstance().getFont16(), com.badlogic.gdx.graphics.Color.ORANGE);
            Label nameLabel = new Label("x" + item.getOverlayCount(), style);
            nameLabel.setTouchable(Touchable.disabled);
            nameLabel.setPosition(4, 4);
            slotGroup.addActor(nameLabel);
        }

        if (item.isEquipped()) {
            Image equippedFrame = new Image(atlas.findRegion("equipedtag"));
            equippedFrame.setSize(22, 22);
            equippedFrame.setTouchable(Touchable.disabled);
            // Subtracting half the tag's preferred size centres it on the cell's top-right corner
            // (70, 70), so it hangs partly outside the cell.
            equippedFrame.setPosition(70 - equippedFrame.getPrefWidth() / 2, 70 - equippedFrame.getPrefHeight() / 2);
            slotGroup.addActor(equippedFrame);
        }

        slotGroup.addListener(new SlotTouchListener(index));
        return slotGroup;
    }

    /**
     * 滚动到宝石
     */
    private void scrollToGem(int index) {
        // Each row of six gems is 52 px, so the target offset is index/6*52 (integer division
        // first) as a fraction of the group height. Any index within the last 12 gems (two rows)
        // pins the scroll to 1. Example: with 60 gems the height is 581, and index 18 gives
        // 156/581 ≈ 0.27.
        float modifiedY = index >= gemCount - 12 ? 1 : (index / 6 * 52) / (float) gemGroup.getHeight();
        gemScroll.setScrollPercentY(modifiedY);
    }

    /**
     * 显示装备详情
     */
    private void showDetail(EquipmentInstance item) {
        // Runs after an embed. It replaces the item row and tooltip with a tooltip for the changed
        // item and an animated summary card, hides the embed and sell buttons, and sets detailOpen
        // so act and both touch listeners ignore input.
        if (embedScroll != null)
            embedScroll.remove();
        if (detailGroup != null)
            detailGroup.remove();
        embedButton.setVisible(false);
        sellButton.setVisible(false);
        detailOpen = true;
        detailGroup = new Group();
        ItemTooltip.showItemTooltip(detailGroup, item, 0, 0);
        detailGroup.setPosition(430, 150);
        addActor(detailGroup);

        Group group = new Group();
        group.setSize(350, 100);

        Image back = new Image(atlas.findRegion("itemback"));
        back.setSize(350, 100);
        group.addActor(back);
        group.setPosition(450, 405);

        Image frame = new Image(atlas.findRegion("frame"));
        frame.setSize(72, 72);
        frame.setPosition(10, 15);
        group.addActor(frame);

        int templateId = item.getTemplateId();
        Image icon = new Image(atlas.findRegion("eicon" + templateId));
        icon.setTouchable(Touchable.disabled);
        icon.setSize(56, 56);
        // The icon is a child of group, not of frame, so after centring on the frame it is shifted
        // by the frame's own (10, 15) position.
        icon.setPosition((frame.getWidth() - icon.getWidth()) / 2 + 10, (frame.getHeight() - icon.getHeight()) / 2 + 15);
        group.addActor(icon);

        int count = item.getHoleCount();
        for (int i = 0; i < count; ++i) {
            GemSlot gem = item.getGem(i);
            if (gem != null) {
                Image hole = new Image(atlas.findRegion(gem.getTemplate().getSkin()));
                hole.setSize(20, 20);
                hole.setTouchable(Touchable.disabled);
                // This is the same two-column hole grid as createGemSlot, moved by the frame
                // offset, so it starts at (17, 22) instead of (7, 7).
                hole.setPosition(17 + (i % 2) * 24, 22 + (i / 2) * 24);
                hole.setColor(gem.getTemplate().getColor());
                group.addActor(hole);
            } else {
                Image hole = new Image(atlas.findRegion("hole"));
                hole.setTouchable(Touchable.disabled);
                hole.setPosition(17 + (i % 2) * 24, 22 + (i / 2) * 24);
                group.addActor(hole);
            }
        }

        ParticleActor particle = new ParticleActor("particle/embed.p", GameAssets.getInstance());
        // The values passed are the frame centre in card coordinates, (10+36, 15+36) = (46, 51).
        particle.d(frame.getX() + frame.getWidth() / 2, frame.getY() + frame.getHeight() / 2);
        particle.d(true);

        group.addActor(particle);
        addActor(group);

        // After a 2 second delay, ResetRunnable receives this screen and the card. Nothing in this
        // method clears detailOpen.
        group.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(2.0F), com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new ResetRunnable(this, group))));
    }

    /**
     * 选择镶嵌槽
     */
    private void selectEmbeddable(int index) {
        // index must be valid for both embeddable and embedFrames, which refreshEmbeddables always
        // rebuilds to the same length. Only one highlight is left visible.
        if (detailGroup != null)
            detailGroup.remove();
        for (Image gemFrame : embedFrames) {
            if (gemFrame != null)
                gemFrame.setVisible(false);
        }
        embedIndex = index;
        embedFrames[index].setVisible(true);

        // 显示物品详情
        detailGroup = new Group();
        // The tooltip is rebuilt for the chosen item at the same spot showDetail uses (430, 150).
        ItemTooltip.showItemTooltip(detailGroup, embeddable.get(index), 0, 0);
        detailGroup.setPosition(430, 150);
        addActor(detailGroup);

        // Buttons depend on whether embeddable and gems are non-empty, so they are recomputed
        // after every selection change.
        updateButtons();
    }

    /**
     * 选择镶嵌物
     */
    private void selectGem(int index) {
        // The bounds checks let selectedGem equal gems.length, for example 0 when the inventory
        // has no gems, without indexing past the array. showGemInfo and refreshEmbeddables use the
        // same test to show nothing.
        if (selectedGem < gemFrames.length)
            gemFrames[selectedGem].setVisible(false);
        selectedGem = index;
        if (selectedGem < gemFrames.length)
            gemFrames[selectedGem].setVisible(true);

        // The order matters: the info text first, then the item row rebuilt for the new gem's
        // template, then the buttons, which depend on whether that row is empty.
        showGemInfo();
        refreshEmbeddables();
        updateButtons();
    }

    /**
     * 确认镶嵌
     */
    final void confirmEmbed() {
        // 播放声音
        SoundPlayer.playChestOpen();

        // act only calls this while embedButton is visible, and updateButtons makes it visible
        // only when both embeddable and gems are non-empty, so both indices point at real entries.
        EquipmentInstance embedded = embeddable.get(embedIndex);

        // A Bless gem adds one hole to the item and is consumed from the inventory. Any other gem
        // goes into a hole and is only marked with setInUse(true).
        if (gems[selectedGem].getTemplate().getType() == GemTemplate.GemType.Bless) {
            embedded.addHole();
            inventory.consumeGem(gems[selectedGem]);
        } else {
            embedded.addGem(gems[selectedGem]);
            gems[selectedGem].setInUse(true);
        }

        // The gem grid is not rebuilt here; showDetail only swaps the right-hand view.
        showDetail(embedded);

        if (embedded.getRating() >= 4) {
            inventory.setAchievementProgress(7, 1);
        }

        // Only an equipped item changes the hero, so only then is the hero saved through owner.
        if (embedded.isEquipped())
            owner.saveHero();
    }

    /**
     * 出售宝石
     */
    final void sellGem() {
        // 丢弃物品
        if (selectedGem >= 0 && selectedGem < gems.length) {
            // The sale price is power/5 with integer division, so power 23 yields 4 gold.
            // showGemInfo uses the same formula for the button caption, so the two must change
            // together.
            int gold = gems[selectedGem].getPower() / 5;
            inventory.consumeGem(gems[selectedGem]);
            inventory.setGold(inventory.getGold() + gold);
            // Gems and gold are saved as soon as they change.
            inventory.saveGems();
            inventory.saveGold();

            // refreshGems rebuilds gems from the inventory without the sold gem. The following
            // calls still use the old selectedGem, which now points at the next gem or one past
            // the end, and both methods accept the latter.
            refreshGems();
            refreshEmbeddables();
            showGemInfo();

            // Clamp the selection: selling the last of 5 gems moves index 4 to 3. With no gems
            // left it becomes 0, which selectGem treats as no selection.
            if (gems.length == 0)
                selectedGem = 0;
            else if (selectedGem > gems.length - 1)
                selectedGem = gems.length - 1;
            selectGem(selectedGem);

            scrollToGem(selectedGem);
        }
    }

    /**
     * 排序
     */
    final void sortGems() {
        // After the inventory is sorted, the grid is rebuilt and the selection goes back to the
        // first gem, since old indices no longer match.
        inventory.sortGems();
        refreshGems();
        selectGem(0);
        refreshEmbeddables();

        // The button is removed and nulled, so sorting is offered once per screen instance, and
        // act's null check stops further sort input.
        sortButton.remove();
        sortButton = null;
    }

    /**
     * 构建界面
     */
    private void buildUi() {
        // Load texture atlas
        atlas = GameAssets.getInstance().loadAtlas("ui.pack");
        // The atlas and these styles must exist before the refresh calls at the end of this
        // method, which look up regions and build labels.
        textStyle = new Label.LabelStyle(GameAssets.getInstance().getFont16(), com.badlogic.gdx.graphics.Color.WHITE);
        infoStyle = new com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle();
        infoStyle.font = GameAssets.getInstance().getFont16();
        infoStyle.fontColor = com.badlogic.gdx.graphics.Color.DARK_GRAY;

        // One Image variable is reused for three background panels: the gem list, the info box and
        // the item row.
        Image group = new Image(atlas.findRegion("listback1"));
        group.setSize(380, 300);
        group.setPosition(15, 245);
        addActor(group);

        group = new Image(atlas.findRegion("consframe3"));
        group.setSize(371, 150);
        group.setPosition(15, 50);
        addActor(group);

        group = new Image(atlas.findRegion("itemback"));
        group.setSize(410, 100);
        group.setPosition(420, 405);
        addActor(group);

        com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle style = new com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle();
        style.font = GameAssets.getInstance().getFont16();
        style.fontColor = com.badlogic.gdx.graphics.Color.WHITE;
        // The read-only text area that showGemInfo fills; touch is disabled so it never takes
        // focus.
        infoLabel = new TextArea("", style);
        infoLabel.setTouchable(Touchable.disabled);
        infoLabel.setSize(356, 135);
        infoLabel.setPosition(35, 30);
        addActor(infoLabel);

        sortButton = new TextPrompt("button", "pady", "L");
        sortButton.setText(TextDb.getText("SORT"));
        sortButton.setPosition(260, 203);
        addActor(sortButton);
        sortButton.addListener(new ViewClickListener(this, sortButton));

        coinsLabel = new Label("", textStyle);
        coinsLabel.setColor(com.badlogic.gdx.graphics.Color.GOLD);
        coinsLabel.setTouchable(Touchable.disabled);
        coinsLabel.setPosition(28, 220);
        addActor(coinsLabel);

        // This stays hidden until updateButtons finds something to embed into. Its listener is
        // attached there, not here.
        embedButton = new TextPrompt("button", "pada", "J");
        embedButton.setText(TextDb.getText("EMBED"));
        embedButton.setPosition(480, 55);
        embedButton.setVisible(false);
        addActor(embedButton);

        sellButton = new TextPrompt("button", "padx", "K");
        sellButton.setText(TextDb.getText("SELL"));
        sellButton.setPosition(680, 55);
        // This stays hidden until showGemInfo has a selected gem to price.
        sellButton.setVisible(false);
        addActor(sellButton);
        sellButton.addListener(new RefreshClickListener(this, sellButton));

        // With a gamepad, bumper images are used and updateButtons keeps the Q/E labels hidden.
        // With a keyboard, a blank key image gets the letter drawn on top.
        if (Input.isActive()) {
            leftKeyIcon = new Image(atlas.findRegion("padlb"));
        } else {
            leftKeyIcon = new Image(atlas.findRegion("keyboard"));
            leftKeyIcon.setSize(32, 32);
        }
        leftKeyIcon.setPosition(450, 365);
        leftKeyIcon.setVisible(false);
        addActor(leftKeyIcon);

        leftKeyLabel = new Label("Q", textStyle);
        leftKeyLabel.setColor(com.badlogic.gdx.graphics.Color.BLACK);
        leftKeyLabel.setPosition(leftKeyIcon.getX() + (leftKeyIcon.getWidth() - leftKeyLabel.getPrefWidth()) / 2,
                leftKeyIcon.getY() + 7);
        leftKeyLabel.setVisible(false);
        addActor(leftKeyLabel);

        if (Input.isActive()) {
            rightKeyIcon = new Image(atlas.findRegion("padrb"));
        } else {
            rightKeyIcon = new Image(atlas.findRegion("keyboard"));
            rightKeyIcon.setSize(32, 32);
        }
        rightKeyIcon.setPosition(500, 365);
        rightKeyIcon.setVisible(false);
        addActor(rightKeyIcon);

        rightKeyLabel = new Label("E", textStyle);
        rightKeyLabel.setColor(com.badlogic.gdx.graphics.Color.BLACK);
        // The Y value is taken from leftKeyIcon; both icons sit at y 365, so the labels line up.
        rightKeyLabel.setPosition(rightKeyIcon.getX() + (rightKeyIcon.getWidth() - rightKeyLabel.getPrefWidth()) / 2,
                leftKeyIcon.getY() + 7);
        rightKeyLabel.setVisible(false);
        addActor(rightKeyLabel);

        // 刷新数据
        refreshGems();
        selectGem(0);
        refreshEmbeddables();
        updateCoins();
    }

    /**
     * 更新按钮
     */
    private void updateButtons() {
        // Everything is hidden first, and listeners are cleared so repeated calls do not stack
        // RebuildClickListener instances on the button.
        embedButton.setVisible(false);
        leftKeyIcon.setVisible(false);
        rightKeyIcon.setVisible(false);
        leftKeyLabel.setVisible(false);
        rightKeyLabel.setVisible(false);

        embedButton.clearListeners();
        // 当前有可镶嵌物品
        if (embeddable != null && embeddable.size() > 0
                && gems != null && gems.length > 0) {
            embedButton.addListener(new RebuildClickListener(this, embedButton));
            embedButton.setVisible(true);
            // With a gamepad active only the icons appear. Otherwise icons and letters appear only
            // when GameApp.host.e() returns true.
            if (Input.isActive()) {
                leftKeyIcon.setVisible(true);
                rightKeyIcon.setVisible(true);
            } else if (GameApp.host.e()) {
                leftKeyIcon.setVisible(true);
                leftKeyLabel.setVisible(true);
                rightKeyIcon.setVisible(true);
                rightKeyLabel.setVisible(true);
            }
        }
    }

    /**
     * 刷新可镶嵌物品
     */
    final void refreshEmbeddables() {
        // The previous row, its scroll pane and the tooltip are removed before rebuilding, and
        // embedIndex goes back to 0.
        if (embedGroup != null)
            embedGroup.remove();
        if (embedScroll != null)
            embedScroll.remove();
        if (detailGroup != null)
            detailGroup.remove();

        embeddable = new ArrayList<EquipmentInstance>();
        embedIndex = 0;
        // With no selected gem (selectedGem == gems.length), embeddable stays empty and the
        // placeholder label is shown.
        if (selectedGem < gems.length) {
            GemTemplate template = gems[selectedGem].getTemplate();
            int count = inventory.backpackCount();
            for (int i = 0; i < count; ++i) {
                EquipmentInstance item = inventory.getBackpackItem(i);
                // Insert gems need item.canAddGem(). Bless gems need fewer than 4 holes, so
                // blessing never goes past 4 holes. Both also need template.allowsType for the
                // item's type.
                if (((item.canAddGem() && template.getType() == GemTemplate.GemType.Insert) ||
                        (template.getType() == GemTemplate.GemType.Bless && item.getHoleCount() < 4))
                        && template.allowsType(item.getType())) {
                    embeddable.add(item);
                }
            }
        }

        int count = embeddable.size();
        embedFrames = new Image[count];

        // The width grows by 76 per item plus a 10 px margin, but never below the 385 px viewport.
        // For example 4 items give 314 and are raised to 385, while 6 items give 466 and scroll.
        float width = 10 + count * 76;
        if (width < 385)
            width = 385;
        embedGroup = new Group();
        embedGroup.setSize(width, 100);
        for (int i = 0; i < count; ++i) {
            Group itemFrame = createGemSlot(embeddable.get(i), i);
            // Cells are 70 tall in a 100 px row, so (100-70)/2 = 15 centres them.
            itemFrame.setPosition(10 + i * 76, (100 - itemFrame.getHeight()) / 2);
            embedGroup.addActor(itemFrame);
        }

        ScrollPane.ScrollPaneStyle style = new ScrollPane.ScrollPaneStyle();
        embedScroll = new ScrollPane(embedGroup, style);
        embedScroll.setSize(385, 100);
        embedScroll.setPosition(425, 405);
        embedScroll.setOverscroll(true, true);
        embedScroll.setFadeScrollBars(false);
        // These calls make the pane measure its content and snap its visual position now instead
        // of on the next frame.
        embedScroll.layout();
        embedScroll.updateVisualScroll();
        addActor(embedScroll);

        // A non-empty row selects its first item, which builds the tooltip and the buttons. An
        // empty row shows a placeholder and leaves button updates to the caller.
        if (count > 0) {
            selectEmbeddable(0);
        } else {
            Label label = new Label(TextDb.getText("NO_INLAYABLE"), textStyle);
            label.setColor(com.badlogic.gdx.graphics.Color.GRAY);
            label.setPosition((385 - label.getPrefWidth()) / 2, (100 - label.getPrefHeight()) / 2);
            embedGroup.addActor(label);
        }
    }

    /**
     * 刷新宝石
     */
    final void refreshGems() {
        // gems and gemFrames are reallocated to the new count, so selectedGem may be stale until
        // selectGem runs again.
        if (gemScroll != null) {
            gemScroll.remove();
        }
        if (gemGroup != null) {
            gemGroup.remove();
        }

        ArrayList<GemSlot> availGems = inventory.getGems(true);

        gemCount = availGems.size();
        gemFrames = new Image[gemCount];
        gems = new GemSlot[gemCount];
        // 一行6个物品
        float height = 52 * (gemCount / 6 + 1) + 9;
        if (height < 270)
            height = 270;
        gemGroup = new Group();
        gemGroup.setSize(330, height);
        int count = availGems.size();
        for (int i = 0; i < count; ++i) {
            float x = 9 + 52 * (i % 6);
            // Rows are laid out from the top of the group downward, so gem 0 sits at (9,
            // height-52) and gem 6 one row lower.
            float y = height - 52 * (i / 6 + 1);
            Image gemFrame = new Image(atlas.findRegion("eframe1"));
            gemFrame.setSize(46, 46);
            gemFrame.setPosition(x, y);
            gemGroup.addActor(gemFrame);

            // 选框
            gemFrame = new Image(atlas.findRegion("eframe2"));
            gemFrame.setSize(46, 46);
            gemFrame.setPosition(x, y);
            gemFrame.setVisible(false);
            gemGroup.addActor(gemFrame);
            gemFrames[i] = gemFrame;

            GemSlot gem = availGems.get(i);
            gems[i] = gem;
            String skin = gem.getTemplate().getSkin();
            Image icon = new Image(atlas.findRegion(skin));
            icon.setSize(36, 36);
            icon.setPosition(gemFrame.getX() + 5, gemFrame.getY() + 5);
            gemGroup.addActor(icon);
            // The touch listener sits on the icon, not the frames, and carries the gem's grid
            // index, which matches its index in gems.
            icon.addListener(new GemTouchListener(i));
            icon.setColor(gem.getTemplate().getColor());

            // Gems that report isLocked get the newtag badge near the icon's top-right corner.
            if (gem.isLocked()) {
                Image newv = new Image(atlas.findRegion("newtag"));
                newv.setSize(24, 8);
                newv.setTouchable(Touchable.disabled);
                newv.setPosition(icon.getX() + 46 - 22, icon.getY() + 46 - 12);
                gemGroup.addActor(newv);
            }
        }

        ScrollPane.ScrollPaneStyle style = new ScrollPane.ScrollPaneStyle();
        gemScroll = new ScrollPane(gemGroup, style);
        gemScroll.setSize(330, 270);
        gemScroll.setPosition(25, 262);
        gemScroll.setOverscroll(true, true);
        gemScroll.setFadeScrollBars(false);
        gemScroll.layout();
        gemScroll.updateVisualScroll();
        addActor(gemScroll);

        if (gemCount == 0) {
            Label label = new Label(TextDb.getText("NO_GEMS"), textStyle);
            label.setFontScale(1.5f);
            label.setColor(com.badlogic.gdx.graphics.Color.GRAY);
            label.setPosition((330 - label.getPrefWidth()) / 2, (270 - label.getPrefHeight()) / 2);
            gemGroup.addActor(label);
        }
    }

    /**
     * 显示宝石信息
     */
    final void showGemInfo() {
        // The text is cleared and the sell button hidden first, so an out-of-range selection
        // leaves an empty panel and no sell option.
        updateCoins();

        infoLabel.setText("");
        sellButton.setVisible(false);
        if (selectedGem >= gems.length)
            return;

        // Viewing a gem clears its new flag.
        gems[selectedGem].setNew(false);
        GemTemplate template = gems[selectedGem].getTemplate();
        GemStats stats = gems[selectedGem].getStats();
        String gemName = template.getDescription();
        int tier = gems[selectedGem].getTier();
        // Tier 0 keeps the plain description; any higher tier is prefixed with its rarity name.
        if (tier > 0)
            gemName = TextDb.getRarityName(tier) + " " + gemName;
        StringBuilder builder = new StringBuilder(gemName);
        builder.append("\n\n");
        builder.append(TextDb.getText("LIMIT"));
        // Allowed slot names are listed in EquipmentType declaration order, each followed by a
        // space.
        for (EquipmentType type : EquipmentType.values()) {
            if (template.allowsType(type)) {
                builder.append(TextDb.getText(slotLabels.get(type)));
                builder.append(" ");
            }
        }
        builder.append("\n").append(StatHelper.describe(stats)
        ).append(stats.getKindName());
        infoLabel.setText(builder.toString());
        // The embed button caption follows the gem type, so Bless gems read as blessing.
        embedButton.setText(TextDb.getText(template.getType() == GemTemplate.GemType.Bless ? "BLESS" : "EMBED"));

        String tipText = TextDb.getText("SELL");
        int gold = gems[selectedGem].getPower() / 5;
        tipText += "(" + gold + ")";
        sellButton.setText(tipText);
        sellButton.setVisible(true);
    }

    /**
     * 更新金币信息
     */
    private void updateCoins() {
        coinsLabel.setText(TextDb.getText("COINS") + ":" + inventory.getGold());
    }

    /**
     * 更新数据
     */
    @Override
    public void act(float delta) {
        // super.act runs first so queued actions, such as the delayed ResetRunnable, still run.
        super.act(delta);

        // repeatDelay counts down and clamps at 0. Input is read only when it is exactly 0 and no
        // detail view is open, then it is re-armed to 0.12 s, so a held direction moves about
        // eight cells per second.
        repeatDelay -= delta;
        if (repeatDelay < 0) {
            repeatDelay = 0;
        }

        boolean padActive = Input.isActive();
        if (!detailOpen && repeatDelay == 0) {
            repeatDelay = 0.12f;
            int newIndex = selectedGem;
            int newEmbedIndex = embedIndex;
            // J embeds and K sells once per press (KeyState keeps the press between these 0.12 s
            // polls).
            boolean embedKey = app.input.KeyState.isKeyJustPressed(38), sellKey = app.input.KeyState.isKeyJustPressed(39);

            // 镶嵌 (键码: 38=J, 40=L, 39=K)
            if (embedButton.isVisible() && ((padActive && Input.isJustPressed(GamepadButton.A)) || embedKey)) {
                // Embed, sort and sell form a priority chain, so at most one of them runs per
                // poll.
                confirmEmbed();
            } else if (sortButton != null && ((padActive && Input.isJustPressed(GamepadButton.Y)) || Gdx.input.isKeyPressed(40))) {
                sortGems();
            } else if (sellButton.isVisible() && ((padActive && Input.isJustPressed(GamepadButton.X)) || sellKey)) {
                sellGem();
                // Selling already reselected and scrolled, so the rest of this poll is skipped.
                return;
            }

            // 按方向键 (键码: 51=W, 47=S, 29=A, 32=D, 33=E, 45=Q)
            float directionX = 0;
            float directionY = 0;
            if (padActive) {
                directionX = Input.getAxis(GamepadButton.DPAD_AXIS_X);
                directionY = -Input.getAxis(GamepadButton.DPAD_AXIS_Y);
            }
            if ((padActive && (directionY > 0.4f || Input.isEnabled())) || Gdx.input.isKeyPressed(51)) {
                // Vertical moves step one whole row of six. Up clamps at 0; down past the end
                // wraps to gem 0, so with 20 gems index 16 becomes 22, which is at least 20, and
                // then 0.
                newIndex -= 6;
                if (newIndex < 0)
                    newIndex = 0;
            } else if ((padActive && (directionY < -0.4f || Input.isMouseLocked())) || Gdx.input.isKeyPressed(47)) {
                newIndex += 6;
                if (newIndex >= gemCount)
                    newIndex = 0;
            } else if ((padActive && (directionX < -0.4f || Input.isAnyPressed())) || Gdx.input.isKeyPressed(29)) {
                // Left clamps at the first gem, while right past the last gem wraps to 0.
                newIndex--;
                if (newIndex < 0)
                    newIndex = 0;
            } else if ((padActive && (directionX > 0.4f || Input.isConnected())) || Gdx.input.isKeyPressed(32)) {
                newIndex++;
                if (newIndex >= gemCount)
                    newIndex = 0;
            } else if ((padActive && Input.isJustPressed(GamepadButton.RIGHT_1)) || Gdx.input.isKeyPressed(33)) {
                // E/RB and Q/LB move the item selection within embeddable, clamped at both ends
                // with no wrap.
                if (embeddable != null && embedIndex < embeddable.size() - 1)
                    newEmbedIndex = embedIndex + 1;
            } else if ((padActive && Input.isJustPressed(GamepadButton.LEFT_1)) || Gdx.input.isKeyPressed(45)) {
                if (embeddable != null && embedIndex > 0)
                    newEmbedIndex = embedIndex - 1;
            }
            // Only one branch of the chain runs, so a gem change and an item change never happen
            // in the same poll.
            if (newIndex != selectedGem) {
                selectGem(newIndex);
                scrollToGem(newIndex);
            }
            if (newEmbedIndex != embedIndex) {
                selectEmbeddable(newEmbedIndex);

                // The last five items pin the horizontal scroll to 1; otherwise the target is
                // index*86 over the row width. For example, 10 items give width 770, and index 3
                // gives 258/770 ≈ 0.34.
                float modifiedY = newEmbedIndex >= embeddable.size() - 5 ? 1
                        : (newEmbedIndex * 86) / (float) embedGroup.getWidth();
                embedScroll.setScrollPercentX(modifiedY);
            }
        }
    }

    /**
     * 宝石点击监听
     */
    private class GemTouchListener extends com.badlogic.gdx.scenes.scene2d.utils.ClickListener {
        int index;

        public GemTouchListener(int index) {
            this.index = index;
        }

        @Override
        public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
            // Calling super keeps ClickListener's press tracking correct even when the tap is
            // ignored.
            super.touchUp(event, x, y, pointer, button);
            // Taps are ignored while the post-embed view is open.
            if (!detailOpen) {
                SoundPlayer.playButton();
                selectGem(index);
            }
        }
    }

    /**
     * 宝石槽监听
     */
    private class SlotTouchListener extends com.badlogic.gdx.scenes.scene2d.utils.ClickListener {
        int index;

        public SlotTouchListener(int index) {
            this.index = index;
        }

        @Override
        public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
            // Taps are ignored while the post-embed view is open; otherwise index picks the
            // matching entry of embeddable.
            if (!detailOpen) {
                SoundPlayer.playButton();
                selectEmbeddable(index);
            }
        }
    }
}
