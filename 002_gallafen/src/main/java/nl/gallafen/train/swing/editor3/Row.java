package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.Turnout;

/**
 * A row of the vehicle list: the vehicle and the turnout that the row also watches.
 */
interface Row extends ItemRow2<ControlledVehicle>, SignalRow
{
    ControlledVehicle getVehicle();

    /**
     * @return the watched turnout, or null
     */
    Turnout getSelected();

    /**
     * The signal of the row is that of the watched turnout.
     */
    @Override
    default Turnout getTurnout()
    {
        return getSelected();
    }

    /**
     * Removes the listeners of the row.
     */
    void dispose();
}
