package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.TrackSide;

/**
 * The position of the trains of the block train table that face the next side of the block;
 * the other rows show no position here.
 */
class PositionNextColumn extends PropertyColumn<PlacementState>
{
    final TrainTablePanel owner;
    /** The side of the block the trains of this column face. */
    TrackSide side = TrackSide.NEXT;

    PositionNextColumn(final TrainTablePanel owner, final String title, final String suffix)
    {
        super(title + suffix);
        this.owner = owner;
    }

    @Override
    public Class getColumnClass()
    {
        return Float.class;
    }

    public boolean isEditable(final PlacementState state)
    {
        return !state.isEmpty() && state.getDirection() == side;
    }

    public Object getValue(final PlacementState state)
    {
        final float position = state.getPosition();
        if (state.getDirection() != side || Float.isNaN(position))
        {
            return "-";
        }
        return TrainTablePanel.roundToTenth(position);
    }

    public PlacementState withValue(final PlacementState state, final Object value)
    {
        if (value instanceof Number)
        {
            final float number = ((Number) value).floatValue();
            if (Float.compare(state.getPosition(), number) != 0)
            {
                state.setPosition(number);
                return state;
            }
        }
        return null;
    }
}
