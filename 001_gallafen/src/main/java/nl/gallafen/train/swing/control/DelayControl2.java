/*
 * A millisecond spinner paired with a check box, where a checked box means off: getValue then
 * returns -1, and the spinner is disabled and shows defaultValue. While the control is on, spinner
 * edits are clamped to minimum..maximum and remembered in lastValue, so switching off and back on
 * restores the last entered value. Both listeners fire state changes only when isNotUpdating() is
 * true, and setValue brackets its work with beginUpdate and endUpdate. Three factories build the
 * preset controls.
 */
package nl.gallafen.train.swing.control;

import javax.swing.JComponent;
import javax.swing.JLabel;

import nl.gallafen.swing.field.CheckBoxField;
import nl.gallafen.swing.panel.BasePanel;
import nl.gallafen.swing.input.UnitIntField;
import nl.gallafen.util.TimeScale;

public final class DelayControl2 extends BasePanel {

  /**
   * Sentinel returned by getValue and accepted by setValue for the off state.
   */
  private static final int OFF_VALUE = -1;

  private final UnitIntField spinner;
  private final CheckBoxField checkBox;
  private final int minimum;
  private final int maximum;

  /**
   * Last in-range value entered while on; it is shown again when the check box is cleared.
   */
  private int lastValue;
  /**
   * Shown while off; it is 0 until setDefaultValue changes it.
   */
  private int defaultValue;

  public static DelayControl2 accessorySwitchingTime() {
    // Switching time from 0 to 5000 ms in 25 ms steps, starting at 100.
    return new DelayControl2("accessory.switching.time", 0, 5000, 25,
        "accessory.switching.time.default", 100);
  }

  public static DelayControl2 feedbackDelayOn() {
    return new DelayControl2("feedback.delay.on", 0, 500, 10, "feedback.delay.default", 0);
  }

  public static DelayControl2 feedbackDelayOff() {
    return new DelayControl2("feedback.delay.off", 0, 5000, 10, "feedback.delay.default", 0);
  }

  private DelayControl2(String key, int minimum, int maximum, int step, String checkLabelKey,
      int initialValue) {
    spinner = new UnitIntField(key, minimum, maximum, step, initialValue, TimeScale.MS);
    checkBox = new CheckBoxField(checkLabelKey, true);
    this.minimum = minimum;
    this.maximum = maximum;

    spinner.addListener((field, oldValue, newValue) -> {
      // Clamping runs before the notification, so listeners read an in-range value.
      clampValue();
      if (isNotUpdating()) {
        fireStateChanged();
      }
    });
    checkBox.addListener((field, oldValue, newValue) -> {
      refreshValue();
      if (isNotUpdating()) {
        fireStateChanged();
      }
    });
  }

  public JLabel getLabel() {
    return spinner.getLabel();
  }

  public JComponent getComponent() {
    return spinner.getComponent();
  }

  public JComponent getCheckComponent() {
    return checkBox.getCheckComponent();
  }

  private void refreshValue() {
    boolean off = isOff();

    spinner.getComponent().setEnabled(!off);
    // For example, entering 250, checking the box and clearing it again shows 250 once more.
    showValue(off ? defaultValue : lastValue);
  }

  private void clampValue() {
    if (isOff()) {
      return;
    }

    int value = readSpinnerValue();

    // Out-of-range input is written back to the spinner: with maximum 500, entering 800 shows and
    // stores 500.
    if (value > maximum) {
      value = maximum;
      showValue(value);
    } else if (value < minimum) {
      value = minimum;
      showValue(value);
    }
    lastValue = value;
  }

  public int getValue() {
    return isOff() ? OFF_VALUE : readSpinnerValue();
  }

  public void setValue(int value) {
    beginUpdate();

    if (value == OFF_VALUE) {
      checkBox.setChecked(true);
      spinner.getComponent().setEnabled(false);
      showValue(defaultValue);
    } else {
      checkBox.setChecked(false);
      spinner.getComponent().setEnabled(true);
      showValue(value);
      lastValue = value;
    }
    endUpdate();
  }

  public void setDefaultValue(int value) {
    if (defaultValue != value) {
      defaultValue = value;
      // An off control shows the new default straight away.
      if (isOff()) {
        showValue(defaultValue);
      }
      // A lastValue of 0 counts as unset here and takes the new default.
      if (lastValue == 0) {
        lastValue = defaultValue;
      }
    }
  }

  private int readSpinnerValue() {
    return spinner.getValue();
  }

  private void showValue(int value) {
    spinner.setValue(value);
  }

  public void disable() {
    setValue(OFF_VALUE);
  }

  public boolean isOff() {
    return checkBox.isChecked();
  }

  public boolean isEditable() {
    return checkBox.isEnabled();
  }

  public boolean isActive() {
    return checkBox.isVisible();
  }

  @Override
  public void setEnabled(boolean enabled) {
    spinner.getLabel().setEnabled(enabled);
    // The spinner stays disabled while off, even when the control as a whole is enabled.
    spinner.getComponent().setEnabled(enabled && !isOff());
    checkBox.setEnabled(enabled);
  }

  @Override
  public void setVisible(boolean visible) {
    spinner.setVisible(visible);
    checkBox.setVisible(visible);
  }

  public JComponent getDisplay() {
    return getLabel();
  }
}
