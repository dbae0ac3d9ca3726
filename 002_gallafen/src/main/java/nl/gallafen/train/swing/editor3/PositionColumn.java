package nl.gallafen.train.swing.editor3;

/**
 * Position column of the lane car table: the distance of a car, editable once the row holds a car
 * and the panel has a position.
 */
class PositionColumn extends PropertyColumn<CarRow>
{
    final LaneCarsPanel owner;

    PositionColumn(final LaneCarsPanel owner, final String title)
    {
        super(title);
        this.owner = owner;
    }

    @Override
    public Class getColumnClass()
    {
        return Float.class;
    }

    public boolean isEditable(final CarRow row)
    {
        return !row.isEmpty() && owner.getPosition() > 0.0f;
    }

    /**
     * A row without a distance shows a dash.
     */
    public Object getValue(final CarRow row)
    {
        final float distance = row.getDistance();
        return Float.isNaN(distance) ? "-" : LaneCarsPanel.roundToTenth(distance);
    }

    /**
     * Returns null for an unchanged value, so the stored contact of the row is kept.
     */
    public CarRow withValue(final CarRow row, final Object value)
    {
        if (value instanceof Number)
        {
            final float number = ((Number) value).floatValue();
            if (Float.compare(row.getDistance(), number) != 0)
            {
                row.setDistance(number);
                return row;
            }
        }
        return null;
    }
}
