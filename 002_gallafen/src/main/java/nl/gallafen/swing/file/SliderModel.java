package nl.gallafen.swing.file;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.util.Messages;

/**
 * Slider and value for a whole number within a range. In single-bit mode it offers 0 and 1
 * alone; in multi-bit mode every value up to the maximum.
 */
public final class SliderModel {

  private final JLabel caption;
  private final JSlider slider;
  private final JLabel value = new JLabel();
  private final JPanel display = new JPanel(new BorderLayout());
  private int max;
  private boolean multiBit = true;

  /**
   * @param key the message key of the caption, or null for none
   */
  public static SliderModel create(String key, int min, int max, int step, int value) {
    return new SliderModel(key, min, max, step, value);
  }

  private SliderModel(String key, int min, int max, int step, int initial) {
    this.caption = new JLabel(key != null ? Messages.get(key) : "");
    this.max = max;
    this.slider = new JSlider(min, max, initial);
    slider.setMinorTickSpacing(step);
    slider.setSnapToTicks(step > 1);
    slider.addChangeListener(e -> showValue());
    display.add(slider, BorderLayout.CENTER);
    display.add(value, BorderLayout.EAST);
    showValue();
  }

  private void showValue() {
    value.setText(String.valueOf(slider.getValue()));
  }

  public void addListener(final ChangeListener listener) {
    slider.addChangeListener(e -> listener.stateChanged(new ChangeEvent(this)));
  }

  /**
   * Offers 0 and 1 alone, or every value up to the maximum.
   */
  public void setMultiBit(boolean multiBit) {
    this.multiBit = multiBit;
    slider.setMaximum(multiBit ? max : Math.min(1, max));
  }

  public void setMax(int max) {
    this.max = max;
    setMultiBit(multiBit);
  }

  public int getValue() {
    return slider.getValue();
  }

  public void setValue(int newValue) {
    slider.setValue(newValue);
  }

  public void setEnabled(boolean enabled) {
    caption.setEnabled(enabled);
    slider.setEnabled(enabled);
  }

  public JLabel getLabel() {
    return caption;
  }

  /**
   * @return the slider with the value next to it
   */
  public JComponent getDisplay() {
    return display;
  }
}
