package nl.gallafen.swing.file;

import java.awt.Component;
import java.awt.Font;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.editor.FieldCellEditor;
import nl.gallafen.swing.field.ValueListener;
import nl.gallafen.swing.format.LengthFormat;
import nl.gallafen.swing.unit.LengthUnitSetting;
import nl.gallafen.train.measure.TimeUnit2;
import nl.gallafen.util.Messages;

/**
 * Caption and spinner for a whole number within a range, optionally shown in a time unit; reset
 * sets the default value again. A field that is not active keeps its value but reads as unset to
 * the panels that ask isActive first.
 */
public final class NumberField {

  private final JLabel caption;
  private final SpinnerNumberModel model;
  private final JSpinner input;
  private final TimeUnit2 unit;
  private int defaultValue;
  private boolean active = true;
  private final List<ChangeListener> attached = new ArrayList<>();

  public NumberField(String key, int min, int max, int step, int value, TimeUnit2 unit) {
    this.caption = new JLabel(key != null ? Messages.get(key) : "");
    this.model = new SpinnerNumberModel(value, min, max, step);
    this.input = new JSpinner(model);
    this.unit = unit;
    this.defaultValue = value;
  }

  public NumberField(String key, float min, float max, float step, float value, TimeUnit2 unit) {
    this(key, Math.round(min), Math.round(max), Math.max(1, Math.round(step)), Math.round(value), unit);
  }

  /**
   * A field without a unit.
   */
  public static NumberField create(String key, int min, int max, int step, int value) {
    return new NumberField(key, min, max, step, value, null);
  }

  /**
   * A field for a length in whole units, captioned with the unit of the format.
   */
  public static NumberField create(float min, float max, float step, float value, LengthFormat format) {
    final NumberField field = new NumberField(null, min, max, step, value, null);
    field.caption.setText(format.getUnit());
    return field;
  }

  /**
   * A captioned field for a length in whole units; the unit of the format follows the caption.
   */
  public static NumberField create(String key, int min, int max, float step, float value, LengthFormat format) {
    final NumberField field = new NumberField(key, (float) min, (float) max, step, value, null);
    field.caption.setText(field.caption.getText() + " (" + format.getUnit() + ")");
    return field;
  }

  /**
   * A captioned field for a length; the length unit chosen in the preferences follows the caption.
   */
  public static NumberField create(String key, float min, float max, float step, float value, LengthUnitSetting unit) {
    final NumberField field = new NumberField(key, min, max, step, value, null);
    field.caption.setText(field.caption.getText() + " (" + unit.getUnit().label() + ")");
    return field;
  }

  /**
   * The unit the value is shown in, or null when it has none.
   */
  public TimeUnit2 getUnit() {
    return unit;
  }

  /**
   * The listener hears of every change of the value.
   */
  public void addInputListener(final ChangeListener listener) {
    final ChangeListener relay = event -> listener.stateChanged(new ChangeEvent(this));
    attached.add(relay);
    input.addChangeListener(relay);
  }

  /**
   * The listener hears of each change of the value, with the value before and after it; the
   * field is no component factory, so the factory it is told of is null.
   */
  public void addListener(final ValueListener listener) {
    final int[] last = {getValue()};
    addInputListener(event -> {
      final int value = getValue();
      if (value != last[0]) {
        final int old = last[0];
        last[0] = value;
        listener.valueChanged(null, Integer.valueOf(old), Integer.valueOf(value));
      }
    });
  }

  /**
   * The listener hears of each change of the value, as a listener added with addListener does.
   */
  public void addValueListener(final ValueListener listener) {
    addListener(listener);
  }

  /**
   * Stops telling the listeners of changes.
   */
  public void detach() {
    for (ChangeListener listener : attached) {
      input.removeChangeListener(listener);
    }
    attached.clear();
  }

  public void addChangeListener(final ChangeListener listener) {
    addInputListener(listener);
  }

  public JLabel getLabel() {
    return caption;
  }

  public JLabel getTitleLabel() {
    return caption;
  }

  public JComponent getCaption() {
    return caption;
  }

  public JComponent getComponent() {
    return input;
  }

  public JComponent getInputComponent() {
    return input;
  }

  public JComponent getInput() {
    return input;
  }

  public JComponent getField() {
    return input;
  }

  public void setEditable(boolean editable) {
    input.setEnabled(editable);
  }

  public void setEnabled(boolean enabled) {
    input.setEnabled(enabled);
  }

  public void setInputEnabled(boolean enabled) {
    input.setEnabled(enabled);
  }

  public boolean isActive() {
    return active;
  }

  public void setActive(boolean active) {
    this.active = active;
    caption.setEnabled(active);
    input.setEnabled(active);
  }

  public int getValue() {
    return model.getNumber().intValue();
  }

  public void setValue(int value) {
    model.setValue(value);
  }

  public void setValue(float value) {
    setValue(Math.round(value));
  }

  public int getDefaultValue() {
    return defaultValue;
  }

  public void setDefaultValue(int value) {
    this.defaultValue = value;
  }

  public void reset() {
    setValue(defaultValue);
  }

  /**
   * Sets the field back to its default value.
   */
  public void clear() {
    reset();
  }

  public void setFont(Font font) {
    caption.setFont(font);
    input.setFont(font);
  }

  /**
   * The height the spinner asks for, so that table rows can fit its cell editor.
   */
  public int getPreferredHeight() {
    return input.getPreferredSize().height;
  }

  /**
   * An editor of a table cell with a spinner of the same range and step.
   */
  public FieldCellEditor getCellEditor() {
    final SpinnerNumberModel cellModel = new SpinnerNumberModel(
        model.getNumber(), model.getMinimum(), model.getMaximum(), model.getStepSize());
    final JSpinner cellInput = new JSpinner(cellModel);
    cellInput.setFont(input.getFont());
    return new SpinnerCellEditor(cellInput);
  }

  /**
   * Edits a whole number in a table cell with a spinner.
   */
  static final class SpinnerCellEditor extends AbstractCellEditor implements FieldCellEditor {

    private static final long serialVersionUID = 1L;

    private final JSpinner spinner;

    SpinnerCellEditor(JSpinner spinner) {
      this.spinner = spinner;
    }

    @Override
    public Object getCellEditorValue() {
      try {
        spinner.commitEdit();
      } catch (ParseException e) {
        // text that does not parse leaves the last valid value
      }
      return spinner.getValue();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
        int row, int column) {
      if (value instanceof Number) {
        spinner.setValue(((Number) value).intValue());
      }
      return spinner;
    }
  }
}
