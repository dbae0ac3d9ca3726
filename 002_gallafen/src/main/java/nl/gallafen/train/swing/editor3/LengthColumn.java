/*
 * Table column that shows, for each PlacementState row, the getSpeed value of the row's target
 * Train2. Its column class is Float, so the table's Float editor and unit-formatted renderer are
 * chosen for it. Rows without a target show the text " - ".
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Train2;

class LengthColumn extends PropertyColumn<PlacementState>
{
    //--------------------------------------------------------------------------
    // Members
    //--------------------------------------------------------------------------

    final TrainTablePanel owner;

    //--------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------

    LengthColumn(final TrainTablePanel owner,
                 final String title)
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
        return Float.class;
    }

    //--------------------------------------------------------------------------
    // Callback methods
    //--------------------------------------------------------------------------

    public Object getValue(final PlacementState state)
    {
        final Train2 train = state.getTarget();

        // With no target the value is a String rather than a Float, so this column's renderer can
        // receive either type.
        return train != null ? train.getSpeed() : " - ";
    }
}
