/*
 * A choice field over VehicleSide values that remembers a default side and returns to it on
 * clearSelection, clear and reset alike. One factory offers every side under the
 * vehicle.cabin.view key. The other uses only the given sides with no key, and its first side
 * becomes the default.
 */
package nl.gallafen.train.swing.controls;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.VehicleSide;

public final class CabinViewSelector extends ChoiceField
{
    private final VehicleSide defaultValue;

    public static CabinViewSelector create(VehicleSide defaultSide)
    {
        return new CabinViewSelector("vehicle.cabin.view", defaultSide,
                VehicleSide.values());
    }

    public static CabinViewSelector create(VehicleSide... sides)
    {
        // The first side doubles as the default, so an empty argument list throws
        // ArrayIndexOutOfBoundsException.
        return new CabinViewSelector(null, sides[0], sides);
    }

    private CabinViewSelector(String key, VehicleSide defaultSide, VehicleSide... values)
    {
        super(key);
        setItems(values, defaultSide);
        defaultValue = defaultSide;
    }

    @Override
    public void clearSelection()
    {
        // Restores the side fixed at construction, not necessarily the first item in the list.
        setSelected(defaultValue);
    }

    public VehicleSide getSelectedValue()
    {
        return (VehicleSide) getSelected();
    }

    public void setSelectedValue(VehicleSide side)
    {
        setSelected(side);
    }

    public void clear()
    {
        clearSelection();
    }

    public void reset()
    {
        clearSelection();
    }
}
