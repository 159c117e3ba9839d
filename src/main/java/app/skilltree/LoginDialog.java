package app.skilltree;

import app.core.GameAssets;
import app.core.SoundPlayer;
import app.input.KeyState;
import c.a.a.i.a.a.a_2;
import c.a.a.i.a.a.j;
import c.a.a.i.a.b.c_2;
import c.a.a.i.a.b.u;
import c.a.a.i.a.b_2;
import c.a.a.i.a.c.o;
import c.a.a.i.a.e_2;
import com.badlogic.gdx.graphics.g2d.p;

/**
 * Modal login form with name and password fields, OK and Cancel buttons, and keyboard shortcuts.
 */
public class LoginDialog extends e_2
{
	LoginListener listener;
	private u nameField;
	private u passwordField;
	private TextPrompt okButton;

	public LoginDialog(LoginListener listener) {
		this.listener = listener;
		p atlas = GameAssets.getInstance().loadAtlas("ui.pack");
		b_2 bg = new c.a.a.i.a.b.b_2(atlas.b("msgbox"));
		bg.a(new c.a.a.e.b_2(1.0f, 1.0f, 1.0f, 0.85f));
		bg.e(1.0f, 2.0f);
		b(bg);
		f(bg.M(), bg.D() * bg.J());

		c_2.a_2 labelStyle = new c_2.a_2();
		labelStyle.a = GameAssets.getInstance().getFont16();
		labelStyle.b = c.a.a.e.b_2.c;
		b_2 nameLab = new c_2("Name:", labelStyle);
		nameLab.d(20.0f, 250.0f);
		b(nameLab);

		u.g fieldStyle = new u.g();
		fieldStyle.a = GameAssets.getInstance().getFont16();
		fieldStyle.b = c.a.a.e.b_2.c;
		fieldStyle.e = new o(atlas.b("black"));
		fieldStyle.h = new o(atlas.b("cursor"));

		nameField = new u("", fieldStyle);
		nameField.f(420.0f, 45.0f);
		// The name field is limited to 10 characters.
		nameField.a(10);
		nameField.d((M() - nameField.M()) / 2.0f, 200.0f);
		// One focus listener is shared by both fields.
		FieldFocusListener fl = new FieldFocusListener(this);
		nameField.a(fl);
		b(nameField);

		b_2 passwordLab = new c_2("Password:", labelStyle);
		passwordLab.d(20.0f, 150.0f);
		b(passwordLab);

		passwordField = new u("", fieldStyle);
		passwordField.f(420.0f, 45.0f);
		passwordField.d((M() - passwordField.M()) / 2.0f, 96.0f);
		passwordField.a(fl);
		// The password field is limited to 8 characters, so valid passwords are 6 to 8 long.
		passwordField.a(8);
		b(passwordField);

		okButton = new TextPrompt("button", "pada", "J");
		okButton.setText("O K");
		okButton.setKeyVisible(false);
		okButton.d(100.0f, 30.0f);
		b(okButton);
		b_2 torem = okButton;
		torem.b(new OkClickListener(this, torem));

		TextPrompt cancelButton = new TextPrompt("button", "pada", "J");
		cancelButton.setText("Cancel");
		cancelButton.d(330.0f, 30.0f);
		cancelButton.setKeyVisible(false);
		b(cancelButton);

		cancelButton.b(new CancelClickListener(this, cancelButton));
	}

	final void submit()
	{
		String name = nameField.ca();
		String password = passwordField.ca();
		// Names need at least 4 characters and passwords at least 6; shorter input stays in the
		// dialog.
		if (name.length() < 4 || password.length() < 6)
		{
			// Flashes the OK button between two colors three times, 0.06 s per phase, as a
			// rejection cue.
			j torem = a_2.a(3, a_2.a(a_2.a(c.a.a.e.b_2.z), a_2.b(0.06f),
				a_2.a(c.a.a.e.b_2.c), a_2.b(0.06f)));
			okButton.a(torem);
			SoundPlayer.playLocked();
			return;
		}
		// The dialog closes before the listener runs, so the listener may open other UI.
		T();
		listener.onSubmit(name, password);
	}

	@Override
	public void b(float delta)
	{
		super.b(delta);
		// Keys are only handled while the dialog reports this state, so input does nothing
		// otherwise.
		if (R())
		{
			// Either of these keys submits, with the same length checks as the OK button.
			if (KeyState.isKeyJustPressed(38) || KeyState.isKeyJustPressed(66))
			{
				submit();
			}
			else if (KeyState.isKeyJustPressed(131))
			{
				T();
				listener.cancel();
			}
		}
	}

	public interface LoginListener {
		void onSubmit(String name, String password);
		void cancel();
	}
}
