/*
 * Edits the optional voltage, current and temperature protection rules of a booster. Each quantity
 * has a sensor checkbox and a limit field. updateLimits enables a limit field only while its
 * checkbox is both enabled and checked, and every checkbox or field change reruns it and fires a
 * change. getRules turns the single value of each checked, visible sensor into a LimitSet of
 * graded thresholds. setRules reads one threshold back out of each set, so voltage and temperature
 * values survive a round trip unchanged.
 */
package nl.gallafen.train.swing.controls;

import nl.gallafen.swing.FormPanelBase;
import nl.gallafen.swing.file.CheckControl;
import nl.gallafen.swing.file.FloatField;
import nl.gallafen.swing.field.ValueListener;
import nl.gallafen.swing.layout.FormLayout;
import nl.gallafen.train.model.BoosterLimits;
import nl.gallafen.train.model.Quality;
import nl.gallafen.train.model.Quantity;
import nl.gallafen.train.model.LimitSet;
import nl.gallafen.train.model.Limit;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ImmutableList;

public final class BoosterPanel
        extends FormPanelBase
{
    /**
     * Checkbox that decides whether a voltage rule is produced; the limit field below supplies its
     * nominal value.
     */
    private final CheckControl voltageSensor;

    private final FloatField voltageLimit;

    private final CheckControl currentSensor;

    private final FloatField currentLimit;

    private final CheckControl temperatureSensor;

    private final FloatField temperatureLimit;

    public BoosterPanel()
    {
        voltageSensor = CheckControl
                .create(true, "interface.device.voltage");
        // All three limit fields share the label key booster.limits.max, while each checkbox
        // carries its own label key.
        voltageLimit = FloatField.create(
                "booster.limits.max", 5f, 100f, .5f, 16f);
        currentSensor = CheckControl
                .create(true, "interface.device.current");
        currentLimit = FloatField.create(
                "booster.limits.max", .5f, 16f, .1f, 2.5f);
        temperatureSensor = CheckControl.create(
                true, "interface.device.temperature");
        temperatureLimit = FloatField
                .create("booster.limits.max", 20f, 100f, 1f, 60f);
        buildControls();
    }

    public void buildControls()
    {
        FormLayout layout = FormLayout.forContainer(getPanel());
        // The layout is cleared first so that nine components are added in a fixed order: each
        // checkbox followed by its limit label and limit field.
        layout.clear();
        layout.add(voltageSensor.getComponent());
        layout.add(voltageLimit.getLabel());
        layout.add(voltageLimit.getComponent());
        layout.add(currentSensor.getComponent());
        layout.add(currentLimit.getLabel());
        layout.add(currentLimit.getComponent());
        layout.add(temperatureSensor.getComponent());
        layout.add(temperatureLimit.getLabel());
        layout.add(temperatureLimit.getComponent());
        bindListeners();
    }

    private void bindListeners()
    {
        // Both listeners do the same work: they recompute which limit fields are enabled and then
        // notify panel listeners, so toggling a checkbox immediately enables or disables its
        // field.
        ValueListener sensorListener = (s, om, nm) ->
        {
            updateLimits();
            fireChanged();
        };
        ValueListener limitListener = (s, om, nm) ->
        {
            updateLimits();
            fireChanged();
        };
        voltageSensor.addListener(sensorListener);
        voltageLimit.addListener(limitListener);
        currentSensor.addListener(sensorListener);
        currentLimit.addListener(limitListener);
        temperatureSensor.addListener(sensorListener);
        temperatureLimit.addListener(limitListener);
    }

    /**
     * Resets the sensor states.
     */
    public void resetSensors()
    {
        // Only the checkboxes are reset; the limit field values stay as they are.
        voltageSensor.reset();
        currentSensor.reset();
        temperatureSensor.reset();
    }

    /**
     * Sets whether the controls are visible.
     *
     * @param v The status.
     */
    public void setActive(boolean v)
    {
        // Hiding the checkboxes also removes their rules from getRules, which tests isVisible.
        voltageSensor.setVisible(v);
        currentSensor.setVisible(v);
        temperatureSensor.setVisible(v);
        voltageLimit.setVisible(v);
        currentLimit.setVisible(v);
        temperatureLimit.setVisible(v);
    }

    public void setEditable(boolean v)
    {
        voltageSensor.setEnabled(v);
        currentSensor.setEnabled(v);
        temperatureSensor.setEnabled(v);
        // The limit fields are not enabled directly here. updateLimits derives them, so even with
        // v true a limit field stays disabled while its checkbox is unchecked.
        updateLimits();
    }

    private void updateLimits()
    {
        boolean voltageEnabled = (voltageSensor.isEnabled()
                && voltageSensor.isSelected());
        boolean currentEnabled = (currentSensor.isEnabled()
                && currentSensor.isSelected());
        boolean temperatureEnabled = (temperatureSensor
                .isEnabled()
                && temperatureSensor.isSelected());
        voltageLimit.setEnabled(voltageEnabled);
        currentLimit.setEnabled(currentEnabled);
        temperatureLimit.setEnabled(temperatureEnabled);
    }

    public BoosterLimits getRules()
    {
        ConnectionSet rules = ConnectionSet.create(3);

        // A rule needs the checkbox to be visible and checked. Disabling it through
        // setEditable(false) does not drop the rule.
        if (voltageSensor.isVisible() && voltageSensor.isSelected())
        {
            float value = voltageLimit.getValue();
            // Five ascending thresholds around the entered nominal value: for 16 they are 12
            // EMERGENCY, 14 WARNING, 16 GOOD, 17.5 WARNING and 19 EMERGENCY.
            Limit emergencyMin = Limit.of(Quality.EMERGENCY,
                    value - 4);
            Limit warningMin = Limit.of(Quality.WARNING,
                    value - 2);
            Limit ok = Limit.of(Quality.GOOD, value);
            Limit warningMax = Limit.of(Quality.WARNING,
                    value + 1.5f);
            Limit emergencyMax = Limit.of(Quality.EMERGENCY,
                    value + 3);
            LimitSet voltageRule = LimitSet.of(Quantity.VOLTAGE, 0,
                    ImmutableList.of(
                            emergencyMin,
                            warningMin,
                            ok,
                            warningMax,
                            emergencyMax));
            rules.add(voltageRule);
        }

        if (currentSensor.isVisible() && currentSensor.isSelected())
        {
            float value = currentLimit.getValue();
            // The thresholds are fractions of the entered maximum: for 2.5 they are 1.5 GOOD, 2.0
            // WARNING and 2.5 EMERGENCY.
            Limit ok = Limit.of(Quality.GOOD, .6f * value);
            Limit warningMax = Limit.of(Quality.WARNING,
                    .8f * value);
            Limit emergencyMax = Limit.of(Quality.EMERGENCY,
                    value);
            LimitSet currentRule = LimitSet.of(Quantity.CURRENT, 0,
                    ImmutableList.of(
                            ok, warningMax, emergencyMax));
            rules.add(currentRule);
        }

        if (temperatureSensor.isVisible() && temperatureSensor.isSelected())
        {
            float value = temperatureLimit.getValue();
            // For 60 the thresholds are 45 COOL, 60 WARM and 90 HOT, so the entered value becomes
            // the WARM threshold that setRules reads back.
            Limit seemsGood = Limit.of(Quality.COOL, .75f * value);
            Limit warningPeak = Limit.of(Quality.WARM, value);
            Limit warningMax = Limit.of(Quality.HOT, 1.5f * value);
            LimitSet temperatureLimit = LimitSet.of(Quantity.TEMPERATURE, 0,
                    ImmutableList.of(
                            seemsGood, warningPeak, warningMax));
            rules.add(temperatureLimit);
        }

        // Only the rules of checked sensors are included, so the list holds between zero and three
        // sets.
        ImmutableList ruleSet = ImmutableList.copyOfList(rules);
        return BoosterLimits.of(ruleSet);
    }

    /**
     * Sets the currently active rules in this panel.
     *
     * @param limits The rules.
     */
    public void setRules(BoosterLimits limits)
    {
        // A quantity without a rule yields null here, and that unchecks its sensor below.
        LimitSet voltageLimits = limits.findRule(Quantity.VOLTAGE);
        LimitSet currentLimits = limits.findRule(Quantity.CURRENT);
        LimitSet temperatureLimits = limits.findRule(Quantity.TEMPERATURE);

        if (voltageLimits != null)
        {
            voltageSensor.setSelected(true);
            // The GOOD threshold equals the value that getRules started from, so it is restored as
            // is. A set without a GOOD limit falls back to the field default.
            int voltageIndex = voltageLimits.indexOf(Quality.GOOD);

            if (voltageIndex < 0)
            {
                voltageLimit.restoreDefault();
            }
            else
            {
                float threshold = voltageLimits.getLimit(voltageIndex)
                        .getThreshold();
                voltageLimit.setValue(threshold);
            }
        }
        else
        {
            voltageSensor.setSelected(false);
        }

        if (currentLimits != null)
        {
            currentSensor.setSelected(true);
            // Current is read back through getMaximum rather than through a quality index.
            currentLimit.setValue(currentLimits.getMaximum());
        }
        else
        {
            currentSensor.setSelected(false);
            // Only the current field is reset when its rule is absent; the voltage and temperature
            // fields keep their previous values.
            currentLimit.restoreDefault();
        }

        if (temperatureLimits != null)
        {
            temperatureSensor.setSelected(true);
            int tempIndex = temperatureLimits.indexOf(Quality.WARM);

            if (tempIndex < 0)
            {
                temperatureLimit.restoreDefault();
            }
            else
            {
                float threshold = temperatureLimits.getLimit(tempIndex)
                        .getThreshold();
                temperatureLimit.setValue(threshold);
            }
        }
        else
        {
            temperatureSensor.setSelected(false);
        }

        // Brings the enabled state of the limit fields back in line with the checkbox states just
        // set.
        updateLimits();
    }
}
