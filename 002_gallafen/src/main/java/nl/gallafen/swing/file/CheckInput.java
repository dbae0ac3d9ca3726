package nl.gallafen.swing.file;

import javax.swing.JComponent;

import nl.gallafen.swing.event.edit.EditListener;

/**
 * A check box whose edits are reported to edit listeners.
 */
public final class CheckInput {

  private final CheckField field;

  public static CheckInput create(boolean value, String key) {
    return new CheckInput(value, key);
  }

  private CheckInput(boolean value, String key) {
    this.field = CheckField.create(value, key);
  }

  public JComponent getComponent() {
    return field.getComponent();
  }

  public void addEditListener(EditListener listener) {
    field.addListener(listener);
  }

  public boolean isSelected() {
    return field.isSelected();
  }

  public void setSelected(boolean selected) {
    field.setSelected(selected);
  }

  /**
   * Sets the box back to the value it was created with.
   */
  public void reset() {
    field.reset();
  }

  public void setEnabled(boolean enabled) {
    field.setEnabled(enabled);
  }

  public void setVisible(boolean visible) {
    field.setVisible(visible);
  }
}
