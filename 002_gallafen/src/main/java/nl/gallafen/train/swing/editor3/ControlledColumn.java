package nl.gallafen.train.swing.editor3;

/**
 * Whether the train of a row of the block train table is the one the block controls. Rows
 * without a train cannot be marked; a marked row cannot be unchecked, so marking another row is
 * the only way to change it.
 */
class ControlledColumn extends PropertyColumn<PlacementState>
{
    final TrainTablePanel owner;

    ControlledColumn(final TrainTablePanel owner, final String title)
    {
        super(title);
        this.owner = owner;
    }

    @Override
    public Class getColumnClass()
    {
        return Boolean.class;
    }

    public Object getValue(final PlacementState state)
    {
        return Boolean.valueOf(state.isControlled());
    }

    public boolean isEditable(final PlacementState state)
    {
        return !state.isEmpty() && !state.isControlled();
    }

    public PlacementState withValue(final PlacementState state, final Object value)
    {
        // Only true is accepted; false leaves the row as it was.
        if (Boolean.TRUE.equals(value))
        {
            this.owner.selectOnly(state);
            return state;
        }
        return null;
    }
}
