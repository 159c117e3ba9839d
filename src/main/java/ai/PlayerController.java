/*
 * Turns each frame's input into movement, skill selection, attacks and item casts for one hero.
 * update() runs every frame: it skips a dead hero, advances a cooldown timer, then sends control
 * to one of two handlers depending on the host type and Input.isActive(). Both handlers follow the
 * same order: a direction becomes a turn plus a facing change, with diagonals tested before single
 * directions; then pending skills on the current target are resolved; then the handler falls back
 * to a projectile or an accept action. The cooldown field links these steps, since a successful
 * pending cast resets it.
 */
package ai;

import com.badlogic.gdx.Gdx;
import app.input.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;
import app.core.Config;
import app.core.GameApp;
import app.core.PlayerData;
import game.arena.BattleStage;
import app.entity.Creature.Faction;
import app.entity.Creature.Facing;
import app.entity.Hero;
import app.input.GamepadButton;
import app.input.Input;
import app.input.KeyState;
import app.skill.Skill;

import java.util.concurrent.CopyOnWriteArrayList;

public class PlayerController extends Controller {

    /**
     * Skills taken from the hero at construction; list positions also serve as the indexes for
     * virtual item keys and touched ability buttons.
     */
    private CopyOnWriteArrayList<Skill> abilities;

    private Hero player;

    /**
     * Seconds since the last successful pending-skill cast; the keyboard path needs it above 0.7
     * before a new J press can attack.
     */
    private float cooldown;

    public PlayerController(Hero player) {
        super(player);
        // Sets the hero's side to PLAYER before the hero is stored and its skills are read.
        player.side = Faction.PLAYER;
        this.player = player;

        this.abilities = player.getSkillEffects();
    }

    private void handleKeyboard() {
        //Handle pad/keyboard input
        boolean useVirtualButtons = Input.isActive();
        float pointX = Input.getAxis(GamepadButton.DPAD_AXIS_X);
        // The Y axis is negated so that positive means up, matching the W checks below.
        float pointY = -Input.getAxis(GamepadButton.DPAD_AXIS_Y);

        // diagonal mapping
        if (Gdx.input.isKeyPressed(Keys.A) && Gdx.input.isKeyPressed(Keys.W)
                || useVirtualButtons && (pointX < -0.4f && pointY > 0.4f)) {
            // Diagonals are tested first, so pressing A and W together never falls through to the
            // single-key branches; a stick value must pass 0.4 on both axes, so for example (-0.3,
            // 0.9) counts only as up.
            player.turnLeft(Facing.UP);
            player.setFacingChange(Facing.LEFT, Facing.UP);
        } else if (Gdx.input.isKeyPressed(Keys.A) && Gdx.input.isKeyPressed(Keys.S)
                || useVirtualButtons && (pointX < -0.4f && pointY < -0.4f)) {
            player.turnLeft(Facing.DOWN);
            player.setFacingChange(Facing.LEFT, Facing.DOWN);
        } else if (Gdx.input.isKeyPressed(Keys.D) && Gdx.input.isKeyPressed(Keys.W)
                || useVirtualButtons && (pointX > 0.4f && pointY > 0.4f)) {
            player.turnRight(Facing.UP);
            player.setFacingChange(Facing.RIGHT, Facing.UP);
        } else if (Gdx.input.isKeyPressed(Keys.D) && Gdx.input.isKeyPressed(Keys.S)
                || useVirtualButtons && (pointX > 0.4f && pointY < -0.4f)) {
            player.turnRight(Facing.DOWN);
            player.setFacingChange(Facing.RIGHT, Facing.DOWN);

            // cardinal mapping
        } else if (Gdx.input.isKeyPressed(Keys.W) || (useVirtualButtons && pointY > 0.4f)) {
            // With W and S both held, W wins because it is tested first.
            player.turnUp(null);
            player.setFacingChange(Facing.UP, null);
        } else if (Gdx.input.isKeyPressed(Keys.S) || (useVirtualButtons && pointY < -0.4f)) {
            player.turnDown(null);
            player.setFacingChange(Facing.DOWN, null);
        } else if (Gdx.input.isKeyPressed(Keys.A) || (useVirtualButtons && pointX < -0.4f)) {
            player.turnLeft(null);
            player.setFacingChange(Facing.LEFT, null);
        } else if (Gdx.input.isKeyPressed(Keys.D) || (useVirtualButtons && pointX > 0.4f)) {
            player.turnRight(null);
            player.setFacingChange(Facing.RIGHT, null);
        } //else stop
        else if (player.isWalking()) {
            // With no direction given, a walking hero calls recoverFromHit with its current
            // facing, so it stops without turning.
            player.recoverFromHit(player.getFacing());
        }

        // 1-2-3 ability hotkeys
        boolean keyAcceptPressed = Gdx.input.isKeyJustPressed(Keys.NUM_1)
                || (useVirtualButtons && Input.isTouchActive());
        // Only one skill is selected per frame, and the order is reversed: key 1 selects index 2
        // and key 3 selects index 0.
        if (keyAcceptPressed) {
            player.getWorld().selectSkill(2);
        } else if (Gdx.input.isKeyJustPressed(Keys.NUM_2)
                || (useVirtualButtons && (Input.isAnyPressed() || Input.isConnected()))) {
            player.getWorld().selectSkill(1);
        } else if (Gdx.input.isKeyJustPressed(Keys.NUM_3)
                || (useVirtualButtons && Input.isMouseLocked())) {
            player.getWorld().selectSkill(0);
        }

        // Pending actions
        boolean handled = false;
        // Holding J (or A) with a target casts the target's pending skill with true; K (or B)
        // casts it with false and returns, skipping the attack and item steps for this frame.
        if ((player.getTarget() != null)
                && (KeyState.isKeyPressed(Keys.J)
                    || (useVirtualButtons && Input.isPressed(GamepadButton.A)))) {

            handled = player.getTarget().castPendingSkill(true);
            // The cooldown is reset only when the cast reports success, so a failed cast does not
            // delay the next attack.
            cooldown = handled ? 0f : cooldown;

        } else if ((player.getTarget() != null)
                && (KeyState.isKeyPressed(Keys.K)
                || (useVirtualButtons && Input.isPressed(GamepadButton.B)))) {
            player.getTarget().castPendingSkill(false);
            return;
        }

        // A fresh attack needs J newly pressed this frame, no pending cast handled, and more than
        // 0.7 seconds of cooldown.
        if (!handled && cooldown > 0.7f
                && (KeyState.isKeyJustPressed(Keys.J)
                        || (useVirtualButtons
                                && Input.pressedOnce(GamepadButton.A)))) {
            // When the second stats block reports ready, a projectile is launched; otherwise an
            // idle hero with auto-lock enabled first faces the nearest enemy, then accept(null)
            // runs.
            if (player.getStats2().isReady()) {
                player.tryLaunchProjectile();
            } else {
                if (PlayerData.getInstance().autoLockEnemy && player.isIdle()) {
                    player.getWorld().faceNearestEnemy(player);
                }
                player.accept(null);
            }
        }

        // 1-2-3 item hotkeys
        boolean pressed = false;
        for (Skill ability : abilities) {
            // Each skill's getCost() value is used as the key code that casts it, and every held
            // key casts its skill.
            if (KeyState.isKeyPressed(ability.getCost())) {
                ability.tryCast();
                pressed = true;
            }
        }

        // Virtual item hotkeys
        if (!pressed && useVirtualButtons) {
            // Virtual item keys are checked only when no keyboard item key fired, and key i casts
            // only if the list holds at least i+1 skills.
            for (int i = 0; i < Config.keys.length; i++) {
                if (Input.pressedOnce(Config.keys[i]) && abilities.size() > i) {
                    abilities.get(i).tryCast();
                }
            }
        }
    }

    private void handleGamepad() {
        BattleStage stage = getEntity().getWorld();
        Touchpad pad = stage.getTouchPad();
        // Without a touch pad nothing is handled this frame, including attacks.
        if (pad == null) {
            return;
        }

        // diagonal mapping
        if ((pad.getKnobPercentX() < -0.4f && pad.getKnobPercentY() > 0.4f)) {
            player.turnLeft(Facing.UP);
            player.setFacingChange(Facing.LEFT, Facing.UP);
        } else if ((pad.getKnobPercentX() < -0.4f && pad.getKnobPercentY() < -0.4f)) {
            player.turnLeft(Facing.DOWN);
            player.setFacingChange(Facing.LEFT, Facing.DOWN);
        } else if ((pad.getKnobPercentX() > 0.4f && pad.getKnobPercentY() > 0.4f)) {
            player.turnRight(Facing.UP);
            player.setFacingChange(Facing.RIGHT, Facing.UP);
        } else if ((pad.getKnobPercentX() > 0.4f && pad.getKnobPercentY() < -0.4f)) {
            player.turnRight(Facing.DOWN);
            player.setFacingChange(Facing.RIGHT, Facing.DOWN);

            // cardinal mapping
        } else if (pad.getKnobPercentY() > 0.4f) {
            player.turnUp(null);
            player.setFacingChange(Facing.UP, null);
        } else if (pad.getKnobPercentY() < -0.4f) {
            player.turnDown(null);
            player.setFacingChange(Facing.DOWN, null);
        } else if (pad.getKnobPercentX() < -0.4f) {
            player.turnLeft(null);
            player.setFacingChange(Facing.LEFT, null);
        } else if (pad.getKnobPercentX() > 0.4f) {
            player.turnRight(null);
            player.setFacingChange(Facing.RIGHT, null);
        } //else stop
        else if (player.isWalking()) {
            player.recoverFromHit(player.getFacing());
        }

        // touched ability button
        int idx = stage.getTouchedIndex();
        // A negative index means no ability button was touched.
        if (idx >= 0) {
            abilities.get(idx).tryCast();
        }

        boolean handled = false;
        // The stage's pending action takes the place of the J key here.
        if (player.getTarget() != null && stage.consumeActionPending()) {
            handled = player.getTarget().castPendingSkill(true);
            cooldown = handled ? 0f : cooldown;
        } else if (player.getTarget() != null && stage.isRetreatRequested()) {
            player.getTarget().castPendingSkill(false);
            return;
        }

        // Unlike the keyboard path, there is no cooldown gate here.
        if (!handled && stage.isActionPending()) {
            if (player.getStats2().isReady()) {
                player.tryLaunchProjectile();
            } else {
                if (PlayerData.getInstance().autoLockEnemy && player.isIdle()) {
                    player.getWorld().faceNearestEnemy(player);
                }
                player.accept(null);
            }
        }
    }

    @Override
    public void update() {
        super.update();

        if (player.isDead())
            return;

        // Time is added only while the value is at most 1, so it stops just past 1; for example
        // 0.99 + 0.016 gives 1.006, and it stays there until the next reset.
        if (cooldown <= 1f) {
            cooldown += Gdx.graphics.getDeltaTime();
        }
        // Hosts that are not phones, with Input inactive, read the on-screen touch pad; every
        // other case reads keys and virtual buttons.
        if (!GameApp.host.isPhone() && !Input.isActive()) {
            handleGamepad();
        } else {
            handleKeyboard();
        }
    }
}
