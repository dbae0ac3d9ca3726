package nl.gallafen.train.swing.control;

import nl.gallafen.swing.input.BooleanField;
import nl.gallafen.swing.input.FloatField;
import nl.gallafen.swing.format.EnumFormatter;
import nl.gallafen.swing.field.ValueListener;
import nl.gallafen.swing.layout.LayoutBuilder;

/**
 * Controls to set shunt distance of a block.
 */
public final class BlockShuntControl
{
    private final BooleanField shuntControl;
    private final FloatField distanceControl;

    /**
     * Create shunt control.
     *
     * @param distanceUnit the unit of the distance
     */
    public BlockShuntControl(final EnumFormatter distanceUnit)
    {
        this("block.shunt.occupied", distanceUnit);
    }

    /**
     * Create shunt control.
     *
     * @param nameOfText name of the text on the shunt check box
     * @param distanceUnit the unit of the distance
     */
    public BlockShuntControl(final String nameOfText, final EnumFormatter distanceUnit)
    {
        shuntControl = BooleanField.create(false, nameOfText);
        // Distance ranges from 1 to 1000 in steps of 1 and is shown in the given unit.
        distanceControl = FloatField.create("block.shunt.distance", 1f, 1000f, 1f, 5f, distanceUnit);

        // Refresh the distance control when the shunt option changes
        shuntControl.addListener((field, oldValue, newValue) -> refresh());
        refresh();
    }

    /**
     * Refresh the availability of the shunt distance value.
     */
    private void refresh()
    {
        // Show distance only when occupation is expected in shunt
        final boolean isShunt = shuntControl.getValue();
        // Only the distance field is hidden; its value is kept until reset or setDistance.
        distanceControl.setVisible(isShunt);
    }

    /**
     * Reset the control.
     */
    public void reset()
    {
        shuntControl.reset();
        distanceControl.reset();
        // Visibility is refreshed here as well, since the listener only runs when the reset
        // changes the checkbox value.
        refresh();
    }

    /**
     * Set the enablement of the controls.
     *
     * @param enabledState true to enable the controls, false to disable
     */
    public void setEnabledState(final boolean enabledState)
    {
        shuntControl.setEnabled(enabledState);
        distanceControl.setEnabled(enabledState);
    }

    /**
     * Get shunt distance.
     *
     * @return the shunt distance, or NaN if shunt state is not set
     */
    public float getDistance()
    {
        final float distance;
        if (shuntControl.getValue())
        {
            // The value is read only while shunt is checked; otherwise NaN signals that shunt is
            // off.
            distance = distanceControl.getValue();
        }
        else
        {
            distance = Float.NaN;
        }
        return distance;
    }

    /**
     * Set shunt distance. Use NaN to disable shunt state.
     *
     * @param distance the shunt distance or NaN if shunt is not set
     */
    public void setDistance(final float distance)
    {
        // NaN is the only value that switches shunt off; any other float, even 0 or a negative
        // one, switches it on.
        if (Float.isNaN(distance))
        {
            // Switch shunt occupation off
            shuntControl.setValue(false);
            // Resetting the distance means that checking shunt again starts from its default.
            distanceControl.reset();
            distanceControl.setVisible(false);
        }
        else
        {
            // Switch shunt occupation on
            shuntControl.setValue(true);
            distanceControl.setValue(distance);
            distanceControl.setVisible(true);
        }
    }

    /**
     * Add listener to both controls.
     * @param listener the listener to add
     */
    public void bindListener(final ValueListener listener)
    {
        shuntControl.addListener(listener);
        distanceControl.addListener(listener);
    }

    /**
     * Write component to layout builder at the current position.
     * @param builder the layout builder receiving the components
     * @param fillWeight the layout fill weigth of the input component
     */
    public void writeTo(final LayoutBuilder builder, final int fillWeight)
    {
        // Only the checkbox takes the fill weight; the label and distance field keep their default
        // weight.
        builder.add(shuntControl.getInputComponent(), fillWeight);
        builder.add(distanceControl.getLabel());
        builder.add(distanceControl.getInputComponent());
    }
}
