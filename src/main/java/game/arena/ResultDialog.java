package game.arena;

import app.core.Config;
import app.core.GameApp;
import app.core.GameAssets;
import app.core.TextDb;
import app.input.GamepadButton;
import app.input.Input;
import c.a.a.Gdx;
import c.a.a.e.Color;
import c.a.a.i.a.Group;
import c.a.a.i.a.Touchable;
import c.a.a.i.a.a.Actions;
import c.a.a.i.a.b.Image;
import c.a.a.i.a.b.Label;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * End-of-fight popup with close, retry and optional resurge buttons, each with a gamepad or
 * keyboard hint shown beside it.
 */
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
	
	ResultCallback resultCallback;
	private float dialogWidth;
	private float dialogHeight;
	/**
	 * Starts at 0.5 so shortcuts are not read until half a second after the dialog is created,
	 * which stops the key that ended the fight from closing it.
	 */
	private float autoCloseTimer = 0.5f;
	Image resurgeButton;
	Label resurgeLabel;
	Image rewardButton;
	private CloseListener listener;

	public ResultDialog() {
		this(new SaveAndMenuListener());
	}
	
	public ResultDialog(CloseListener listener) {
		this.listener = listener;
		
		TextureAtlas uiAtlas = GameAssets.getInstance().getAtlas("ui.pack");
		msgbox = new Image(uiAtlas.b("msgbox"));
		msgbox.a(new Color(1.0F, 1.0F, 1.0F, 0.75F));
		b(msgbox);
		
		dialogWidth = msgbox.M();
		dialogHeight = msgbox.D();
		// The group takes the size of the message box image, and all later positions are relative
		// to it.
		f(dialogWidth, dialogHeight);
		
		Label.LabelStyle labelStyle = 
				new Label.LabelStyle(GameAssets.getInstance().getFont(), Color.c);
		
		confirmButton = new Image(uiAtlas.b("button"));
		b(confirmButton);
		confirmButton.b(new ConfirmClickListener(this, confirmButton));
		
		confirmLabel = new Label(TextDb.getText("CLOSE"), labelStyle);
		confirmLabel.a(Touchable.disabled);
		b(confirmLabel);
		
		// Hints depend on the input device: gamepad icons, keyboard letters, or an empty image so
		// the fields are never null in layout.
		if (Input.isActive()) {
			padButton = new Image(uiAtlas.b("padb"));
			b(padButton);
			
			padLabel = new Label("", labelStyle);
		} else if (GameApp.host.hasKeyboard()) {
			padButton = new Image(uiAtlas.b("keyboard"));
			padButton.f(32.0f, 32.0f);
			b(padButton);
			
			padLabel = new Label("K", labelStyle);
			padLabel.a(Color.b);
			padLabel.c(true);
		} else {
			padButton = new Image();
			b(padButton);
			
			padLabel = new Label("", labelStyle);
		}
		
		b(padLabel);
		
		retryButton = new Image(uiAtlas.b("button"));
		b(retryButton);
		retryButton.b(new RetryClickListener(this, retryButton));
		
		retryLabel = new Label(TextDb.getText("RETY"), labelStyle);
		retryLabel.a(Touchable.disabled);
		b(retryLabel);
		
		if (Input.isActive()) {
			keyButton = new Image(uiAtlas.b("pada"));
			b(keyButton);
			
			keyLabel = new Label("", labelStyle);
		} else if (GameApp.host.hasKeyboard()) {
			keyButton = new Image(uiAtlas.b("keyboard"));
			keyButton.f(32.0f, 32.0f);
			b(keyButton);
			
			keyLabel = new Label("J", labelStyle);
			keyLabel.a(Color.b);
			keyLabel.c(true);
		} else {
			keyButton = new Image();
			b(keyButton);
			
			keyLabel = new Label("", labelStyle);
		}
		
		b(keyLabel);
		
		Label.LabelStyle titleStyle = 
				new Label.LabelStyle(GameAssets.getInstance().getTitleFont(), Color.c);
		
		titleLabel = new Label("", titleStyle);
		titleLabel.a(Touchable.disabled);
		b(titleLabel);
		
		Label.LabelStyle messageStyle = 
				new Label.LabelStyle(GameAssets.getInstance().getFont(), Color.c);
		
		messageLabel = new Label("", messageStyle);
		messageLabel.a(Touchable.disabled);
		b(messageLabel);
		
		messageLabel.a(new Color(-2024994305));
		
		resurgeButton = new Image(uiAtlas.b("button"));
		resurgeButton.c(false);
		b(resurgeButton);
		resurgeButton.b(new ResurgeClickListener(this, resurgeButton));
		
		resurgeLabel = new Label(TextDb.getText("RESURGE"), messageStyle);
		// A resurge label wider than half the button is shrunk to 75% so it leaves room for the
		// reward icon.
		if (resurgeLabel.t() > resurgeButton.M() * 0.5F)
			resurgeLabel.k(0.75F);
		resurgeLabel.a(Touchable.disabled);
		resurgeLabel.c(false);
		b(resurgeLabel);
		
		rewardButton = new Image(uiAtlas.b("rewardvideo1"));
		rewardButton.f(0.15F);
		rewardButton.c(false);
		b(rewardButton);
		// The reward icon only decorates the button, so clicks go through to the resurge button.
		rewardButton.a(Touchable.disabled);
	}

	/**
	 * Centres a single visible button, or places retry on the left and close on the right with a
	 * 70 pixel gap between them.
	 */
	private void layoutButtons() {
		float padding = 15.0F;
		float buttonY = padding;
		float startX = (dialogWidth - confirmButton.M()) / 2;
		// Half the space left over after both buttons and the gap gives the left edge that centres
		// the pair.
		float totalWidth = dialogWidth - confirmButton.M() - retryButton.M() - 70.0F;
		float leftX = (totalWidth) / 2;
		float rightX = leftX + 70.0F + retryButton.M();

		if (confirmButton.R() && !retryButton.R()) {
			confirmButton.d(startX, buttonY);
		} else if (!confirmButton.R() && retryButton.R()) {
			retryButton.d(startX, buttonY);
		} else if (confirmButton.R() && retryButton.R()) {
			retryButton.d(leftX, buttonY);
			confirmButton.d(rightX, buttonY);
		}

		// a resurge offer takes the retry button's place
		if (resultCallback != null) {
			retryButton.c(false);
			keyButton.c(false);
			keyLabel.c(false);
			resurgeButton.d(leftX, buttonY);
			confirmButton.d(rightX, buttonY);
			resurgeButton.c(true);
			
			// Centres the label and the scaled reward icon together inside the resurge button.
			float offset = (resurgeButton.M() - rewardButton.I() * rewardButton.M() - resurgeLabel.t()) / 2.0F;
			resurgeLabel.d(resurgeButton.N() + offset - 2.0F, resurgeButton.O() + 10.0F);
			resurgeLabel.c(true);
			
			rewardButton.d(resurgeButton.N() + offset + 2.0F + resurgeLabel.t(), resurgeButton.O() + 13.0F);
			rewardButton.c(true);
		}
		
		confirmLabel.d(confirmButton.N() + (confirmButton.M() - confirmLabel.t()) / 2, confirmButton.O() + (confirmButton.D() - confirmLabel.r()) / 2);
		padButton.d(confirmButton.N() - padButton.M(), confirmButton.O() + (confirmButton.D() - padButton.D()) / 2);
		padLabel.d(padButton.N() + (padButton.M() - padLabel.t()) / 2, padButton.O() + 7.0F);

		retryLabel.d(retryButton.N() + (retryButton.M() - retryLabel.t()) / 2, retryButton.O() + (retryButton.D() - retryLabel.r()) / 2);
		keyButton.d(retryButton.N() - keyButton.M(), retryButton.O() + (retryButton.D() - keyButton.D()) / 2);
		keyLabel.d(keyButton.N() + (keyButton.M() - keyLabel.t()) / 2, keyButton.O() + 7.0F);
	}

	/**
	 * Removes the dialog from its parent and clears its actions; the close listener runs only when
	 * visible is true.
	 */
	void dismiss(boolean visible) {
		X();
		T();
		if (visible)
			listener.onClose();
	}
	
	public void show(String title, String message, boolean fx, boolean visible) {
		show(title, message, fx, visible, null);
	}
	
	/**
	 * A null callback hides the resurge offer. The title sits 20 pixels higher when there is a
	 * message to fit under it.
	 */
	public void show(String title, String message, boolean fx, boolean visible, ResultCallback callback) {
		resultCallback = callback;
		float offsetY = message != null ? 130.0f : 110.0f;
		titleLabel.a(title);
		titleLabel.d(dialogWidth / 2 - titleLabel.t() / 2, 
				offsetY);
		messageLabel.a(message);
		messageLabel.d(dialogWidth / 2 - messageLabel.t() / 2, 
				titleLabel.O() - 38.0f);
		
		c.a.a.i.a.a.g action;
		// The fx version has no buttons: it grows from 10% over 0.3 s, stays 3 s, waits 0.5 s more
		// and then closes itself.
		if (fx) {
			titleLabel.a(new Color(-642491393));
			
			confirmButton.c(false);
			confirmLabel.c(false);
			keyButton.c(false);
			keyLabel.c(false);
			padButton.c(false);
			padLabel.c(false);
			retryButton.c(false);
			retryLabel.c(false);
			
			float initialWidth = this.M();
			float initialHeight = this.D();
			// Shrinking to 10% and moving by the lost size keeps the dialog centred while it grows
			// back to full size.
			f(0.1F);
			
			d((Config.defaultWidth - initialWidth * 0.1F) / 2, 
					(Config.defaultHeight - initialHeight * 0.1F) / 2);
			action = Actions.a(Actions.a(Actions.b(1.0F, 1.0F, 0.3F), 
					Actions.a(-initialWidth * 0.9F / 2, -initialHeight * 0.9F / 2, 0.3F)), 
					Actions.b(3.0F), 
					Actions.d(0.5F), 
					Actions.a(new DismissRunnable(this, visible)));
		} else {
			titleLabel.a(new Color(1650813183));
			// When closing will also run the close listener, retry is taken away and only close
			// stays.
			if (visible) {
				keyButton.c(false);
				keyLabel.c(false);
				retryButton.c(false);
				retryLabel.c(false);
			}
			
			float initialWidth = this.M();
			float initialHeight = this.D();
			f(0.1F);
			
			d((Config.defaultWidth - initialWidth * 0.1F) / 2,
					(Config.defaultHeight - initialHeight * 0.1F) / 2);
			action = Actions.a(Actions.b(1.0F, 1.0F, 0.3F), 
					Actions.a(-initialWidth * 0.9F / 2, -initialHeight * 0.9F / 2, 0.3F));
		}
		
		a(action);
		
		// Layout runs last, because it reads which buttons the branches above hid.
		layoutButtons();
	}

	@Override
	public void b(float e) {
		super.b(e);
		autoCloseTimer -= e;
		autoCloseTimer = autoCloseTimer < 0.0F ? 0.0F : autoCloseTimer;

		// poll the gamepad and keyboard shortcuts at a fixed interval
		if (autoCloseTimer == 0.0F) {
			autoCloseTimer = 0.12F;
			
			boolean hasGamepad = Input.isActive();
			boolean hasKeyboard = GameApp.host.hasKeyboard();
			
			// key codes: 38 = J, 131 = Escape
			if (keyButton.R() && (hasGamepad && Input.isJustPressed(GamepadButton.A) || Gdx.d.b(38) || Gdx.d.b(131))) {
				MapScreen.resetState(MapScreen.createInstance());
				
				GameApp.instance.setScreen(new MapScreen());
				// Return here because a new screen has replaced this one.
				return;
			}
			// key codes: 39 = K, 66 = Enter
			if (padButton.R() && (hasGamepad && Input.isJustPressed(GamepadButton.B) || Gdx.d.b(39) || Gdx.d.b(66))) {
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
