package nl.gallafen.swing.file;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.util.Messages;

/**
 * Caption and spinner for a whole number within a range; reset sets the first value again.
 */
public final class IntSpinner {

  private final JLabel caption;
  private final SpinnerNumberModel model;
  private final JSpinner input;
  private final int defaultValue;

  /**
   * @param key the message key of the caption, or null for none
   */
  public static IntSpinner create(String key, int min, int max, int step, int value) {
    return new IntSpinner(key, min, max, step, value);
  }

  /**
   * The same as {@link #create(String, int, int, int, int)}.
   */
  public static IntSpinner createSpinner(String key, int min, int max, int step, int value) {
    return create(key, min, max, step, value);
  }

  private IntSpinner(String key, int min, int max, int step, int value) {
    this.caption = new JLabel(key != null ? Messages.get(key) : "");
    this.model = new SpinnerNumberModel(value, min, max, step);
    this.input = new JSpinner(model);
    this.defaultValue = value;
    caption.setLabelFor(input);
  }

  public void addListener(final ChangeListener listener) {
    input.addChangeListener(event -> listener.stateChanged(new ChangeEvent(this)));
  }

  /**
   * The handler hears of each change of the value, as a listener added with addListener does.
   */
  public void addHandler(final ChangeListener handler) {
    addListener(handler);
  }

  public JLabel getLabel() {
    return caption;
  }

  public JComponent getComponent() {
    return input;
  }

  public int getValue() {
    return model.getNumber().intValue();
  }

  public void setValue(int value) {
    model.setValue(Integer.valueOf(value));
  }

  public void reset() {
    setValue(defaultValue);
  }

  public void setEnabled(boolean enabled) {
    caption.setEnabled(enabled);
    input.setEnabled(enabled);
  }

  public void setEditable(boolean editable) {
    input.setEnabled(editable);
  }
}
