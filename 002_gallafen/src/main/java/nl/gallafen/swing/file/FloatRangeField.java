package nl.gallafen.swing.file;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.field.FloatSpinner;
import nl.gallafen.train.measure.TimeUnit2;
import nl.gallafen.util.Messages;

/**
 * Caption and spinner for a decimal number within a range, with its unit behind the spinner. The
 * field holds no value until one is set or the user edits it; clear empties it again. The
 * listeners hear of each change of the value.
 */
public final class FloatRangeField {

  private final JLabel caption;
  private final FloatSpinner input;
  private final JPanel panel = new JPanel(new BorderLayout(4, 0));
  private boolean set;

  public FloatRangeField(String key, float min, float max, float step, float value, TimeUnit2 unit) {
    this.caption = new JLabel(key != null ? Messages.get(key) : "");
    this.input = new FloatSpinner(value, min, max, step);
    panel.setOpaque(false);
    panel.add(input.getComponent(), BorderLayout.CENTER);
    if (unit != null) {
      panel.add(new JLabel(unit.getLabel()), BorderLayout.EAST);
    }
    input.addListener((factory, oldValue, newValue) -> set = true);
  }

  public JLabel getLabel() {
    return caption;
  }

  public JComponent getComponent() {
    return panel;
  }

  public void addListener(final ChangeListener listener) {
    input.addListener((factory, oldValue, newValue) -> listener.stateChanged(new ChangeEvent(this)));
  }

  /**
   * @return whether the field holds a value
   */
  public boolean isSet() {
    return set;
  }

  /**
   * @return the value the spinner shows
   */
  public float getValue() {
    Float value = input.getStoredValue();
    return value != null ? value.floatValue() : 0f;
  }

  public void setValue(float value) {
    input.setStoredValue(Float.valueOf(value));
    set = true;
  }

  /**
   * Empties the field: it shows the default value and holds none.
   */
  public void clear() {
    input.reset();
    set = false;
  }

  public boolean isEnabled() {
    return input.isEnabled();
  }

  public void setEnabled(boolean enabled) {
    caption.setEnabled(enabled);
    input.setEnabled(enabled);
  }
}
