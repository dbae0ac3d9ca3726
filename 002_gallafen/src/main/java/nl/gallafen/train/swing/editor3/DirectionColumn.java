/*
 * Table column that shows and edits the direction (a TrackSide) of each PlacementState row. An
 * edit goes through withValue, which returns the changed row to accept it or null to reject it.
 * When the new direction is opposite to the old one, the row's offset is first shifted by the
 * owning TrainTablePanel's speed value, provided that value is positive.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.TrackSide;

class DirectionColumn extends PropertyColumn<PlacementState>
{
    //--------------------------------------------------------------------------
    // Members
    //--------------------------------------------------------------------------

    final TrainTablePanel owner;

    //--------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------

    DirectionColumn(final TrainTablePanel owner, final String title)
    {
        super(title);

        this.owner = owner;
    }

    //--------------------------------------------------------------------------
    // Callback methods
    //--------------------------------------------------------------------------

    public Object getValue(final PlacementState state)
    {
        return state.getDirection();
    }

    public boolean isEditable(final PlacementState state)
    {
        // Rows that report isEmpty cannot have their direction edited.
        return !state.isEmpty();
    }

    public PlacementState withValue(final PlacementState state,
                               final Object _value)
    {
        // Values that are not a TrackSide fall through to the null return and are rejected.
        if (_value instanceof TrackSide)
        {
            TrackSide value = (TrackSide) _value;

            TrackSide direction = state.getDirection();

            // Picking the direction the row already has also falls through to null, so a no-change
            // edit is rejected rather than applied.
            if (direction != value)
            {
                // Adjust position when flipping the direction

                if (direction.isOpposite(value))
                {
                    // Example: with the owner's speed at 12.5 and isOpposite true,
                    // adjustOffset(12.5) runs before the direction is set. At 0, which reset
                    // restores, the offset is left alone.
                    float offset = this.owner.getSpeed();

                    if (offset > 0)
                    {
                        state.adjustOffset(offset);
                    }
                }

                state.setDirection(value);

                return state;
            }
        }

        // For illegal assignments, reject

        return null;
    }

    @Override
    public Class getColumnClass()
    {
        return TrackSide.class;
    }
}
