package nl.gallafen.swing.file;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.ChangeListener;

/**
 * A choice among fixed options, with its caption; a change of the choice is reported to the
 * selection listeners.
 */
public final class ChoiceInput {

  private final ChoiceField field;

  /**
   * @param key message key of the caption
   * @param defaultValue the option chosen at first and after a reset
   * @param options the options to choose from
   */
  public static ChoiceInput create(String key, Object defaultValue, Object[] options) {
    return new ChoiceInput(ChoiceField.createChoice(key, defaultValue, options));
  }

  private ChoiceInput(ChoiceField field) {
    this.field = field;
  }

  public void addSelectionListener(ChangeListener listener) {
    field.addListener(listener);
  }

  public JLabel getLabel() {
    return field.getLabel();
  }

  public JComponent getComponent() {
    return field.getComponent();
  }

  public Object getValue() {
    return field.getValue();
  }

  public void setValue(Object option) {
    field.setValue(option);
  }

  /**
   * Chooses the default option again.
   */
  public void reset() {
    field.reset();
  }

  public void setEnabled(boolean enabled) {
    field.setInputEnabled(enabled);
  }
}
