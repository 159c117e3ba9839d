package app.skilltree;

import app.core.GameAssets;
import app.input.KeyState;

/**
 * Modal text-input box with OK and Cancel; the entered text goes to onConfirm.
 */
public class MessageBox extends c.a.a.i.a.e_2 {

	c.a.a.i.a.b.u messageLabel;
	CommandListener listener;

	public MessageBox(String info, CommandListener listener){
		this(info,listener,true);
	}
	
	public MessageBox(String info, CommandListener listener, boolean proceed){
	
		this.listener = listener;
		com.badlogic.gdx.graphics.g2d.p atlas = GameAssets.getInstance().loadAtlas("ui.pack");
		c.a.a.i.a.b_2 msgBoxRoot = new c.a.a.i.a.b.b_2(atlas.b("msgbox"));
		
		msgBoxRoot.a(new c.a.a.e.b_2(1,1,1,.85f));
		
		b(msgBoxRoot);
		f(msgBoxRoot.M(),msgBoxRoot.D());
		
		//set Text
		c.a.a.i.a.b.u.g  style = new c.a.a.i.a.b.u.g();
		style.a = GameAssets.getInstance().getFont16();
		style.b = c.a.a.e.b_2.c;
		style.e = new c.a.a.i.a.c.o(atlas.b("black"));
		style.h = new c.a.a.i.a.c.o(atlas.b("cursor"));
		messageLabel = new c.a.a.i.a.b.u(info, style);
		messageLabel.f(420,45);
		messageLabel.d((M()-messageLabel.M()) / 2,45+30);
		// proceed=false leaves the field without its input listener.
		if (proceed){
			messageLabel.a(new MessageFieldListener(this));
		}

		b(messageLabel);	
		
		TextPrompt okBtn = new TextPrompt("button","pada","J");
		okBtn.a("O K");
		okBtn.e(false);

		okBtn.d(100, 20);
		b(okBtn);
		
		okBtn.b(new ConfirmListener2(this,okBtn));
		
		

		TextPrompt cancelBtn = new TextPrompt("button","pada","J");
		cancelBtn.a("Cancel");
		cancelBtn.d(330, 20);
		cancelBtn.e(false);
		b(cancelBtn);
		
		cancelBtn.b(new CancelListener(this,cancelBtn));
	}

	@Override
	public void b(float delta) {

		super.b(delta);

		// Shortcuts only act while the box is attached to a stage.
		if (R()){

			// keyboard shortcuts for the two buttons
			if (KeyState.isKeyJustPressed(38) || KeyState.isKeyJustPressed(66) || KeyState.isKeyJustPressed(62)){
				T();
				listener.onConfirm(messageLabel.ca());
			}else if(KeyState.isKeyJustPressed(131)){
				T();
				listener.cancel();
			}
		}

	}

	public interface CommandListener {
		public void cancel();
		public void onConfirm(String code);
	}
}
