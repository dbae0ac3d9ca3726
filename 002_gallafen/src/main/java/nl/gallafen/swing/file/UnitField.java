package nl.gallafen.swing.file;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import nl.gallafen.swing.editor.FieldCellEditor;
import nl.gallafen.swing.field.ValueListener;
import nl.gallafen.swing.format.SpeedFormat;
import nl.gallafen.train.measure.TimeUnit2;
import nl.gallafen.util.Messages;

/**
 * Caption and spinner for a whole number in a time unit within a range; reset sets the default value
 * again. The listeners hear of each change of the value.
 */
public final class UnitField {

  private final JLabel caption;
  private final IntSpinnerField input;

  private final TimeUnit2 unit;
  private final int min;
  private final int max;
  private final int step;
  private final List<ValueListener> listeners = new ArrayList<>();

  public UnitField(String key, int min, int max, int step, int value, TimeUnit2 unit) {
    this.caption = new JLabel(key != null ? Messages.get(key) : "");
    this.input = new IntSpinnerField(value, min, max, step);
    this.unit = unit;
    this.min = min;
    this.max = max;
    this.step = step;
  }

  /**
   * A field for a speed in whole units, captioned with the unit of the format.
   */
  public static UnitField create(String key, int min, int max, float step, float value, SpeedFormat format) {
    final UnitField field = new UnitField(key, min, max, Math.max(1, Math.round(step)), Math.round(value), null);
    field.caption.setText(key != null ? field.caption.getText() + " (" + format.getUnit() + ")" : format.getUnit());
    return field;
  }

  /**
   * The unit the value is shown in.
   */
  public TimeUnit2 getUnit() {
    return unit;
  }

  public JLabel getLabel() {
    return caption;
  }

  public JComponent getComponent() {
    return input.getComponent();
  }

  public void addListener(ValueListener listener) {
    listeners.add(listener);
    input.addListener(listener);
  }

  /**
   * Stops telling the listeners of changes.
   */
  public void detach() {
    for (ValueListener listener : listeners) {
      input.removeListener(listener);
    }
    listeners.clear();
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

  /**
   * The height the spinner asks for, so that table rows can fit its cell editor.
   */
  public int getPreferredHeight() {
    return getComponent().getPreferredSize().height;
  }

  /**
   * An editor of a table cell with a spinner of the same range and step.
   */
  public FieldCellEditor getCellEditor() {
    final JSpinner cellInput = new JSpinner(new SpinnerNumberModel(Math.max(min, Math.min(max, getValue())), min, max, step));
    cellInput.setFont(getComponent().getFont());
    return new NumberField.SpinnerCellEditor(cellInput);
  }

  public void setEnabled(boolean enabled) {
    caption.setEnabled(enabled);
    input.setEnabled(enabled);
  }

  public void setVisible(boolean visible) {
    caption.setVisible(visible);
    input.setVisible(visible);
  }
}
