package nl.gallafen.swing.file;

import javax.swing.JComponent;
import javax.swing.JLabel;

import nl.gallafen.swing.field.ValueListener;
import nl.gallafen.swing.style.text.TextStyle;
import nl.gallafen.util.Messages;

/**
 * Caption and spinner for a whole number within a range; reset sets the default value again. The
 * listeners hear of each change of the value.
 */
public final class IntegerField {

  private final JLabel caption;
  private final IntSpinnerField input;

  public static IntegerField create(String key, int min, int max, int step, int value) {
    return new IntegerField(key, min, max, step, value);
  }

  private IntegerField(String key, int min, int max, int step, int value) {
    this.caption = new JLabel(key != null ? Messages.get(key) : "");
    this.input = new IntSpinnerField(value, min, max, step);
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

  public int getValue() {
    return input.getIntValue();
  }

  public void setValue(int value) {
    input.setIntValue(value);
  }

  public void reset() {
    input.reset();
  }

  public void setEnabled(boolean enabled) {
    caption.setEnabled(enabled);
    input.setEnabled(enabled);
  }

  public void setVisible(boolean visible) {
    caption.setVisible(visible);
    input.setVisible(visible);
  }

  public void setStyle(TextStyle style) {
    style.applyTo(caption);
    style.applyTo(input.getComponent());
  }
}
