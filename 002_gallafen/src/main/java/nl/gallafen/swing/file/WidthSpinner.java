package nl.gallafen.swing.file;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.util.Messages;

/**
 * Caption and spinner for a width within a range, in steps such as halves. Below the smallest
 * width the spinner shows one more value, the one that stands for no width; stepping up from it
 * gives the smallest width again.
 */
public final class WidthSpinner {

  private final JLabel caption;
  private final WidthModel model;
  private final JSpinner input;
  private final List<ChangeListener> listeners = new ArrayList<>();
  private ChangeListener changeListener;

  public static WidthSpinner create(String key, float min, float max, float step, float value,
      float none) {
    return new WidthSpinner(key, min, max, step, value, none);
  }

  private WidthSpinner(String key, float min, float max, float step, float value, float none) {
    this.caption = new JLabel(key != null ? Messages.get(key) : "");
    this.model = new WidthModel(value, min, max, step, none);
    this.input = new JSpinner(model);
    input.addChangeListener(event -> fireChanged());
  }

  public JLabel getLabel() {
    return caption;
  }

  /**
   * The spinner.
   */
  public JComponent getField() {
    return input;
  }

  /**
   * The spinner, as {@link #getField()}.
   */
  public JComponent getComponent() {
    return input;
  }

  public float getValue() {
    return model.getNumber().floatValue();
  }

  public void setValue(float value) {
    model.setValue(Float.valueOf(value));
  }

  /**
   * The listener hears of every change of the value, with this field as the source.
   */
  public void addChangeListener(ChangeListener listener) {
    listeners.add(listener);
  }

  /**
   * Sets the one listener that hears of every change of the value besides the added ones; null
   * removes it.
   */
  public void setChangeListener(ChangeListener listener) {
    this.changeListener = listener;
  }

  public void setEnabled(boolean enabled) {
    caption.setEnabled(enabled);
    input.setEnabled(enabled);
  }

  private void fireChanged() {
    final ChangeEvent event = new ChangeEvent(this);
    for (ChangeListener listener : listeners) {
      listener.stateChanged(event);
    }
    if (changeListener != null) {
      changeListener.stateChanged(event);
    }
  }

  /**
   * Steps between the smallest and the largest width, and between the smallest width and the
   * value for no width.
   */
  private static final class WidthModel extends SpinnerNumberModel {

    private static final long serialVersionUID = 1L;

    private final float min;
    private final float none;

    WidthModel(float value, float min, float max, float step, float none) {
      super(Float.valueOf(value), Float.valueOf(Math.min(min, none)), Float.valueOf(max),
          Float.valueOf(step));
      this.min = min;
      this.none = none;
    }

    @Override
    public Object getNextValue() {
      return getNumber().floatValue() < min ? Float.valueOf(min) : super.getNextValue();
    }

    @Override
    public Object getPreviousValue() {
      final float value = getNumber().floatValue();
      if (value <= none) {
        return null;
      }
      if (value <= min) {
        return Float.valueOf(none);
      }
      final Object previous = super.getPreviousValue();
      return previous != null && ((Number) previous).floatValue() < min ? Float.valueOf(min)
          : previous;
    }
  }
}
