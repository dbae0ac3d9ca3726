package nl.gallafen.train.swing.editor3;

/**
 * Length column of the lane car table; read only.
 */
class CarLengthColumn extends PropertyColumn<CarRow>
{
    final LaneCarsPanel owner;

    CarLengthColumn(final LaneCarsPanel owner, final String title)
    {
        super(title);
        this.owner = owner;
    }

    @Override
    public Class getColumnClass()
    {
        return Float.class;
    }

    /**
     * Empty rows show a dash instead of a length.
     */
    public Object getValue(final CarRow row)
    {
        return row.isEmpty() ? " - " : Float.valueOf(row.getLength());
    }
}
