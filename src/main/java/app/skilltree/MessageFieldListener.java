package app.skilltree;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;

/**
 * Input listener of a MessageBox's text field: Enter ends the input, so the on-screen keyboard is
 * hidden (the box itself submits on Enter).
 */
class MessageFieldListener implements TextField.TextFieldListener {
  final MessageBox box;

  MessageFieldListener(final MessageBox box) {
    this.box = box;
  }

  @Override
  public void keyTyped(final TextField textField, final char c) {
    // Either CR or LF counts as Enter; unlike the login fields, the field keeps its focus.
    if (c == '\r' || c == '\n') {
      textField.getOnscreenKeyboard().show(false);
    }
  }
}
