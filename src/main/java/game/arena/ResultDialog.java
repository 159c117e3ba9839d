/*
 * A scene2d group that pops up a result box with a title, a message and close, retry or resurge
 * buttons, each with a gamepad or keyboard hint icon beside it. show sets the texts, hides buttons
 * for the chosen mode, zooms the box in from a tenth of its size at the screen centre and lays the
 * buttons out. In fx mode all buttons are hidden and the box fades and dismisses itself after 3
 * seconds; otherwise act polls shortcut keys. A non-null callback passed to show swaps retry for a
 * resurge button.
 */
package game.arena;

import app.core.Config;
import app.core.GameApp;
import app.core.GameAssets;
import app.core.TextDb;
import app.input.GamepadButton;
import app.input.Input;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class ResultDialog extends Group {
	private Image msgbox;
	private Image confirmButton;
	private Label confirmLabel;
	private Label titleLabel;
	private Label messageLabel;
	private Image retryButton;
	private Label retryLabel;
	private Image keyButton;
	private Label keyLabel;
	private Image padButton;
	private Label padLabel;
	
	/**
	 * Set by show; a non-null value makes layoutButtons offer resurge, and ResurgeCallback calls
	 * it after dismissing.
	 */
	ResultCallback resultCallback;
	private float dialogWidth;
	private float dialogHeight;
	/**
	 * Counts down to the next shortcut poll in act: the first poll comes after 0.5 s, then one
	 * every 0.12 s.
	 */
	private float autoCloseTimer = 0.5f;
	Image resurgeButton;
	Label resurgeLabel;
	Image rewardButton;
	private CloseListener listener;

	public ResultDialog() {
		// The default listener saves player data and returns to the camp screen when the dialog
		// closes with the flag set.
		this(new SaveAndMenuListener());
	}
	
	public ResultDialog(CloseListener listener) {
		this.listener = listener;
		
		TextureAtlas uiAtlas = GameAssets.getInstance().getAtlas("ui.pack");
		msgbox = new Image(uiAtlas.findRegion("msgbox"));
		msgbox.setColor(new Color(1.0F, 1.0F, 1.0F, 0.75F));
		addActor(msgbox);
		
		// The message-box image fixes the dialog's size, and the layout centres titles and buttons
		// against these two values.
		dialogWidth = msgbox.getWidth();
		dialogHeight = msgbox.getHeight();
		setSize(dialogWidth, dialogHeight);
		
		Label.LabelStyle labelStyle = 
				new Label.LabelStyle(GameAssets.getInstance().getFont(), Color.WHITE);
		
		confirmButton = new Image(uiAtlas.findRegion("button"));
		addActor(confirmButton);
		confirmButton.addListener(new ConfirmClickListener(this, confirmButton));
		
		confirmLabel = new Label(TextDb.getText("CLOSE"), labelStyle);
		confirmLabel.setTouchable(Touchable.disabled);
		addActor(confirmLabel);
		
		// A gamepad gets its button art with an empty label. A keyboard gets a 32x32 key image
		// labelled K here and J for retry. With neither, an empty Image still fills the field,
		// because layoutButtons and act use these fields unconditionally.
		if (Input.isActive()) {
			padButton = new Image(uiAtlas.findRegion("padb"));
			addActor(padButton);
			
			padLabel = new Label("", labelStyle);
		} else if (GameApp.host.hasKeyboard()) {
			padButton = new Image(uiAtlas.findRegion("keyboard"));
			padButton.setSize(32.0f, 32.0f);
			addActor(padButton);
			
			padLabel = new Label("K", labelStyle);
			padLabel.setColor(Color.BLACK);
			padLabel.setVisible(true);
		} else {
			padButton = new Image();
			addActor(padButton);
			
			padLabel = new Label("", labelStyle);
		}
		
		addActor(padLabel);
		
		retryButton = new Image(uiAtlas.findRegion("button"));
		addActor(retryButton);
		retryButton.addListener(new RetryClickListener(this, retryButton));
		
		retryLabel = new Label(TextDb.getText("RETY"), labelStyle);
		retryLabel.setTouchable(Touchable.disabled);
		addActor(retryLabel);
		
		if (Input.isActive()) {
			keyButton = new Image(uiAtlas.findRegion("pada"));
			addActor(keyButton);
			
			keyLabel = new Label("", labelStyle);
		} else if (GameApp.host.hasKeyboard()) {
			keyButton = new Image(uiAtlas.findRegion("keyboard"));
			keyButton.setSize(32.0f, 32.0f);
			addActor(keyButton);
			
			keyLabel = new Label("J", labelStyle);
			keyLabel.setColor(Color.BLACK);
			keyLabel.setVisible(true);
		} else {
			keyButton = new Image();
			addActor(keyButton);
			
			keyLabel = new Label("", labelStyle);
		}
		
		addActor(keyLabel);
		
		Label.LabelStyle titleStyle = 
				new Label.LabelStyle(GameAssets.getInstance().getTitleFont(), Color.WHITE);
		
		titleLabel = new Label("", titleStyle);
		titleLabel.setTouchable(Touchable.disabled);
		addActor(titleLabel);
		
		Label.LabelStyle messageStyle = 
				new Label.LabelStyle(GameAssets.getInstance().getFont(), Color.WHITE);
		
		messageLabel = new Label("", messageStyle);
		messageLabel.setTouchable(Touchable.disabled);
		addActor(messageLabel);
		
		// Color(int) reads a packed RGBA8888 value.
		messageLabel.setColor(new Color(-2024994305));
		
		resurgeButton = new Image(uiAtlas.findRegion("button"));
		resurgeButton.setVisible(false);
		addActor(resurgeButton);
		resurgeButton.addListener(new ResurgeClickListener(this, resurgeButton));
		
		resurgeLabel = new Label(TextDb.getText("RESURGE"), messageStyle);
		// Shrinks the label when it would take over half the button, leaving room for the reward
		// icon beside it.
		if (resurgeLabel.getPrefWidth() > resurgeButton.getWidth() * 0.5F)
			resurgeLabel.setFontScale(0.75F);
		resurgeLabel.setTouchable(Touchable.disabled);
		resurgeLabel.setVisible(false);
		addActor(resurgeLabel);
		
		rewardButton = new Image(uiAtlas.findRegion("rewardvideo1"));
		rewardButton.setScale(0.15F);
		rewardButton.setVisible(false);
		addActor(rewardButton);
		// Not touchable, so touches on the icon fall through to the resurge button beneath it.
		rewardButton.setTouchable(Touchable.disabled);
	}

	/**
	 * Centres a lone visible button; with both visible, retry sits left and close right, 70 apart
	 * with equal margins. Example: a 400-wide dialog with 100-wide buttons puts a lone button at
	 * 150, retry at 65 and close at 235, which ends 65 short of the edge. With neither visible,
	 * nothing moves.
	 */
	private void layoutButtons() {
		float padding = 15.0F;
		float buttonY = padding;
		float startX = (dialogWidth - confirmButton.getWidth()) / 2;
		float totalWidth = dialogWidth - confirmButton.getWidth() - retryButton.getWidth() - 70.0F;
		float leftX = (totalWidth) / 2;
		float rightX = leftX + 70.0F + retryButton.getWidth();

		if (confirmButton.isVisible() && !retryButton.isVisible()) {
			confirmButton.setPosition(startX, buttonY);
		} else if (!confirmButton.isVisible() && retryButton.isVisible()) {
			retryButton.setPosition(startX, buttonY);
		} else if (confirmButton.isVisible() && retryButton.isVisible()) {
			retryButton.setPosition(leftX, buttonY);
			confirmButton.setPosition(rightX, buttonY);
		}

		// a resurge offer takes the retry button's place
		if (resultCallback != null) {
			retryButton.setVisible(false);
			keyButton.setVisible(false);
			keyLabel.setVisible(false);
			resurgeButton.setPosition(leftX, buttonY);
			confirmButton.setPosition(rightX, buttonY);
			resurgeButton.setVisible(true);
			
			// Centres the label plus the scaled icon inside the button. For example, a button of
			// 100, an icon of 30 and a label of 50 give offset 10: the label sits at +8 and the
			// icon at +62, ending 8 short of the right edge.
			float offset = (resurgeButton.getWidth() - rewardButton.getScaleX() * rewardButton.getWidth() - resurgeLabel.getPrefWidth()) / 2.0F;
			resurgeLabel.setPosition(resurgeButton.getX() + offset - 2.0F, resurgeButton.getY() + 10.0F);
			resurgeLabel.setVisible(true);
			
			rewardButton.setPosition(resurgeButton.getX() + offset + 2.0F + resurgeLabel.getPrefWidth(), resurgeButton.getY() + 13.0F);
			rewardButton.setVisible(true);
		}
		
		confirmLabel.setPosition(confirmButton.getX() + (confirmButton.getWidth() - confirmLabel.getPrefWidth()) / 2, confirmButton.getY() + (confirmButton.getHeight() - confirmLabel.getPrefHeight()) / 2);
		// Each hint icon sits flush against the left edge of its button, centred vertically, with
		// its label 7 above the icon's bottom.
		padButton.setPosition(confirmButton.getX() - padButton.getWidth(), confirmButton.getY() + (confirmButton.getHeight() - padButton.getHeight()) / 2);
		padLabel.setPosition(padButton.getX() + (padButton.getWidth() - padLabel.getPrefWidth()) / 2, padButton.getY() + 7.0F);

		retryLabel.setPosition(retryButton.getX() + (retryButton.getWidth() - retryLabel.getPrefWidth()) / 2, retryButton.getY() + (retryButton.getHeight() - retryLabel.getPrefHeight()) / 2);
		keyButton.setPosition(retryButton.getX() - keyButton.getWidth(), retryButton.getY() + (retryButton.getHeight() - keyButton.getHeight()) / 2);
		keyLabel.setPosition(keyButton.getX() + (keyButton.getWidth() - keyLabel.getPrefWidth()) / 2, keyButton.getY() + 7.0F);
	}

	/**
	 * Removes every child and detaches the group from its stage; the flag only decides whether the
	 * close listener runs.
	 */
	void dismiss(boolean visible) {
		clearChildren();
		remove();
		if (visible)
			listener.onClose();
	}
	
	public void show(String title, String message, boolean fx, boolean visible) {
		show(title, message, fx, visible, null);
	}
	
	public void show(String title, String message, boolean fx, boolean visible, ResultCallback callback) {
		resultCallback = callback;
		// The title sits higher when there is a message to draw 38 below it.
		float offsetY = message != null ? 130.0f : 110.0f;
		titleLabel.setText(title);
		titleLabel.setPosition(dialogWidth / 2 - titleLabel.getPrefWidth() / 2, 
				offsetY);
		messageLabel.setText(message);
		messageLabel.setPosition(dialogWidth / 2 - messageLabel.getPrefWidth() / 2, 
				titleLabel.getY() - 38.0f);
		
		com.badlogic.gdx.scenes.scene2d.actions.ParallelAction action;
		if (fx) {
			titleLabel.setColor(new Color(-642491393));
			
			confirmButton.setVisible(false);
			confirmLabel.setVisible(false);
			keyButton.setVisible(false);
			keyLabel.setVisible(false);
			padButton.setVisible(false);
			padLabel.setVisible(false);
			retryButton.setVisible(false);
			retryLabel.setVisible(false);
			
			// The group scales about its bottom-left corner. Growing by 0.9 while moving by -0.45
			// of the size keeps it centred: width 400 starts at (defaultWidth - 40) / 2 and ends
			// at (defaultWidth - 400) / 2.
			float initialWidth = this.getWidth();
			float initialHeight = this.getHeight();
			setScale(0.1F);
			
			setPosition((Config.defaultWidth - initialWidth * 0.1F) / 2, 
					(Config.defaultHeight - initialHeight * 0.1F) / 2);
			// The final step, DismissRunnable, passes the visible flag to dismiss, so that flag
			// decides whether the close listener runs after the fade.
			action = Actions.sequence(Actions.parallel(Actions.scaleBy(0.9F, 0.9F, 0.3F), 
					Actions.moveBy(-initialWidth * 0.9F / 2, -initialHeight * 0.9F / 2, 0.3F)), 
					Actions.delay(3.0F), 
					Actions.fadeOut(0.5F), 
					Actions.run(new DismissRunnable(this, visible)));
		} else {
			titleLabel.setColor(new Color(1650813183));
			// With visible set, the close button and its hint remain, plus resurge when a callback
			// was given.
			if (visible) {
				keyButton.setVisible(false);
				keyLabel.setVisible(false);
				retryButton.setVisible(false);
				retryLabel.setVisible(false);
			}
			
			float initialWidth = this.getWidth();
			float initialHeight = this.getHeight();
			setScale(0.1F);
			
			setPosition((Config.defaultWidth - initialWidth * 0.1F) / 2,
					(Config.defaultHeight - initialHeight * 0.1F) / 2);
			action = Actions.parallel(Actions.scaleBy(0.9F, 0.9F, 0.3F), 
					Actions.moveBy(-initialWidth * 0.9F / 2, -initialHeight * 0.9F / 2, 0.3F));
		}
		
		addAction(action);
		
		// Layout runs after visibility is settled, since it branches on which buttons are visible.
		layoutButtons();
	}

	@Override
	public void act(float e) {
		super.act(e);
		autoCloseTimer -= e;
		// Clamped to zero so the equality test below catches the moment the countdown runs out.
		autoCloseTimer = autoCloseTimer < 0.0F ? 0.0F : autoCloseTimer;

		// poll the gamepad and keyboard shortcuts at a fixed interval
		if (autoCloseTimer == 0.0F) {
			autoCloseTimer = 0.12F;
			
			boolean hasGamepad = Input.isActive();
			boolean hasKeyboard = GameApp.host.hasKeyboard();
			
			// key codes: 38 = J, 131 = Escape
			if (keyButton.isVisible() && (hasGamepad && Input.isJustPressed(GamepadButton.A) || Gdx.input.isKeyPressed(38) || Gdx.input.isKeyPressed(131))) {
				MapScreen.resetState(MapScreen.createInstance());
				
				GameApp.instance.setScreen(new MapScreen());
				return;
			}
			// key codes: 39 = K, 66 = Enter
			if (padButton.isVisible() && (hasGamepad && Input.isJustPressed(GamepadButton.B) || Gdx.input.isKeyPressed(39) || Gdx.input.isKeyPressed(66))) {
				// Closes the way the close button does, with the flag set so the close listener
				// runs.
				dismiss(true);
			}
		}
	}
	
	public interface ResultCallback {
		void onResult();
	}

	public interface CloseListener {
		void onClose();
	}
}
