/*
 * Edits up to three monitoring limits (voltage, current, temperature), each an on/off toggle
 * paired with a float limit field, and converts between these fields and a Thresholds model.
 * buildThresholds turns each visible, switched-on limit into a ThresholdGroup whose levels are
 * derived from the entered value. applyThresholds reverses this by reading one known level per
 * group back into its field. A limit field is editable only while its toggle is both enabled and
 * on, and updateLimitsEnabled recomputes this after toggle edits, after setTogglesEnabled and at
 * the end of applyThresholds.
 */
package nl.gallafen.train.swing.control;

import nl.gallafen.swing.FormPanelBase;
import nl.gallafen.swing.field.ValueListener;
import nl.gallafen.swing.input.BooleanField;
import nl.gallafen.swing.input.FloatField2;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.Threshold;
import nl.gallafen.train.model.ThresholdGroup;
import nl.gallafen.train.model.ThresholdKind;
import nl.gallafen.train.model.ThresholdLevel;
import nl.gallafen.train.model.Thresholds;
import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.util.ImmutableList;

public final class BoosterLimitsPanel extends FormPanelBase {

  //@formatter:off
  private final BooleanField   voltageToggle     = BooleanField .create(true,  "interface.device.voltage");
  private final FloatField2    voltageLimits     = FloatField2  .create("booster.limits.max",
                                                       5f, 100f,  0.5f, 16f);

  private final BooleanField   currentToggle     = BooleanField .create(true,  "interface.device.current");
  private final FloatField2    currentLimits     = FloatField2  .create("booster.limits.max",
                                                       0.5f, 16f, 0.1f, 2.5f);

  private final BooleanField   temperatureToggle = BooleanField .create(true,  "interface.device.temperature");
  private final FloatField2    temperatureLimits = FloatField2  .create("booster.limits.max",
                                                       20f, 100f, 1f,   60f);
  //@formatter:on

  public BoosterLimitsPanel() {
    // Building the layout is also what attaches the field listeners, through bindListeners.
    layout();
  }

  /**
   * Places each toggle followed by its limit's label and input, in voltage, current, temperature
   * order.
   */
  public void layout() {
    LayoutBuilder layout = LayoutBuilder.of(getPanel());

    layout.begin();
    layout.add(voltageToggle.getComponent());
    layout.add(voltageLimits.getLabel());
    layout.add(voltageLimits.getComponent());
    layout.add(currentToggle.getComponent());
    layout.add(currentLimits.getLabel());
    layout.add(currentLimits.getComponent());
    layout.add(temperatureToggle.getComponent());
    layout.add(temperatureLimits.getLabel());
    layout.add(temperatureLimits.getComponent());

    bindListeners();
  }

  private void bindListeners() {
    // Both listeners recompute which limit fields are editable before calling fireChanged, so
    // panel listeners observe the updated enabled state.
    ValueListener onToggleChanged = (field, oldValue, newValue) -> {
      updateLimitsEnabled();
      fireChanged();
    };
    ValueListener onLimitsChanged = (field, oldValue, newValue) -> {
      updateLimitsEnabled();
      fireChanged();
    };

    voltageToggle.addListener(onToggleChanged);
    voltageLimits.addListener(onLimitsChanged);
    currentToggle.addListener(onToggleChanged);
    currentLimits.addListener(onLimitsChanged);
    temperatureToggle.addListener(onToggleChanged);
    temperatureLimits.addListener(onLimitsChanged);
  }

  /**
   * Restores only the three toggles; the limit fields keep their current values.
   */
  public void reset() {
    voltageToggle.reset();
    currentToggle.reset();
    temperatureToggle.reset();
  }

  /**
   * buildThresholds checks each toggle's visibility, so hiding the limits here leaves its result
   * with no groups.
   */
  public void setLimitsVisible(boolean visible) {
    voltageToggle.setVisible(visible);
    currentToggle.setVisible(visible);
    temperatureToggle.setVisible(visible);
    voltageLimits.setVisible(visible);
    currentLimits.setVisible(visible);
    temperatureLimits.setVisible(visible);
  }

  /**
   * A toggle's enabled state decides whether its limit field is editable, so the field states are
   * recomputed straight after.
   */
  public void setTogglesEnabled(boolean enabled) {
    voltageToggle.setEnabled(enabled);
    currentToggle.setEnabled(enabled);
    temperatureToggle.setEnabled(enabled);
    updateLimitsEnabled();
  }

  private void updateLimitsEnabled() {
    // A disabled toggle locks its limit field even when it is switched on.
    boolean voltage = voltageToggle.isEnabled() && voltageToggle.getValue();
    boolean current = currentToggle.isEnabled() && currentToggle.getValue();
    boolean temperature = temperatureToggle.isEnabled() && temperatureToggle.getValue();

    voltageLimits.setEnabled(voltage);
    currentLimits.setEnabled(current);
    temperatureLimits.setEnabled(temperature);
  }

  public Thresholds buildThresholds() {
    // Capacity 3 matches the most groups the three blocks below can add.
    CircularArrayDeque thresholdGroups = CircularArrayDeque.withCapacity(3);
    ThresholdGroup group;
    Threshold veryLowVoltage, lowVoltage, startingVoltage, normalVoltage, highVoltage;
    Threshold cool, warm, hot;
    Threshold low, high, max;

    // Only visibility and the toggle value count here; a disabled but checked toggle still
    // contributes a group.
    if (voltageToggle.isVisible() && voltageToggle.getValue()) {
      float maxValue = voltageLimits.getValue();

      // The entered value becomes the GOOD level with fixed offsets around it: for 16 the levels
      // are 12 EMERGENCY, 14 WARNING, 16 GOOD, 17.5 WARNING and 19 EMERGENCY.
      veryLowVoltage = Threshold.create(ThresholdLevel.EMERGENCY, maxValue - 4.0f);
      lowVoltage = Threshold.create(ThresholdLevel.WARNING, maxValue - 2.0f);
      startingVoltage = Threshold.create(ThresholdLevel.GOOD, maxValue);
      normalVoltage = Threshold.create(ThresholdLevel.WARNING, maxValue + 1.5f);
      highVoltage = Threshold.create(ThresholdLevel.EMERGENCY, maxValue + 3.0f);

      group = ThresholdGroup.create(ThresholdKind.VOLTAGE, 0.0f,
          ImmutableList.of(veryLowVoltage, lowVoltage, startingVoltage, normalVoltage, highVoltage));

      thresholdGroups.add(group);
    }
    if (currentToggle.isVisible() && currentToggle.getValue()) {
      float maxValue = currentLimits.getValue();

      // Levels scale with the entered maximum: for 2.5 they are 1.5 GOOD, 2.0 WARNING and 2.5
      // EMERGENCY, and the EMERGENCY level holds the raw value.
      low = Threshold.create(ThresholdLevel.GOOD, 0.6f * maxValue);
      high = Threshold.create(ThresholdLevel.WARNING, 0.8f * maxValue);
      max = Threshold.create(ThresholdLevel.EMERGENCY, maxValue);

      group = ThresholdGroup.create(ThresholdKind.CURRENT, 0.0f, ImmutableList.of(low, high, max));

      thresholdGroups.add(group);
    }
    if (temperatureToggle.isVisible() && temperatureToggle.getValue()) {
      float maxValue = temperatureLimits.getValue();

      // For 60 the levels are 45 COOL, 60 WARM and 90 HOT; WARM holds the raw value that
      // applyThresholds reads back.
      cool = Threshold.create(ThresholdLevel.COOL, maxValue * 0.75f);
      warm = Threshold.create(ThresholdLevel.WARM, maxValue);
      hot = Threshold.create(ThresholdLevel.HOT, maxValue * 1.5f);

      group = ThresholdGroup.create(ThresholdKind.TEMPERATURE, 0.0f, ImmutableList.of(cool, warm, hot));

      thresholdGroups.add(group);
    }

    // Groups appear in voltage, current, temperature order, skipping any limit that is off.
    return Thresholds.of(ImmutableList.copyOfMutable(thresholdGroups));
  }

  /**
   * For each kind, a missing group switches the toggle off; a present group switches it on and
   * loads the limit from the level where buildThresholds stored the raw value, GOOD for voltage
   * and WARM for temperature. If that level is absent, the field is reset instead.
   */
  public void applyThresholds(Thresholds thresholds) {
    ThresholdGroup voltageGroup = thresholds.get(ThresholdKind.VOLTAGE);
    ThresholdGroup currentGroup = thresholds.get(ThresholdKind.CURRENT);
    ThresholdGroup temperatureGroup = thresholds.get(ThresholdKind.TEMPERATURE);
    int index;

    if (voltageGroup != null) {
      voltageToggle.setValue(true);

      index = voltageGroup.indexOfLevel(ThresholdLevel.GOOD);

      if (index < 0) {
        voltageLimits.resetValue();
      } else {
        voltageLimits.setValue(voltageGroup.getThreshold(index).getValue());
      }
    } else {
      voltageToggle.setValue(false);
    }
    if (currentGroup != null) {
      currentToggle.setValue(true);
      // Current is read back from the EMERGENCY threshold, which holds the entered maximum.
      index = currentGroup.indexOfLevel(ThresholdLevel.EMERGENCY);

      if (index < 0) {
        currentLimits.resetValue();
      } else {
        currentLimits.setValue(currentGroup.getThreshold(index).getValue());
      }
    } else {
      currentToggle.setValue(false);
      // Only the current limit is also reset when its group is missing; voltage and temperature
      // keep their previous values.
      currentLimits.resetValue();
    }
    if (temperatureGroup != null) {
      temperatureToggle.setValue(true);

      index = temperatureGroup.indexOfLevel(ThresholdLevel.WARM);

      if (index < 0) {
        temperatureLimits.resetValue();
      } else {
        temperatureLimits.setValue(temperatureGroup.getThreshold(index).getValue());
      }
    } else {
      temperatureToggle.setValue(false);
    }
    // The toggle values set above change which fields should be editable.
    updateLimitsEnabled();
  }
}
