package nl.gallafen.swing.file;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.format.EnumFormatter;
import nl.gallafen.util.Messages;

/**
 * Caption, spinner and unit label for a length within a range. The value is kept in the internal
 * unit and shown in the unit of the formatter; when that unit changes, the spinner follows.
 */
public final class RangeModel {

  private final JLabel caption;
  private final SpinnerNumberModel model;
  private final JSpinner input;
  private final JLabel display;
  private final EnumFormatter format;
  private final float min;
  private final float max;
  private final float step;
  private float value;

  private RangeModel(String key, float min, float max, float step, float value, EnumFormatter format) {
    this.caption = new JLabel(key != null ? Messages.get(key) : "");
    this.format = format;
    this.min = min;
    this.max = max;
    this.step = step;
    this.value = value;
    this.model = new SpinnerNumberModel();
    this.input = new JSpinner(model);
    this.display = new JLabel();
    applyUnit();
    input.addChangeListener(event -> this.value = format.convertBack(((Number) model.getValue()).floatValue()));
    format.addListener(event -> applyUnit());
  }

  /**
   * A field for values from min to max, in steps of step, starting at value; all in the internal
   * unit.
   */
  public static RangeModel create(String key, float min, float max, float step, float value,
      EnumFormatter format) {
    return new RangeModel(key, min, max, step, value, format);
  }

  /**
   * Sets the bounds and the value of the spinner in the unit the formatter shows.
   */
  private void applyUnit() {
    final float current = value;
    model.setMinimum(format.convert(min));
    model.setMaximum(format.convert(max));
    model.setStepSize(format.convert(step));
    model.setValue(format.convert(current));
    final StringBuilder unit = new StringBuilder();
    format.appendClose(unit);
    display.setText(unit.toString().trim());
  }

  /**
   * The listener hears of every change of the value.
   */
  public void addListener(final ChangeListener listener) {
    input.addChangeListener(event -> listener.stateChanged(new ChangeEvent(this)));
  }

  public JLabel getLabel() {
    return caption;
  }

  public JComponent getComponent() {
    return input;
  }

  /**
   * The label with the symbol of the unit the value is shown in.
   */
  public JComponent getDisplay() {
    return display;
  }

  public void setEnabled(boolean enabled) {
    input.setEnabled(enabled);
  }

  /**
   * @return the value in the internal unit
   */
  public float getValue() {
    return value;
  }

  public void setValue(float value) {
    this.value = value;
    model.setValue(format.convert(value));
  }
}
