package nl.gallafen.swing.file;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatterFactory;

import nl.gallafen.swing.field.FloatSpinner;
import nl.gallafen.swing.field.ValueListener;
import nl.gallafen.swing.format.EnumFormatterBase;
import nl.gallafen.swing.style.text.TextStyle;
import nl.gallafen.util.Messages;

/**
 * Caption and spinner for a decimal number within a range; restoreDefault sets the default value
 * again. The listeners hear of each change of the value.
 */
public final class FloatField {

  private final JLabel caption;
  private final FloatSpinner input;
  private float defaultValue;

  public static FloatField create(String key, float min, float max, float step, float value) {
    return new FloatField(key, min, max, step, value);
  }

  /**
   * @param unit the unit the value is shown in, or null
   * @param defaultValue the value getValue gives while the spinner holds none
   */
  public static FloatField create(String key, float min, float max, float step, float value,
      EnumFormatterBase<?> unit, float defaultValue) {
    final FloatField field = new FloatField(key, min, max, step, value);
    field.defaultValue = defaultValue;
    final JComponent component = field.getComponent();
    if (unit != null && component instanceof JSpinner
        && ((JSpinner) component).getEditor() instanceof JSpinner.DefaultEditor) {
      ((JSpinner.DefaultEditor) ((JSpinner) component).getEditor()).getTextField()
          .setFormatterFactory(new DefaultFormatterFactory(unit));
    }
    return field;
  }

  /**
   * A field whose value is shown in the given unit; getValue gives the initial value while the
   * spinner holds none.
   */
  public static FloatField create(String key, float min, float max, float step, float value,
      EnumFormatterBase<?> unit) {
    return create(key, min, max, step, value, unit, value);
  }

  private FloatField(String key, float min, float max, float step, float value) {
    this.caption = new JLabel(key != null ? Messages.get(key) : "");
    this.input = new FloatSpinner(value, min, max, step);
    this.defaultValue = value;
  }

  public JLabel getLabel() {
    return caption;
  }

  public JComponent getComponent() {
    return input.getComponent();
  }

  public void addListener(ValueListener listener) {
    input.addListener(listener);
  }

  public void addChangeListener(ChangeListener listener) {
    input.addListener((factory, oldValue, newValue) -> listener.stateChanged(new ChangeEvent(this)));
  }

  /**
   * @return the value shown, or the default value while the spinner holds none
   */
  public float getValue() {
    Float value = input.getStoredValue();
    return value != null ? value.floatValue() : defaultValue;
  }

  public void setValue(float value) {
    input.setStoredValue(Float.valueOf(value));
  }

  /**
   * Shows the default value again.
   */
  public void restoreDefault() {
    reset();
  }

  /**
   * Sets the value that getValue gives while the spinner holds none, and that reset shows.
   */
  public void setDefaultValue(float value) {
    this.defaultValue = value;
  }

  /**
   * Shows the default value, as setDefaultValue last set it.
   */
  public void reset() {
    setValue(defaultValue);
  }

  /**
   * Sets the highest value; a value above it is lowered to it.
   */
  public void setMaximum(float max) {
    input.setMaximum(max);
  }

  public void setStyle(TextStyle style) {
    style.applyTo(caption);
    style.applyTo(getComponent());
  }

  public boolean isEnabled() {
    return input.isEnabled();
  }

  public void setEnabled(boolean enabled) {
    caption.setEnabled(enabled);
    input.setEnabled(enabled);
  }

  public boolean isVisible() {
    return input.isVisible();
  }

  public void setVisible(boolean visible) {
    caption.setVisible(visible);
    input.setVisible(visible);
  }
}
