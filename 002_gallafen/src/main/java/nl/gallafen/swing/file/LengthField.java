package nl.gallafen.swing.file;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import nl.gallafen.swing.field.ValueListener;
import nl.gallafen.swing.style.text.TextStyle;
import nl.gallafen.swing.window.Owner;
import nl.gallafen.util.Messages;

/**
 * Caption and spinner for a length within a range, in steps that may be fractions; reset sets
 * the default value again. A field that is not active keeps its value but is shown disabled.
 */
public final class LengthField {

  private final JLabel caption;
  private final SpinnerNumberModel model;
  private final JSpinner input;
  private final Owner owner;
  private final float defaultValue;
  private boolean active = true;

  public static LengthField create(String key, float min, float max, float step, float value, Owner owner) {
    return new LengthField(key, min, max, step, value, owner);
  }

  private LengthField(String key, float min, float max, float step, float value, Owner owner) {
    this.caption = new JLabel(key != null ? Messages.get(key) : "");
    this.model = new SpinnerNumberModel(Double.valueOf(value), Double.valueOf(min), Double.valueOf(max),
        Double.valueOf(step));
    this.input = new JSpinner(model);
    this.owner = owner;
    this.defaultValue = value;
  }

  /**
   * The owner of the form the field is on.
   */
  public Owner getOwner() {
    return owner;
  }

  public JLabel getLabel() {
    return caption;
  }

  public JComponent getComponent() {
    return input;
  }

  public float getValue() {
    return model.getNumber().floatValue();
  }

  public void setValue(float value) {
    model.setValue(Double.valueOf(value));
  }

  public void reset() {
    setValue(defaultValue);
  }

  public boolean isActive() {
    return active;
  }

  public void setActive(boolean active) {
    this.active = active;
    caption.setEnabled(active);
    input.setEnabled(active);
  }

  public void setEnabled(boolean enabled) {
    input.setEnabled(enabled && active);
  }

  /**
   * The listener hears of each change of the value, with the value before and after it; the
   * field is no component factory, so the factory it is told of is null.
   */
  public void addValueListener(final ValueListener listener) {
    final float[] last = {getValue()};
    input.addChangeListener(event -> {
      final float value = getValue();
      if (value != last[0]) {
        final float old = last[0];
        last[0] = value;
        listener.valueChanged(null, Float.valueOf(old), Float.valueOf(value));
      }
    });
  }

  public void setStyle(TextStyle style) {
    style.applyTo(caption);
    style.applyTo(input);
  }
}
