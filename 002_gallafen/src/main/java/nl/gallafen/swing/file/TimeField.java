package nl.gallafen.swing.file;

import javax.swing.JComponent;
import javax.swing.JLabel;

import nl.gallafen.swing.field.ValueListener;

/**
 * Caption and time input for a time of day in seconds since midnight. A required field keeps its
 * last time when the input is cleared.
 */
public final class TimeField {

  private final nl.gallafen.swing.input.TimeField field;
  private boolean required;
  private int lastValue;

  private TimeField(String key, int seconds) {
    this.field = nl.gallafen.swing.input.TimeField.createFromSeconds(key, seconds);
    this.lastValue = seconds;
  }

  public static TimeField create(String key, int seconds) {
    return new TimeField(key, seconds);
  }

  public void setRequired(boolean required) {
    this.required = required;
  }

  public void addListener(ValueListener listener) {
    field.addListener(listener);
  }

  /**
   * @return the time in seconds since midnight; -1 when no time is given and the field is not
   *         required
   */
  public int getValue() {
    int seconds = field.getSeconds();
    if (seconds < 0 && required) {
      return lastValue;
    }
    if (seconds >= 0) {
      lastValue = seconds;
    }
    return seconds;
  }

  public void setValue(int seconds) {
    if (seconds < 0 && required) {
      return;
    }
    if (seconds >= 0) {
      lastValue = seconds;
    }
    field.setSeconds(seconds);
  }

  public JLabel getLabel() {
    return field.getLabel();
  }

  public JComponent getComponent() {
    return field.getInputComponent();
  }

  public void setEnabled(boolean enabled) {
    field.setEnabled(enabled);
  }

  public void setVisible(boolean visible) {
    field.setVisible(visible);
  }
}
