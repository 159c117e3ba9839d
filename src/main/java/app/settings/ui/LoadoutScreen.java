/*
 * Shows the skill loadout of the player's active constellation (medal) and lets mouse, keyboard or
 * gamepad change it. rebuildSlots builds a scrolling five-column grid, with the medal's skills
 * first and then the owned scrolls it lacks. selectSlot moves the highlight and sets up the load
 * button, and refreshDetails redraws the medal summary and the grid of all medals. Equipping and
 * unequipping change the active medal, rebuild the grid with the same skill kept selected, and
 * refresh the details. act polls input every 0.12 s for moving, loading and switching medals, and
 * every rebuild replaces slots, slotFrames, slotCount and selected together.
 */
package app.settings.ui;

import app.constellation.ConstellationInstance;
import app.core.GameApp;
import app.core.GameAssets;
import app.core.PlayerData;
import app.core.SoundPlayer;
import app.core.TextDb;
import app.effect.Geometry;
import app.entity.StatHelper;
import app.input.GamepadButton;
import app.input.Input;
import app.skilltree.TextPrompt;
import app.skill.SkillDefinition;
import app.skill.SkillInfo;
import app.skill.SkillRegistry;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.util.ArrayList;

/** Skill loadout screen: scroll grid of equipped and owned skills, a
 *  description pane for the selected skill and a detail pane for the
 *  active constellation. */
public class LoadoutScreen extends Group {

    private TextureAtlas atlas;
    private ScrollPane scrollPane;
    /**
     * Highlight frames, one per entry of slots at the same index; selectSlot keeps only the frame
     * at selected visible.
     */
    private Image[] slotFrames;
    private ArrayList<Slot> slots;
    /**
     * Index into slots and slotFrames of the highlighted entry; every rebuild resets it to 0.
     */
    private int selected;
    /**
     * Seconds until act next reads input; it counts down to 0 and is then set back to 0.12.
     */
    private float moveCooldown;
    /**
     * slots.size() as of the last rebuild; the wrap-around navigation in act uses it as its bound.
     */
    private int slotCount;
    private Label.LabelStyle labelStyle;
    private TextField.TextFieldStyle textStyle;
    private TextPrompt loadButton;
    private Image leftKey;
    private Image rightKey;
    private Label leftKeyLabel;
    private Label rightKeyLabel;
    private TextArea descriptionLabel;
    /**
     * Holds everything refreshDetails draws, so the next refresh can discard it with one remove
     * call.
     */
    private Group detailGroup;
    PlayerData player;

    public LoadoutScreen() {
        this.player = PlayerData.getInstance();
        this.setSize(820f, 500f);
        this.buildUi();
    }

    /**
     * Moves the highlight to index, then rebuilds the description and the load button for that
     * slot. The old frame is hidden through the current selected value, so after a rebuild
     * selected must already point into the new slotFrames array. The button starts hidden and
     * white with its key hint. An equipped skill shows UNLOAD, grayed and without the key when the
     * skill is not usable or has id 1. An unequipped skill shows LOAD only while the medal has
     * room.
     */
    private void selectSlot(int index) {
        this.slotFrames[this.selected].setVisible(false);
        this.selected = index;
        this.slotFrames[this.selected].setVisible(true);
        Slot slot = this.slots.get(this.selected);
        this.showDescription(slot.id);
        this.loadButton.setVisible(false);
        this.loadButton.setKeyVisible(true);
        this.loadButton.setColor(Color.WHITE);
        this.loadButton.layout();
        Slot item = this.slots.get(this.selected);
        SkillDefinition skill = SkillRegistry.getTemplate(item.id);
        ConstellationInstance medal = this.player.getActiveMedal();
        if (item.equipped) {
            this.loadButton.setText(TextDb.getText("UNLOAD"));
            this.loadButton.setVisible(true);
            if (skill.isUsable() && item.id != 1) {
                this.loadButton.addListener(new ItemSlotListener(this, this.loadButton, item));
            } else {
                this.loadButton.setColor(Color.GRAY);
                this.loadButton.setKeyVisible(false);
            }
        } else if (medal.getSkillCount() < medal.getInterpolatedStat()) {
            this.loadButton.setText(TextDb.getText("LOAD"));
            this.loadButton.addListener(new ItemSlotSecondaryListener(this, this.loadButton, item));
            this.loadButton.setVisible(true);
        }
    }

    /**
     * Adds the skill to the active medal, then rebuilds with keepSelection so the same skill id
     * stays highlighted even though it moves into the medal's block at the front. Refreshing the
     * details updates the LOADED count.
     */
    private void equipSlot(Slot slot) {
        ConstellationInstance medal = this.player.getActiveMedal();
        medal.addSkill(slot.id);
        SoundPlayer.playButton();
        this.rebuildSlots(true, slot.id);
        this.refreshDetails();
    }

    /**
     * Replaces the scroll pane with a new grid. selectIndex is compared with Slot.id, so callers
     * pass a skill id rather than a grid index. With no match the focus falls back to index 0.
     */
    private void rebuildSlots(boolean keepSelection, int selectIndex) {
        if (this.scrollPane != null) {
            this.scrollPane.remove();
        }
        // The key hints start hidden and are shown again at the end only for more than one slot
        // with a matching input mode; buildUi must have created them before the first call.
        this.leftKey.setVisible(false);
        this.rightKey.setVisible(false);
        this.leftKeyLabel.setVisible(false);
        this.rightKeyLabel.setVisible(false);
        ArrayList<Integer> scrolls = this.player.getSkillScrolls();
        this.slots = new ArrayList<Slot>();
        ConstellationInstance medal = this.player.getActiveMedal();
        int capacity = medal.getSkillCount();
        // The medal's own skills come first, in the medal's order.
        for (int i = 0; i < capacity; ++i) {
            int skillIdx = medal.getSkill(i);
            slots.add(new Slot(skillIdx, medal.hasSkill(skillIdx)));
        }
        // Owned scrolls already in the medal are skipped so no skill appears twice, which means
        // every entry added here is unequipped.
        for (Integer skillIdx : scrolls) {
            if (medal.hasSkill(skillIdx)) continue;
            slots.add(new Slot(skillIdx, medal.hasSkill(skillIdx.intValue())));
        }
        this.slotCount = this.slots.size();
        this.slotFrames = new Image[this.slotCount];
        // Reset before any selectSlot call so that its hide step indexes the new frame array.
        this.selected = 0;
        // Rows are the full rows of five plus one, with the height clamped to at least the 424 px
        // viewport. For example, 12 slots give 3 rows and 201 px, raised to 424, and 40 slots give
        // 9 rows and 585 px.
        int rows = this.slotCount / 5 + 1;
        float panelHeight = rows * 64 + 9;
        if (panelHeight < 424f) {
            panelHeight = 424f;
        }
        Group content = new Group();
        content.setSize(335f, panelHeight);
        int focusIndex = 0;
        for (int idx = 0; idx < slots.size(); ++idx) {
            Image itemFrame = new Image(this.atlas.findRegion("eframe2"));
            itemFrame.setSize(60f, 60f);
            // Row 0 sits at the top of content; slot 7 lands in column 2 at x 2*64+9 = 137, y
            // panelHeight - 128.
            itemFrame.setPosition((float) (idx % 5 * 64 + 9), panelHeight - (float) ((idx / 5 + 1) * 64));
            itemFrame.setVisible(false);
            content.addActor(itemFrame);
            Slot itemSlot = slots.get(idx);
            this.slotFrames[idx] = itemFrame;

            SkillDefinition skill = SkillRegistry.getTemplate(itemSlot.id);
            String iconName = skill.getIconNameValue();
            Image icon = new Image(this.atlas.findRegion(iconName));
            icon.setSize(52f, 52f);
            float innerX = itemFrame.getX() + 4.0f;
            float innerY = itemFrame.getY() + 4.0f;
            icon.setPosition(innerX, innerY);
            // Each icon's listener holds its grid index, which stays valid until the next rebuild
            // replaces the icons.
            icon.addListener(new IndexClickListener(idx));
            content.addActor(icon);
            if (itemSlot.equipped) {
                Image badge = new Image(this.atlas.findRegion("equipedtag"));
                badge.setSize(24f, 24f);
                // The badge, centered on the icon's top-right corner, ignores touches so clicks
                // there still reach the icon beneath.
                badge.setTouchable(Touchable.disabled);
                badge.setPosition(innerX + 52.0f - badge.getPrefWidth() / 2.0f,
                        innerY + 52.0f - badge.getPrefHeight() / 2.0f);
                content.addActor(badge);
            }
            // Records the grid index whose skill id matches selectIndex; if several entries match,
            // the last one wins.
            if (!keepSelection || selectIndex != itemSlot.id) continue;
            focusIndex = idx;
        }

        ScrollPane.ScrollPaneStyle scrollStyle = new ScrollPane.ScrollPaneStyle();
        this.scrollPane = new ScrollPane(content, scrollStyle);
        this.scrollPane.setSize(335f, 424f);
        this.scrollPane.setPosition(453f, 105f);
        this.scrollPane.setOverscroll(true, true);
        this.scrollPane.setFadeScrollBars(false);
        // Layout runs before setScrollPercentY below so the pane's scroll limits are known when a
        // percentage is applied.
        this.scrollPane.layout();
        this.scrollPane.updateVisualScroll();
        this.addActor(this.scrollPane);
        if (keepSelection) {
            this.selectSlot(focusIndex);
            int row = focusIndex / 5;
            // Rows whose top lies within the first 424 px need no scroll. Otherwise the fraction
            // reaches the end of the focused row; row 7 with 585 px gives 8*64/585 ≈ 0.875.
            float scrollY = row * 64 < 424 ? 0f : (float)((row + 1) * 64) / panelHeight;
            this.scrollPane.setScrollPercentY(scrollY);
        } else if (this.slotCount > 0) {
            this.selectSlot(0);
        }
        // With the pad active, only the two pad images are shown. With the host enabled, the
        // keyboard images and their Q and E labels are shown. Otherwise the method returns with
        // every hint hidden.
        if (slotCount > 1) {
            Actor action;
            if (Input.isActive()) {
                this.leftKey.setVisible(true);
                action = this.rightKey;
            } else if (GameApp.host.isEnabled()) {
                this.leftKey.setVisible(true);
                this.rightKey.setVisible(true);
                this.leftKeyLabel.setVisible(true);
                action = this.rightKeyLabel;
            } else {
                return;
            }
            action.setVisible(true);
        }
    }

    /**
     * Fills the description pane from new skill data for the given skill id. It holds the
     * getIconName() text, a NEED_LV suffix when getOrder() is above 0, a blank line, the optional
     * name, and then either getNameAt(1) for skills with params or the UPGROWTH block from
     * StatHelper.describeSkill.
     */
    private void showDescription(int type) {
        SkillInfo skill = SkillRegistry.createSkillData(type);
        StringBuffer text = new StringBuffer();
        text.append(skill.getIconName());
        if (skill.getOrder() > 0) {
            text.append("(");
            text.append(TextDb.getText("NEED_LV"));
            text.append(":");
            text.append(skill.getOrder());
            text.append(")");
        }
        text.append('\n');
        text.append('\n');
        if (skill.getName() != null) {
            text.append(skill.getName());
            text.append('\n');
        }
        // The level is set to 1 before the parameter or growth text is read, so that text is
        // produced at level 1.
        skill.setLevel(1.0f);
        if (skill.hasParams()) {
            text.append(skill.getNameAt(1));
            text.append('\n');
        } else {
            text.append(TextDb.getText("UPGROWTH"));
            text.append(":\n");
            text.append(StatHelper.describeSkill(skill));
        }
        // getMaxLevel() serves as a skill id here: a value above 0 is looked up in SkillRegistry,
        // and its title is shown as the NEED_SKILL entry.
        int needSkill = skill.getMaxLevel();
        if (needSkill > 0) {
            text.append(TextDb.getText("NEED_SKILL"));
            text.append(":");
            text.append(SkillRegistry.getTemplate(needSkill).getTitle());
        }
        // The MAX_LEVEL line appears only for values of 2 or more, on its own line.
        if (skill.getRequiredLevel() > 1) {
            text.append("\n");
            text.append(TextDb.getText("MAX_LEVEL"));
            text.append(":");
            text.append(skill.getRequiredLevel());
        }
        this.descriptionLabel.setText(text.toString());
    }

    /** Unload action of the load button (ItemSlotListener): unequips the slot's skill. */
    void selectSlot(Slot slot) {
        this.unequipSlot(slot);
    }

    /** Load action of the load button (ItemSlotSecondaryListener): equips the slot's skill. */
    void activateSlot(Slot slot) {
        this.equipSlot(slot);
    }

    /** Rebuilds the grid, as rebuildSlots does; used after another constellation is activated. */
    void refreshList(boolean keepSelection, int selectIndex) {
        this.rebuildSlots(keepSelection, selectIndex);
    }

    /**
     * Mirrors equipSlot: removes the skill from the active medal and rebuilds keeping that skill
     * id selected. The skill is found again only if it is among the owned scrolls; otherwise the
     * focus falls back to index 0.
     */
    private void unequipSlot(Slot slot) {

        ConstellationInstance medal = this.player.getActiveMedal();
        medal.removeSkill(slot.id);
        SoundPlayer.playButton();
        this.rebuildSlots(true, slot.id);
        this.refreshDetails();
    }

    /**
     * Loads the atlas and styles, places the fixed frames, the description area, the load button
     * and the key hints, then fills the grid and the details. rebuildSlots hides the key hints and
     * calls selectSlot, which needs loadButton and descriptionLabel, so all of these are created
     * first.
     */
    private void buildUi() {
        this.atlas = GameAssets.getInstance().loadAtlas("ui.pack");
        this.labelStyle = new Label.LabelStyle(GameAssets.getInstance().getFont16(), Color.WHITE);
        this.textStyle = new TextField.TextFieldStyle();
        this.textStyle.font = GameAssets.getInstance().getFont16();
        this.textStyle.fontColor = Color.DARK_GRAY;
        Image listBack = new Image(this.atlas.findRegion("listback1"));
        listBack.setPosition(444f, 85f);
        this.addActor(listBack);

        Image detailPanel = new Image(this.atlas.findRegion("consframe4"));
        detailPanel.setPosition(24f, 280f);
        this.addActor(detailPanel);

        Image headerFrame = new Image(this.atlas.findRegion("consframe2"));
        headerFrame.setPosition(26f, 404f);
        this.addActor(headerFrame);

        Image descFrame = new Image(this.atlas.findRegion("consframe3"));
        descFrame.setPosition(30f, 77f);
        this.addActor(descFrame);
        TextField.TextFieldStyle style16Gold = new TextField.TextFieldStyle();
        style16Gold.font = GameAssets.getInstance().getFont16();
        style16Gold.fontColor = Color.WHITE;
        this.descriptionLabel = new TextArea("", style16Gold);
        this.descriptionLabel.setTouchable(Touchable.disabled);
        this.descriptionLabel.setSize(356f, 172f);
        this.descriptionLabel.setPosition(45f, 79f);
        this.addActor(this.descriptionLabel);
        this.loadButton = new TextPrompt("button", "pada", "J");
        this.loadButton.setText(TextDb.getText("LOAD"));
        this.loadButton.setPosition(680f, 40f);
        this.loadButton.setVisible(false);
        this.addActor(this.loadButton);
        // Pad images keep their own size, while the keyboard image is set to 32×32 to carry a
        // letter label.
        if (Input.isActive()) {
            this.leftKey = new Image(this.atlas.findRegion("padlb"));
        } else {
            this.leftKey = new Image(this.atlas.findRegion("keyboard"));
            this.leftKey.setSize(32f, 32f);
        }
        this.leftKey.setPosition(-5f, 337f);
        this.leftKey.setVisible(false);
        this.addActor(this.leftKey);
        this.leftKeyLabel = new Label("Q", this.labelStyle);
        this.leftKeyLabel.setColor(Color.BLACK);
        // The label is centered horizontally on the key image and raised 7 px from its bottom.
        this.leftKeyLabel.setPosition(this.leftKey.getX() + (this.leftKey.getWidth() - this.leftKeyLabel.getPrefWidth()) / 2.0f,
                this.leftKey.getY() + 7.0f);
        this.leftKeyLabel.setVisible(false);
        this.addActor(this.leftKeyLabel);
        if (Input.isActive()) {
            this.rightKey = new Image(this.atlas.findRegion("padrb"));
        } else {
            this.rightKey = new Image(this.atlas.findRegion("keyboard"));
            this.rightKey.setSize(32f, 32f);
        }
        this.rightKey.setPosition(390f, 337f);
        this.rightKey.setVisible(false);
        this.addActor(this.rightKey);
        this.rightKeyLabel = new Label("E", this.labelStyle);
        this.rightKeyLabel.setColor(Color.BLACK);
        this.rightKeyLabel.setPosition(this.rightKey.getX() + (this.rightKey.getWidth() - this.rightKeyLabel.getPrefWidth()) / 2.0f,
                this.leftKey.getY() + 7.0f);
        this.rightKeyLabel.setVisible(false);
        this.addActor(this.rightKeyLabel);
        this.rebuildSlots(false, 0);
        this.refreshDetails();
        this.selectSlot(0);
    }

    /**
     * Discards the previous detail group and redraws everything from the current active medal, so
     * it can follow any change to the medal or to which medal is active.
     */
    final void refreshDetails() {
        if (this.detailGroup != null) {
            this.detailGroup.remove();
        }
        this.detailGroup = new Group();
        this.detailGroup.setPosition(24f, 280f);
        this.addActor(this.detailGroup);
        ConstellationInstance medal = this.player.getActiveMedal();
        Image medalIcon = new Image(this.atlas.findRegion("cons" + medal.getConstellationId()));
        medalIcon.setScale(0.8f);
        medalIcon.setPosition(0f, 130f);
        this.detailGroup.addActor(medalIcon);
        String statLine = medal.getDescription() + ":\n"
                + TextDb.getText("STRENGTH") + "+" + medal.getStrengthGrowth() + " "
                + TextDb.getText("AGILITY") + "+" + medal.getAgilityGrowth() + " "
                + TextDb.getText("INTELLIGENCE") + "+" + medal.getIntelligenceGrowth();
        Label statLabel = new Label(statLine, this.labelStyle);
        statLabel.setColor(Color.DARK_GRAY);
        statLabel.setPosition(142f, 210f);
        this.detailGroup.addActor(statLabel);
        // A non-empty medal name is appended to the constellation description before the lines are
        // counted.
        String constellationDesc = StatHelper.describe(medal.getConstellation());
        String bonusDesc = medal.getName();
        if (bonusDesc != null && !bonusDesc.equals("")) {
            constellationDesc = constellationDesc + bonusDesc;
        }
        int lineCount = Geometry.countLines(constellationDesc);
        Label constellationLabel = new Label(constellationDesc, this.labelStyle);
        constellationLabel.setColor(Color.DARK_GRAY);
        // Each line of text lowers the label by 16 px; 3 lines place it at y 193 - 48 = 145.
        constellationLabel.setPosition(142f, 193 - lineCount * 16);
        this.detailGroup.addActor(constellationLabel);
        // Experience shown as a percentage of getMaxExp(); with int values, 45 of 120 gives
        // 4500/120 = 37, truncated.
        Label expLabel = new Label(TextDb.getText("EXP") + ":" + medal.getExperience() * 100 / medal.getMaxExp() + "%", this.labelStyle);
        expLabel.setColor(Color.DARK_GRAY);
        expLabel.setPosition(285f, 140f);
        this.detailGroup.addActor(expLabel);
        Label capacityLabel = new Label(TextDb.getText("LOADED") + ":" + medal.getSkillCount() + "/" + medal.getInterpolatedStat(), this.labelStyle);
        capacityLabel.setPosition(142f, 140f);
        capacityLabel.setColor(Color.FOREST);
        // Green while there is room, firebrick once the loaded count equals capacity.
        if (medal.getSkillCount() == medal.getInterpolatedStat()) {
            capacityLabel.setColor(Color.FIREBRICK);
        }
        this.detailGroup.addActor(capacityLabel);
        ArrayList<ConstellationInstance> medals = this.player.getMedals();
        for (int idx = 0; idx < medals.size(); ++idx) {
            TextureAtlas.AtlasRegion slotIcon;
            ConstellationInstance slotMedal = medals.get(idx);
            // Medals are laid out five per row, 70 px apart, with each row 60 px lower; index 6
            // goes to (93, 10).
            float cellX = 23f + (float) (idx % 5) * 70f;
            float cellY = 70f - (float) (idx / 5) * 60f;
            slotIcon = this.atlas.findRegion("cons" + slotMedal.getConstellationId());
            if (slotMedal == medal) {
                Image highlight = new Image(slotIcon);
                // The highlight is the same icon tinted cyan, 7.25 px larger on each side than the
                // 58 px cell, and it is added first so it sits behind the cell.
                highlight.setPosition(cellX - 7.25f, cellY - 7.25f);
                highlight.setSize(72.5f, 72.5f);
                highlight.setColor(Color.CYAN);
                this.detailGroup.addActor(highlight);
            }
            Image cellIcon = new Image(slotIcon);
            cellIcon.setPosition(cellX, cellY);
            cellIcon.setSize(58f, 58f);
            this.detailGroup.addActor(cellIcon);
            // Only enabled medals get a SellConfirmListener; the others are darkened and get no
            // click handler here.
            if (slotMedal.isEnabled()) {
                cellIcon.addListener(new SellConfirmListener(this, slotMedal));
                continue;
            }
            cellIcon.setColor(Color.DARK_GRAY);
        }
    }

    /**
     * One grid entry: the skill id passed to SkillRegistry, and whether the active medal held that
     * skill when the grid was built.
     */
    static class Slot {
        int id;
        boolean equipped;

        public Slot(int id, boolean equipped) {
            this.id = id;
            this.equipped = equipped;
        }
    }

    /**
     * Polls input at most once per 0.12 s. When the cooldown reaches 0 it is rearmed whether or
     * not any input is found. The tick then applies the load action and at most one move or medal
     * switch.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        this.moveCooldown -= delta;
        this.moveCooldown = this.moveCooldown < 0f ? 0f : this.moveCooldown;
        float axisY = 0.0f;
        float axisX = 0.0f;
        boolean padActive = Input.isActive();
        if (this.moveCooldown == 0f) {
            this.moveCooldown = 0.12f;
            int newSlot;
            newSlot = this.selected;
            // J acts once per press (KeyState keeps the press between these 0.12 s polls).
            boolean equipKey = app.input.KeyState.isKeyJustPressed(38);
            // Loading or unloading needs the button's isTriggered() together with pad A or J, and
            // it toggles according to the slot's equipped flag.
            if (this.loadButton.isTriggered()) {
                if (padActive && Input.isJustPressed(GamepadButton.A)
                        || equipKey) {
                    Slot slot = this.slots.get(this.selected);
                    if (slot.equipped) {
                        this.unequipSlot(slot);
                    } else {
                        this.equipSlot(slot);
                    }
                }
            }
            if (padActive) {
                axisX = Input.getAxis(GamepadButton.DPAD_AXIS_X);
                axisY = -Input.getAxis(GamepadButton.DPAD_AXIS_Y);
            }
            // Key codes follow libGDX Input.Keys: 51 W, 47 S, 29 A, 32 D, 33 E, 45 Q. Up and down
            // jump a row of five and wrap to the opposite end, not to the same column. With 12
            // slots, up from 2 gives -3 and becomes 11, and down from 9 gives 14 and becomes 0.
            if (padActive && (axisY > 0.4f || Input.isEnabled())
                    || Gdx.input.isKeyPressed(51)) {
                newSlot -= 5;
                if (newSlot < 0) {
                    newSlot = this.slotCount - 1;
                }
            } else if (padActive && (axisY < -0.4f || Input.isMouseLocked())
                    || Gdx.input.isKeyPressed(47)) {
                newSlot += 5;
                if (newSlot >= this.slotCount) {
                    newSlot = 0;
                }
            } else if (padActive && (axisX < -0.4f || Input.isAnyPressed())
                    || Gdx.input.isKeyPressed(29)) {
                // Left and right move one slot and wrap between the first and the last.
                --newSlot;
                if (newSlot < 0) {
                    newSlot = this.slotCount - 1;
                }
            } else if (padActive && (axisX > 0.4f || Input.isConnected())
                    || Gdx.input.isKeyPressed(32)) {
                ++newSlot;
                if (newSlot >= this.slotCount) {
                    newSlot = 0;
                }
            } else if (padActive && Input.isJustPressed(GamepadButton.RIGHT_1)
                    || Gdx.input.isKeyPressed(33)) {
                // E or RIGHT_1 activates the next enabled medal after the current one in list
                // order; there is no wrap, so nothing changes from the last medal.
                ConstellationInstance newMedal;
                ArrayList<ConstellationInstance> medals = this.player.getMedals();
                ConstellationInstance current = this.player.getActiveMedal();
                int foundIndex = -1;
                int target = -1;
                for (int idx = 0; idx < medals.size(); ++idx) {
                    newMedal = medals.get(idx);
                    if (newMedal == current) {
                        foundIndex = idx;
                        continue;
                    }
                    // Medals before the current one and disabled medals are skipped; the first
                    // enabled medal after it becomes the target.
                    if (foundIndex < 0 || idx <= foundIndex || !newMedal.isEnabled()) continue;
                    target = idx;
                    break;
                }
                if (target >= 0) {
                    this.player.activateMedal(medals.get(target));
                    this.refreshDetails();
                    this.rebuildSlots(false, 0);
                    // The rebuild has already selected index 0, so newSlot is synced here to avoid
                    // a second selectSlot and scroll below.
                    newSlot = this.selected;
                }
            } else if (padActive && Input.isJustPressed(GamepadButton.LEFT_1)
                    || Gdx.input.isKeyPressed(45)) {
                // Q or LEFT_1 scans backwards for the nearest enabled medal before the current
                // one, again without wrapping.
                int foundIndex;
                ConstellationInstance newMedal;
                ArrayList<ConstellationInstance> medals = this.player.getMedals();
                ConstellationInstance current = this.player.getActiveMedal();
                foundIndex = -1;
                int target = -1;
                for (int idx = medals.size() - 1; idx >= 0; --idx) {
                    newMedal = medals.get(idx);
                    if (newMedal == current) {
                        foundIndex = idx;
                        continue;
                    }
                    if (foundIndex < 0 || idx >= foundIndex || !newMedal.isEnabled()) continue;
                    target = idx;
                    break;
                }
                if (target >= 0) {
                    this.player.activateMedal(medals.get(target));
                    this.refreshDetails();
                    this.rebuildSlots(false, 0);
                    newSlot = this.selected;
                }
            }
            if (newSlot != this.selected) {
                this.selectSlot(newSlot);
                // The last five indices scroll to the bottom. Otherwise the fraction is the row
                // times 52 over the pane height; slot 12 of 20 gives 2*52/424 ≈ 0.245.
                float scrollY = newSlot >= this.slotCount - 5 ? 1f
                        : (float)(newSlot / 5 * 52) / this.scrollPane.getHeight();
                this.scrollPane.setScrollPercentY(scrollY);
            }
        }
    }

    /**
     * An inner class, so it can call the outer selectSlot(int); on touch release it plays the
     * button sound and selects its stored grid index.
     */
    private class IndexClickListener extends ClickListener {
        int index;

        public IndexClickListener(int index) {
            this.index = index;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            super.touchUp(event, x, y, pointer, button);
            SoundPlayer.playButton();
            LoadoutScreen.this.selectSlot(this.index);
        }
    }

}
