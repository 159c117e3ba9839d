/*
 * Shows a modal-style login group with name and password fields and OK and Cancel buttons, and
 * reports the result to a LoginListener. OK clicks and key presses both go through submit. submit
 * checks the input lengths before it removes the dialog and hands the text to onSubmit. Cancel
 * clicks and the cancel key remove the dialog and call cancel. act polls KeyState each frame while
 * the dialog is visible.
 */
package app.skilltree;

import app.core.GameAssets;
import app.core.SoundPlayer;
import app.input.KeyState;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class LoginDialog extends Group
{
	/**
	 * Package-private so that CancelClickListener can call cancel on it directly.
	 */
	LoginListener listener;
	private TextField nameField;
	private TextField passwordField;
	private TextPrompt okButton;

	public LoginDialog(LoginListener listener) {
		this.listener = listener;
		TextureAtlas atlas = GameAssets.getInstance().loadAtlas("ui.pack");
		Actor bg = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("msgbox"));
		bg.setColor(new com.badlogic.gdx.graphics.Color(1.0f, 1.0f, 1.0f, 0.85f));
		// The background is doubled in height. setSize uses the scaled height, so getWidth and
		// getHeight match what is drawn, and the fields are centred against that.
		bg.setScale(1.0f, 2.0f);
		addActor(bg);
		setSize(bg.getWidth(), bg.getHeight() * bg.getScaleY());

		Label.LabelStyle labelStyle = new Label.LabelStyle();
		labelStyle.font = GameAssets.getInstance().getFont16();
		labelStyle.fontColor = com.badlogic.gdx.graphics.Color.WHITE;
		Actor nameLab = new Label("Name:", labelStyle);
		nameLab.setPosition(20.0f, 250.0f);
		addActor(nameLab);

		TextField.TextFieldStyle fieldStyle = new TextField.TextFieldStyle();
		fieldStyle.font = GameAssets.getInstance().getFont16();
		fieldStyle.fontColor = com.badlogic.gdx.graphics.Color.WHITE;
		fieldStyle.background = new TextureRegionDrawable(atlas.findRegion("black"));
		fieldStyle.cursor = new TextureRegionDrawable(atlas.findRegion("cursor"));

		nameField = new TextField("", fieldStyle);
		nameField.setSize(420.0f, 45.0f);
		// A name is capped at 10 characters. Since submit needs at least 4, valid names are 4 to
		// 10 characters long.
		nameField.setMaxLength(10);
		nameField.setPosition((getWidth() - nameField.getWidth()) / 2.0f, 200.0f);
		FieldFocusListener fl = new FieldFocusListener(this);
		nameField.setTextFieldListener(fl);
		addActor(nameField);

		Actor passwordLab = new Label("Password:", labelStyle);
		passwordLab.setPosition(20.0f, 150.0f);
		addActor(passwordLab);

		passwordField = new TextField("", fieldStyle);
		passwordField.setSize(420.0f, 45.0f);
		passwordField.setPosition((getWidth() - passwordField.getWidth()) / 2.0f, 96.0f);
		passwordField.setTextFieldListener(fl);
		// A password is capped at 8 characters, and submit needs at least 6, so valid passwords
		// are 6 to 8 characters long.
		passwordField.setMaxLength(8);
		addActor(passwordField);

		okButton = new TextPrompt("button", "pada", "J");
		okButton.setText("O K");
		okButton.setKeyVisible(false);
		okButton.setPosition(100.0f, 30.0f);
		addActor(okButton);
		Actor torem = okButton;
		torem.addListener(new OkClickListener(this, torem));

		TextPrompt cancelButton = new TextPrompt("button", "pada", "J");
		cancelButton.setText("Cancel");
		cancelButton.setPosition(330.0f, 30.0f);
		cancelButton.setKeyVisible(false);
		addActor(cancelButton);

		cancelButton.addListener(new CancelClickListener(this, cancelButton));
	}

	final void submit()
	{
		String name = nameField.getText();
		String password = passwordField.getText();
		// When the input is too short, the OK button flashes red and white three times, each flash
		// lasting 0.12 s, for about 0.36 s in all. The locked sound plays and the dialog stays
		// open.
		if (name.length() < 4 || password.length() < 6)
		{
			RepeatAction torem = Actions.repeat(3, Actions.sequence(Actions.color(com.badlogic.gdx.graphics.Color.RED), Actions.delay(0.06f),
				Actions.color(com.badlogic.gdx.graphics.Color.WHITE), Actions.delay(0.06f)));
			okButton.addAction(torem);
			SoundPlayer.playLocked();
			return;
		}
		// The dialog is removed before onSubmit, so the listener can show other UI without this
		// dialog still on the stage.
		remove();
		listener.onSubmit(name, password);
	}

	@Override
	public void act(float delta)
	{
		super.act(delta);
		if (isVisible())
		{
			// The && binds before the ||. Key 38 submits only when keyboard focus is not in a
			// TextField, so typing in a field does not submit. Key 66 submits even while a field
			// has focus.
			if (KeyState.isKeyJustPressed(38) && !(getStage().getKeyboardFocus() instanceof TextField) || KeyState.isKeyJustPressed(66))
			{
				submit();
			}
			else if (KeyState.isKeyJustPressed(131))
			{
				remove();
				listener.cancel();
			}
		}
	}

	/**
	 * Receives the dialog's outcome. Exactly one of these methods is called when the dialog closes
	 * through submit or cancel.
	 */
	public interface LoginListener {
		void onSubmit(String name, String password);
		void cancel();
	}
}
