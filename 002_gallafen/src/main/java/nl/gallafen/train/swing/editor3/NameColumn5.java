package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.Scope;
import nl.gallafen.train.model.ControlledVehicle;

/**
 * Car column of the lane car table: edits which vehicle a row holds, with duplicates refused
 * through the owning panel.
 */
class NameColumn5 extends PropertyColumn<CarRow>
{
    final LaneCarsPanel owner;

    NameColumn5(final LaneCarsPanel owner, final String title)
    {
        super(title);
        this.owner = owner;
    }

    @Override
    public Class getColumnClass()
    {
        return ControlledVehicle.class;
    }

    public Object getValue(final CarRow row)
    {
        return row.getVehicle();
    }

    public boolean isEditable(final CarRow row)
    {
        return true;
    }

    /**
     * Returns the row when the vehicle was assigned, and null to reject a non-vehicle or a
     * duplicate vehicle.
     */
    public CarRow withValue(final CarRow row, final Object value)
    {
        if (value instanceof ControlledVehicle && owner.assignCar(row, (ControlledVehicle) value))
        {
            return row;
        }
        return null;
    }

    @Override
    public Scope getRowMode(final CarRow row)
    {
        return Scope.ROW;
    }
}
