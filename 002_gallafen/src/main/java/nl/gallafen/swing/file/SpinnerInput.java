package nl.gallafen.swing.file;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.text.DefaultFormatterFactory;

import nl.gallafen.swing.event.edit.EditListener;
import nl.gallafen.swing.format.EnumFormatter;

/**
 * A spinner of decimal numbers within a range, with its caption, shown in a length unit; its edits
 * are reported to edit listeners.
 */
public final class SpinnerInput {

  private final FloatField field;

  /**
   * @param key message key of the caption
   * @param value the value the spinner starts at and returns to on a reset
   * @param unit the length unit the value is shown in, or null
   */
  public static SpinnerInput create(String key, float min, float max, float step, float value,
      EnumFormatter unit) {
    return new SpinnerInput(key, min, max, step, value, unit);
  }

  private SpinnerInput(String key, float min, float max, float step, float value, EnumFormatter unit) {
    this.field = FloatField.create(key, min, max, step, value);
    final JComponent component = field.getComponent();
    if (unit != null && component instanceof JSpinner
        && ((JSpinner) component).getEditor() instanceof JSpinner.DefaultEditor) {
      ((JSpinner.DefaultEditor) ((JSpinner) component).getEditor()).getTextField()
          .setFormatterFactory(new DefaultFormatterFactory(unit));
    }
  }

  public JLabel getLabel() {
    return field.getLabel();
  }

  public JComponent getComponent() {
    return field.getComponent();
  }

  public void addEditListener(EditListener listener) {
    field.addListener(listener);
  }

  public float getValue() {
    return field.getValue();
  }

  public void setValue(float value) {
    field.setValue(value);
  }

  /**
   * Sets the spinner back to the value it was created with.
   */
  public void reset() {
    field.restoreDefault();
  }

  public void setEnabled(boolean enabled) {
    field.setEnabled(enabled);
  }

  public void setVisible(boolean visible) {
    field.setVisible(visible);
  }
}
