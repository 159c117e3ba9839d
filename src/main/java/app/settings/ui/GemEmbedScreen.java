package app.settings.ui;

import c.a.a.f_2;
import c.a.a.i.a.b.b_2;
import c.a.a.i.a.b.c_2;
import c.a.a.i.a.b.g;
import c.a.a.i.a.b.t;
import c.a.a.i.a.e_2;
import c.a.a.i.a.j;
import com.badlogic.gdx.graphics.g2d.p;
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
public class GemEmbedScreen extends e_2 {
    /**
     * This maps equipment types to the text keys used for the allowed-slot list in showGemInfo.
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
    private p atlas;
    /**
     * 宝石滚动条
     */
    private g gemScroll;
    /**
     * 宝石列表
     */
    private e_2 gemGroup;
    /**
     * 宝石框
     */
    private b_2[] gemFrames;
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
    private g embedScroll;
    /**
     * 镶嵌位置列表
     */
    private e_2 embedGroup;
    /**
     * 镶嵌位置
     */
    private b_2[] embedFrames;
    /**
     * 详情
     */
    private e_2 detailGroup;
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
    private c_2.a_2 textStyle;
    /**
     * 显示样式
     */
    private c.a.a.i.a.b.u.g infoStyle;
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
    private b_2 rightKeyIcon;
    /**
     * 按钮图标
     */
    private b_2 leftKeyIcon;
    /**
     * 按钮标签
     */
    private c_2 rightKeyLabel;
    /**
     * 按钮标签
     */
    private c_2 leftKeyLabel;
    /**
     * 信息标签
     */
    private t infoLabel;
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
    private c_2 coinsLabel;

    /**
     * 初始化
     */
    public GemEmbedScreen(CampsiteStage owner) {
        this.owner = owner;
        f(820, 500);
        // The size is set before buildUi so that the panels placed by absolute coordinates in
        // buildUi fit this 820x500 area.
        buildUi();
    }

    /**
     * 构建物品UI
     */
    private e_2 createGemSlot(EquipmentInstance item, int index) {
        int templateId = item.getTemplateId();
        e_2 slotGroup = new e_2();
        slotGroup.f(70, 70);

        b_2 frame = new b_2(atlas.b("frame"));
        frame.f(72, 72);
        slotGroup.b(frame);

        b_2 itemFrame = new b_2(atlas.b("eframe2"));
        itemFrame.f(76, 76);
        itemFrame.d((frame.M() - itemFrame.M()) / 2, (frame.D() - itemFrame.D()) / 2);
        itemFrame.c(false);
        slotGroup.b(itemFrame);
        embedFrames[index] = itemFrame;

        b_2 icon = new b_2(atlas.b("eicon" + templateId));
        icon.a(j.disabled);
        icon.f(56, 56);
        icon.d((frame.M() - icon.M()) / 2, (frame.D() - icon.D()) / 2);
        slotGroup.b(icon);

        int count = item.getHoleCount();
        for (int i = 0; i < count; ++i) {
            GemSlot gem = item.getGem(i);
            if (gem != null) {
                b_2 hole = new b_2(atlas.b(gem.getTemplate().getSkin()));
                hole.f(20, 20);
                hole.a(j.disabled);
                // Holes form a two-column grid with a 24-unit step. Example: hole 3 lands at (31,
                // 31).
                hole.d(7 + (i % 2) * 24, 7 + (i / 2) * 24);
                hole.a(gem.getTemplate().getColor());
                slotGroup.b(hole);
            } else {
                b_2 hole = new b_2(atlas.b("hole"));
                hole.a(j.disabled);
                hole.d(7 + (i % 2) * 24, 7 + (i / 2) * 24);
                slotGroup.b(hole);
            }
        }

        // Only PROP and TICKET items show a stack count.
        if (item.getType() == EquipmentType.PROP || item.getType() == EquipmentType.TICKET) {
            c_2.a_2 style = new c_2.a_2(GameAssets.getInstance().getFont16(), c.a.a.e.b_2.v);
            c_2 nameLabel = new c_2("x" + item.getOverlayCount(), style);
            nameLabel.a(j.disabled);
            nameLabel.d(4, 4);
            slotGroup.b(nameLabel);
        }

        if (item.isEquipped()) {
            b_2 equippedFrame = new b_2(atlas.b("equipedtag"));
            equippedFrame.f(22, 22);
            equippedFrame.a(j.disabled);
            // The tag is centred on the slot's top-right corner at (70, 70).
            equippedFrame.d(70 - equippedFrame.t() / 2, 70 - equippedFrame.r() / 2);
            slotGroup.b(equippedFrame);
        }

        // The index points into embeddable and embedFrames as rebuilt by the current
        // refreshEmbeddables.
        slotGroup.b(new SlotTouchListener(index));
        return slotGroup;
    }

    /**
     * 滚动到宝石
     */
    private void scrollToGem(int index) {
        // The gem grid has 6 per row and a 52-unit row pitch. Any index in the last 12 gems (the
        // last two rows) pins the scroll to 1. Otherwise the scroll is the row's top offset over
        // the group height. Example: index 14 in 40 gems gives row 2, so 104 / 373.
        float modifiedY = index >= gemCount - 12 ? 1 : (index / 6 * 52) / (float) gemGroup.D();
        gemScroll.n(modifiedY);
    }

    /**
     * 显示装备详情
     */
    private void showDetail(EquipmentInstance item) {
        if (embedScroll != null)
            embedScroll.T();
        if (detailGroup != null)
            detailGroup.T();
        embedButton.c(false);
        sellButton.c(false);
        // While this is true, both touch listeners and the per-frame input handler ignore input.
        detailOpen = true;
        detailGroup = new e_2();
        ItemTooltip.showItemTooltip(detailGroup, item, 0, 0);
        detailGroup.d(430, 150);
        b(detailGroup);

        e_2 group = new e_2();
        group.f(350, 100);

        b_2 back = new b_2(atlas.b("itemback"));
        back.f(350, 100);
        group.b(back);
        group.d(450, 405);

        b_2 frame = new b_2(atlas.b("frame"));
        frame.f(72, 72);
        frame.d(10, 15);
        group.b(frame);

        int templateId = item.getTemplateId();
        b_2 icon = new b_2(atlas.b("eicon" + templateId));
        icon.a(j.disabled);
        icon.f(56, 56);
        icon.d((frame.M() - icon.M()) / 2 + 10, (frame.D() - icon.D()) / 2 + 15);
        group.b(icon);

        int count = item.getHoleCount();
        for (int i = 0; i < count; ++i) {
            GemSlot gem = item.getGem(i);
            if (gem != null) {
                b_2 hole = new b_2(atlas.b(gem.getTemplate().getSkin()));
                hole.f(20, 20);
                hole.a(j.disabled);
                // Same two-column hole layout as createGemSlot, offset by the frame position of
                // (10, 15).
                hole.d(17 + (i % 2) * 24, 22 + (i / 2) * 24);
                hole.a(gem.getTemplate().getColor());
                group.b(hole);
            } else {
                b_2 hole = new b_2(atlas.b("hole"));
                hole.a(j.disabled);
                hole.d(17 + (i % 2) * 24, 22 + (i / 2) * 24);
                group.b(hole);
            }
        }

        ParticleActor particle = new ParticleActor("particle/embed.p", GameAssets.getInstance());
        particle.d(frame.N() + frame.M() / 2, frame.O() + frame.D() / 2);
        particle.d(true);

        group.b(particle);
        b(group);

        // After a 2 s delay, a ResetRunnable runs for this screen and the result group.
        group.a(c.a.a.i.a.a.a_2.b(c.a.a.i.a.a.a_2.b(2.0F), c.a.a.i.a.a.a_2.a(new ResetRunnable(this, group))));
    }

    /**
     * 选择镶嵌槽
     */
    private void selectEmbeddable(int index) {
        if (detailGroup != null)
            detailGroup.T();
        // Entries may be null while the frame array is being rebuilt in refreshEmbeddables.
        for (b_2 gemFrame : embedFrames) {
            if (gemFrame != null)
                gemFrame.c(false);
        }
        embedIndex = index;
        embedFrames[index].c(true);

        // 显示物品详情
        detailGroup = new e_2();
        ItemTooltip.showItemTooltip(detailGroup, embeddable.get(index), 0, 0);
        detailGroup.d(430, 150);
        b(detailGroup);

        updateButtons();
    }

    /**
     * 选择镶嵌物
     */
    private void selectGem(int index) {
        // selectedGem can equal gems.length when the list is empty or shorter, so every array
        // access is bounded.
        if (selectedGem < gemFrames.length)
            gemFrames[selectedGem].c(false);
        selectedGem = index;
        if (selectedGem < gemFrames.length)
            gemFrames[selectedGem].c(true);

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

        EquipmentInstance embedded = embeddable.get(embedIndex);

        // A Bless gem adds a hole to the item and is consumed. An Insert gem goes into a hole and
        // stays owned, marked as in use.
        if (gems[selectedGem].getTemplate().getType() == GemTemplate.GemType.Bless) {
            embedded.addHole();
            inventory.consumeGem(gems[selectedGem]);
        } else {
            embedded.addGem(gems[selectedGem]);
            gems[selectedGem].setInUse(true);
        }

        showDetail(embedded);

        // The achievement progress is set only when the item's rating is 4 or more after the
        // change.
        if (embedded.getRating() >= 4) {
            inventory.setAchievementProgress(7, 1);
        }

        // The hero is saved only when the changed item is currently equipped.
        if (embedded.isEquipped())
            owner.saveHero();
    }

    /**
     * 出售宝石
     */
    final void sellGem() {
        // 丢弃物品
        if (selectedGem >= 0 && selectedGem < gems.length) {
            // Integer division; example: power 23 pays 4 gold. This must match the price shown in
            // showGemInfo.
            int gold = gems[selectedGem].getPower() / 5;
            inventory.consumeGem(gems[selectedGem]);
            inventory.setGold(inventory.getGold() + gold);
            inventory.saveGems();
            inventory.saveGold();

            refreshGems();
            refreshEmbeddables();
            showGemInfo();

            // The list may have shrunk after the sale. The selection falls back to the last gem,
            // or to 0 when none remain.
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
        inventory.sortGems();
        refreshGems();
        selectGem(0);
        refreshEmbeddables();

        // Sorting is offered once per screen. The null field is what the input handler checks
        // before sorting again.
        sortButton.T();
        sortButton = null;
    }

    /**
     * 构建界面
     */
    private void buildUi() {
        // Load texture atlas
        atlas = GameAssets.getInstance().loadAtlas("ui.pack");
        textStyle = new c_2.a_2(GameAssets.getInstance().getFont16(), c.a.a.e.b_2.c);
        infoStyle = new c.a.a.i.a.b.u.g();
        infoStyle.a = GameAssets.getInstance().getFont16();
        infoStyle.b = c.a.a.e.b_2.f;

        b_2 group = new b_2(atlas.b("listback1"));
        group.f(380, 300);
        group.d(15, 245);
        b(group);

        group = new b_2(atlas.b("consframe3"));
        group.f(371, 150);
        group.d(15, 50);
        b(group);

        group = new b_2(atlas.b("itemback"));
        group.f(410, 100);
        group.d(420, 405);
        b(group);

        c.a.a.i.a.b.u.g style = new c.a.a.i.a.b.u.g();
        style.a = GameAssets.getInstance().getFont16();
        style.b = c.a.a.e.b_2.c;
        infoLabel = new t("", style);
        infoLabel.a(j.disabled);
        infoLabel.f(356, 135);
        infoLabel.d(35, 30);
        b(infoLabel);

        sortButton = new TextPrompt("button", "pady", "L");
        sortButton.setText(TextDb.getText("SORT"));
        sortButton.d(260, 203);
        b(sortButton);
        sortButton.b(new ViewClickListener(this, sortButton));

        coinsLabel = new c_2("", textStyle);
        coinsLabel.a(c.a.a.e.b_2.t);
        coinsLabel.a(j.disabled);
        coinsLabel.d(28, 220);
        b(coinsLabel);

        embedButton = new TextPrompt("button", "pada", "J");
        embedButton.setText(TextDb.getText("EMBED"));
        embedButton.d(480, 55);
        embedButton.c(false);
        b(embedButton);

        sellButton = new TextPrompt("button", "padx", "K");
        sellButton.setText(TextDb.getText("SELL"));
        sellButton.d(680, 55);
        sellButton.c(false);
        b(sellButton);
        sellButton.b(new RefreshClickListener(this, sellButton));

        if (Input.isActive()) {
            leftKeyIcon = new b_2(atlas.b("padlb"));
        } else {
            leftKeyIcon = new b_2(atlas.b("keyboard"));
            leftKeyIcon.f(32, 32);
        }
        leftKeyIcon.d(450, 365);
        leftKeyIcon.c(false);
        b(leftKeyIcon);

        leftKeyLabel = new c_2("Q", textStyle);
        leftKeyLabel.a(c.a.a.e.b_2.b);
        leftKeyLabel.d(leftKeyIcon.N() + (leftKeyIcon.M() - leftKeyLabel.t()) / 2,
                leftKeyIcon.O() + 7);
        leftKeyLabel.c(false);
        b(leftKeyLabel);

        if (Input.isActive()) {
            rightKeyIcon = new b_2(atlas.b("padrb"));
        } else {
            rightKeyIcon = new b_2(atlas.b("keyboard"));
            rightKeyIcon.f(32, 32);
        }
        rightKeyIcon.d(500, 365);
        rightKeyIcon.c(false);
        b(rightKeyIcon);

        rightKeyLabel = new c_2("E", textStyle);
        rightKeyLabel.a(c.a.a.e.b_2.b);
        // The Y comes from leftKeyIcon. Both icons sit at 365, so the labels line up.
        rightKeyLabel.d(rightKeyIcon.N() + (rightKeyIcon.M() - rightKeyLabel.t()) / 2,
                leftKeyIcon.O() + 7);
        rightKeyLabel.c(false);
        b(rightKeyLabel);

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
        embedButton.c(false);
        leftKeyIcon.c(false);
        rightKeyIcon.c(false);
        leftKeyLabel.c(false);
        rightKeyLabel.c(false);

        embedButton.z();
        // 当前有可镶嵌物品
        if (embeddable != null && embeddable.size() > 0
                && gems != null && gems.length > 0) {
            embedButton.b(new RebuildClickListener(this, embedButton));
            embedButton.c(true);
            if (Input.isActive()) {
                leftKeyIcon.c(true);
                rightKeyIcon.c(true);
            } else if (GameApp.host.e()) {
                leftKeyIcon.c(true);
                leftKeyLabel.c(true);
                rightKeyIcon.c(true);
                rightKeyLabel.c(true);
            }
        }
    }

    /**
     * 刷新可镶嵌物品
     */
    final void refreshEmbeddables() {
        if (embedGroup != null)
            embedGroup.T();
        if (embedScroll != null)
            embedScroll.T();
        if (detailGroup != null)
            detailGroup.T();

        embeddable = new ArrayList<EquipmentInstance>();
        // With no selected gem, the list stays empty and the empty-state label is shown.
        if (selectedGem < gems.length) {
            GemTemplate template = gems[selectedGem].getTemplate();
            int count = inventory.backpackCount();
            for (int i = 0; i < count; ++i) {
                EquipmentInstance item = inventory.getBackpackItem(i);
                // Insert gems need an item that can take a gem. Bless gems need an item with fewer
                // than 4 holes. Either kind must also allow the item's equipment type.
                if (((item.canAddGem() && template.getType() == GemTemplate.GemType.Insert) ||
                        (template.getType() == GemTemplate.GemType.Bless && item.getHoleCount() < 4))
                        && template.allowsType(item.getType())) {
                    embeddable.add(item);
                }
            }
        }

        int count = embeddable.size();
        embedFrames = new b_2[count];

        // Each equipment slot is 76 units wide after a 10-unit margin. Example: 3 items give 238,
        // which is widened to the 385-unit scroll viewport.
        float width = 10 + count * 76;
        if (width < 385)
            width = 385;
        embedGroup = new e_2();
        embedGroup.f(width, 100);
        for (int i = 0; i < count; ++i) {
            e_2 itemFrame = createGemSlot(embeddable.get(i), i);
            itemFrame.d(10 + i * 76, (100 - itemFrame.D()) / 2);
            embedGroup.b(itemFrame);
        }

        g.a_2 style = new g.a_2();
        embedScroll = new g(embedGroup, style);
        embedScroll.f(385, 100);
        embedScroll.d(425, 405);
        embedScroll.b(true, true);
        embedScroll.f(false);
        embedScroll.ca();
        embedScroll.na();
        b(embedScroll);

        // With items present, the first one is selected, which also rebuilds the detail tooltip.
        if (count > 0) {
            selectEmbeddable(0);
        } else {
            c_2 label = new c_2(TextDb.getText("NO_INLAYABLE"), textStyle);
            label.a(c.a.a.e.b_2.e);
            label.d((385 - label.t()) / 2, (100 - label.r()) / 2);
            embedGroup.b(label);
        }
    }

    /**
     * 刷新宝石
     */
    final void refreshGems() {
        if (gemScroll != null) {
            gemScroll.T();
        }
        if (gemGroup != null) {
            gemGroup.T();
        }

        // Only the gems returned for the true argument are listed. Their order fixes the indices
        // used by gems, gemFrames and the touch listeners.
        ArrayList<GemSlot> availGems = inventory.getGems(true);

        gemCount = availGems.size();
        gemFrames = new b_2[gemCount];
        gems = new GemSlot[gemCount];
        // 一行6个物品
        float height = 52 * (gemCount / 6 + 1) + 9;
        if (height < 270)
            height = 270;
        gemGroup = new e_2();
        gemGroup.f(330, height);
        int count = availGems.size();
        for (int i = 0; i < count; ++i) {
            float x = 9 + 52 * (i % 6);
            // Y counts down from the group's top edge, so gem 0 sits in the top-left and later
            // rows stack below it.
            float y = height - 52 * (i / 6 + 1);
            b_2 gemFrame = new b_2(atlas.b("eframe1"));
            gemFrame.f(46, 46);
            gemFrame.d(x, y);
            gemGroup.b(gemFrame);

            // 选框
            gemFrame = new b_2(atlas.b("eframe2"));
            gemFrame.f(46, 46);
            gemFrame.d(x, y);
            gemFrame.c(false);
            gemGroup.b(gemFrame);
            gemFrames[i] = gemFrame;

            GemSlot gem = availGems.get(i);
            gems[i] = gem;
            String skin = gem.getTemplate().getSkin();
            b_2 icon = new b_2(atlas.b(skin));
            icon.f(36, 36);
            icon.d(gemFrame.N() + 5, gemFrame.O() + 5);
            gemGroup.b(icon);
            // Each listener keeps its own index, which stays valid only until the next
            // refreshGems.
            icon.b(new GemTouchListener(i));
            icon.a(gem.getTemplate().getColor());

            if (gem.isLocked()) {
                b_2 newv = new b_2(atlas.b("newtag"));
                newv.f(24, 8);
                newv.a(j.disabled);
                newv.d(icon.N() + 46 - 22, icon.O() + 46 - 12);
                gemGroup.b(newv);
            }
        }

        g.a_2 style = new g.a_2();
        gemScroll = new g(gemGroup, style);
        gemScroll.f(330, 270);
        gemScroll.d(25, 262);
        gemScroll.b(true, true);
        gemScroll.f(false);
        gemScroll.ca();
        gemScroll.na();
        b(gemScroll);

        if (gemCount == 0) {
            c_2 label = new c_2(TextDb.getText("NO_GEMS"), textStyle);
            label.k(1.5f);
            label.a(c.a.a.e.b_2.e);
            label.d((330 - label.t()) / 2, (270 - label.r()) / 2);
            gemGroup.b(label);
        }
    }

    /**
     * 显示宝石信息
     */
    final void showGemInfo() {
        updateCoins();

        infoLabel.a("");
        sellButton.c(false);
        if (selectedGem >= gems.length)
            return;

        // Viewing a gem clears its new flag.
        gems[selectedGem].setNew(false);
        GemTemplate template = gems[selectedGem].getTemplate();
        GemStats stats = gems[selectedGem].getStats();
        String gemName = template.getDescription();
        int tier = gems[selectedGem].getTier();
        // Tier 0 shows the plain description, with no rarity prefix.
        if (tier > 0)
            gemName = TextDb.getRarityName(tier) + " " + gemName;
        StringBuilder builder = new StringBuilder(gemName);
        builder.append("\n\n");
        builder.append(TextDb.getText("LIMIT"));
        for (EquipmentType type : EquipmentType.values()) {
            if (template.allowsType(type)) {
                // slotLabels values are text keys, so every EquipmentType a template can allow
                // needs an entry here.
                builder.append(TextDb.getText(slotLabels.get(type)));
                builder.append(" ");
            }
        }
        builder.append("\n").append(StatHelper.describe(stats)
        ).append(stats.getKindName());
        infoLabel.a(builder.toString());
        embedButton.setText(TextDb.getText(template.getType() == GemTemplate.GemType.Bless ? "BLESS" : "EMBED"));

        String tipText = TextDb.getText("SELL");
        int gold = gems[selectedGem].getPower() / 5;
        tipText += "(" + gold + ")";
        sellButton.setText(tipText);
        sellButton.c(true);
    }

    /**
     * 更新金币信息
     */
    private void updateCoins() {
        coinsLabel.a(TextDb.getText("COINS") + ":" + inventory.getGold());
    }

    /**
     * 更新数据
     */
    @Override
    public void b(float delta) {
        super.b(delta);

        repeatDelay -= delta;
        if (repeatDelay < 0) {
            repeatDelay = 0;
        }

        boolean padActive = Input.isActive();
        // Input is read at most once every 0.12 s, so a held key or stick steps the selection
        // instead of racing through it. Nothing is read while detailOpen is true.
        if (!detailOpen && repeatDelay == 0) {
            repeatDelay = 0.12f;
            int newIndex = selectedGem;
            int newEmbedIndex = embedIndex;

            // 镶嵌 (键码: 38=J, 40=L, 39=K)
            if (embedButton.R() && ((padActive && Input.isJustPressed(GamepadButton.A)) || f_2.d.b(38))) {
                confirmEmbed();
            } else if (sortButton != null && ((padActive && Input.isJustPressed(GamepadButton.Y)) || f_2.d.b(40))) {
                sortGems();
            } else if (sellButton.R() && ((padActive && Input.isJustPressed(GamepadButton.X)) || f_2.d.b(39))) {
                sellGem();
                // sellGem has already rebuilt the lists and reselected a gem. Returning skips the
                // direction handling, which would otherwise use indices taken before the sell.
                return;
            }

            // 按方向键 (键码: 51=W, 47=S, 29=A, 32=D, 33=E, 45=Q)
            float directionX = 0;
            float directionY = 0;
            if (padActive) {
                directionX = Input.getAxis(GamepadButton.DPAD_AXIS_X);
                directionY = -Input.getAxis(GamepadButton.DPAD_AXIS_Y);
            }
            // Direction checks are an else-if chain, so only one move happens per tick. The pad
            // needs more than 0.4 deflection, and a keyboard key works whether or not a pad is
            // active.
            if ((padActive && (directionY > 0.4f || Input.isEnabled())) || f_2.d.b(51)) {
                newIndex -= 6;
                if (newIndex < 0)
                    newIndex = 0;
            } else if ((padActive && (directionY < -0.4f || Input.isMouseLocked())) || f_2.d.b(47)) {
                newIndex += 6;
                // Moving down or right past the last gem wraps to 0. Moving up or left clamps at
                // 0.
                if (newIndex >= gemCount)
                    newIndex = 0;
            } else if ((padActive && (directionX < -0.4f || Input.isAnyPressed())) || f_2.d.b(29)) {
                newIndex--;
                if (newIndex < 0)
                    newIndex = 0;
            } else if ((padActive && (directionX > 0.4f || Input.isConnected())) || f_2.d.b(32)) {
                newIndex++;
                if (newIndex >= gemCount)
                    newIndex = 0;
            } else if ((padActive && Input.isJustPressed(GamepadButton.RIGHT_1)) || f_2.d.b(33)) {
                // Bumpers and E/Q step through the equipment list without wrapping. The bounds
                // checks keep newEmbedIndex inside the list.
                if (embeddable != null && embedIndex < embeddable.size() - 1)
                    newEmbedIndex = embedIndex + 1;
            } else if ((padActive && Input.isJustPressed(GamepadButton.LEFT_1)) || f_2.d.b(45)) {
                if (embeddable != null && embedIndex > 0)
                    newEmbedIndex = embedIndex - 1;
            }
            if (newIndex != selectedGem) {
                selectGem(newIndex);
                scrollToGem(newIndex);
            }
            if (newEmbedIndex != embedIndex) {
                selectEmbeddable(newEmbedIndex);

                // The last 5 entries pin the horizontal scroll to 1. Earlier ones scroll
                // proportionally to the index times 86 over the group width.
                float modifiedY = newEmbedIndex >= embeddable.size() - 5 ? 1
                        : (newEmbedIndex * 86) / (float) embedGroup.M();
                embedScroll.m(modifiedY);
            }
        }
    }

    /**
     * 宝石点击监听
     */
    private class GemTouchListener extends c.a.a.i.a.c.f {
        int index;

        public GemTouchListener(int index) {
            this.index = index;
        }

        @Override
        public void b(c.a.a.i.a.f event, float x, float y, int pointer, int button) {
            super.b(event, x, y, pointer, button);
            if (!detailOpen) {
                SoundPlayer.playButton();
                selectGem(index);
            }
        }
    }

    /**
     * 宝石槽监听
     */
    private class SlotTouchListener extends c.a.a.i.a.c.f {
        int index;

        public SlotTouchListener(int index) {
            this.index = index;
        }

        @Override
        public void b(c.a.a.i.a.f event, float x, float y, int pointer, int button) {
            super.b(event, x, y, pointer, button);
            if (!detailOpen) {
                SoundPlayer.playButton();
                selectEmbeddable(index);
            }
        }
    }
}
