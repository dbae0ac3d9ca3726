/*
 * Choice of speed units with no empty entry, where clearing the selection selects
 * SpeedUnit.DEFAULT.
 */
package nl.gallafen.swing.input;

import nl.gallafen.util.SpeedUnit;

public class SpeedUnitField extends ChoiceField
{
    public SpeedUnitField()
    {
        this("speed.unit");
    }

    public SpeedUnitField(String label)
    {
        super(label, null);
        setItems(SpeedUnit.values());
        clearSelection();
    }

    @Override
    public void clearSelection()
    {
        // Replaces ChoiceField's null selection, so the constructor's clearSelection call also
        // sets the starting unit.
        setSelected(SpeedUnit.DEFAULT);
    }

    /**
     * Returns the selected unit.
     */
    public SpeedUnit getSelection()
    {
        return (SpeedUnit) getSelected();
    }

    public void setSelection(SpeedUnit unit)
    {
        setSelected(unit);
    }

}
