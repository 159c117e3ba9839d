package app.skilltree;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;

/**
 * Shared by the name and password fields of a LoginDialog: Enter ends the input in a field, so
 * the on-screen keyboard is hidden and the field gives up the keyboard focus.
 */
class FieldFocusListener implements TextField.TextFieldListener {
  final LoginDialog dialog;

  FieldFocusListener(final LoginDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void keyTyped(final TextField textField, final char c) {
    // Either CR or LF counts as Enter; any other character leaves keyboard and focus as they are.
    if (c == '\r' || c == '\n') {
      textField.getOnscreenKeyboard().show(false);
      // Before the dialog is on a stage, or after it leaves, only the keyboard is hidden.
      if (dialog.getStage() != null) {
        dialog.getStage().unfocus(textField);
      }
    }
  }
}
