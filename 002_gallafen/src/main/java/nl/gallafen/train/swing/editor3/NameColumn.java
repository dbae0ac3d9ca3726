/*
 * Table column holding the Train2 chosen for each PlacementState row; its Train2 column class
 * selects the table's train selector editor. Every row is editable, and an edit is accepted only
 * when the owning TrainTablePanel's canAssignCar agrees. That call also stores the train as the
 * row's target.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.Scope;
import nl.gallafen.train.model.Train2;

class NameColumn extends PropertyColumn<PlacementState>
{
    //--------------------------------------------------------------------------
    // Members
    //--------------------------------------------------------------------------

    final TrainTablePanel owner;

    //--------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------

    NameColumn(final TrainTablePanel owner, final String title)
    {
        super(title);

        this.owner = owner;
    }

    //--------------------------------------------------------------------------
    // Overrides from PropertyColumn
    //--------------------------------------------------------------------------

    @Override
    public Class getColumnClass()
    {
        return Train2.class;
    }

    //--------------------------------------------------------------------------
    // Callback methods
    //--------------------------------------------------------------------------

    public Object getValue(final PlacementState state)
    {
        return state.getTarget();
    }

    public boolean isEditable(final PlacementState state)
    {
        return true;
    }

    public PlacementState withValue(final PlacementState state,
                               final Object value)
    {
        if (value instanceof Train2)
        {
            // canAssignCar sets the target before it returns true, so the returned row already
            // carries the new train; false leaves the row as it was, and null rejects the edit.
            if (this.owner.canAssignCar(state, (Train2) value))
            {
                return state;
            }
        }

        // For illegal assignments, reject

        return null;
    }

    @Override
    public Scope getRowMode(final PlacementState model)
    {
        // Returns Scope.ROW for every row, whatever the model.
        return Scope.ROW;
    }
}
