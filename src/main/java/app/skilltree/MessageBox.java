/*
 * Builds a dialog group from atlas images: a translucent background that sets the group's size, an
 * editable text field pre-filled with the given text, and OK and Cancel buttons. The buttons and
 * the keyboard shortcuts in act all end the dialog the same way: remove the group, then call the
 * CommandListener with either the field's text or cancel. CancelListener and ConfirmListener2
 * reach the listener and the field through package-visible fields.
 */
package app.skilltree;

import app.core.GameAssets;
import app.input.KeyState;

public class MessageBox extends com.badlogic.gdx.scenes.scene2d.Group {

	com.badlogic.gdx.scenes.scene2d.ui.TextField messageLabel;
	CommandListener listener;

	public MessageBox(String info, CommandListener listener){
		// Defaults proceed to true, so the field gets a MessageFieldListener.
		this(info,listener,true);
	}
	
	public MessageBox(String info, CommandListener listener, boolean proceed){
	
		this.listener = listener;
		com.badlogic.gdx.graphics.g2d.TextureAtlas atlas = GameAssets.getInstance().loadAtlas("ui.pack");
		com.badlogic.gdx.scenes.scene2d.Actor msgBoxRoot = new com.badlogic.gdx.scenes.scene2d.ui.Image(atlas.findRegion("msgbox"));
		
		msgBoxRoot.setColor(new com.badlogic.gdx.graphics.Color(1,1,1,.85f));
		
		addActor(msgBoxRoot);
		// The group takes the background image's size, so the field's centering below depends on
		// the size of the msgbox region.
		setSize(msgBoxRoot.getWidth(),msgBoxRoot.getHeight());
		
		//set Text
		com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle  style = new com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle();
		style.font = GameAssets.getInstance().getFont16();
		style.fontColor = com.badlogic.gdx.graphics.Color.WHITE;
		style.background = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion("black"));
		style.cursor = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion("cursor"));
		messageLabel = new com.badlogic.gdx.scenes.scene2d.ui.TextField(info, style);
		messageLabel.setSize(420,45);
		// Centers the 420-wide field horizontally at a fixed y of 75; a 600-wide box gives x =
		// (600 - 420) / 2 = 90.
		messageLabel.setPosition((getWidth()-messageLabel.getWidth()) / 2,45+30);
		if (proceed){
			messageLabel.setTextFieldListener(new MessageFieldListener(this));
		}

		addActor(messageLabel);	
		
		TextPrompt okBtn = new TextPrompt("button","pada","J");
		okBtn.a("O K");
		okBtn.e(false);

		okBtn.setPosition(100, 20);
		addActor(okBtn);
		
		okBtn.addListener(new ConfirmListener2(this,okBtn));
		
		

		TextPrompt cancelBtn = new TextPrompt("button","pada","J");
		cancelBtn.a("Cancel");
		cancelBtn.setPosition(330, 20);
		cancelBtn.e(false);
		addActor(cancelBtn);
		
		cancelBtn.addListener(new CancelListener(this,cancelBtn));
	}

	@Override
	public void act(float delta) {

		super.act(delta);

		if (isVisible()){

			// keyboard shortcuts for the two buttons
			boolean typing = getStage().getKeyboardFocus() == messageLabel;
			// The first key confirms even while the field has keyboard focus; the other two
			// confirm only when the field lacks focus.
			if (KeyState.isKeyJustPressed(66) || (!typing && (KeyState.isKeyJustPressed(38) || KeyState.isKeyJustPressed(62)))){
				remove();
				listener.onConfirm(messageLabel.getText());
			}else if(KeyState.isKeyJustPressed(131)){
				remove();
				listener.cancel();
			}
		}

	}

	public interface CommandListener {
		public void cancel();
		public void onConfirm(String code);
	}
}
