package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.ItemRow;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.swing.tables.TextColumn;

/**
 * Declares Direction as value class so the table can render and size the direction column for it.
 */
class DirectionColumn2
    extends TextColumn
{
    final ItemTable2 owner;
    DirectionColumn2(ItemTable2 owner, final String nameKey)
    {
        super(nameKey);
        this.owner = owner;
    }

    public Direction getDirection(final ItemRow model) {
        return model.getDirection();
    }

    @Override
    public Class getValueClass()
    {
        return Direction.class;
    }

    @Override
    public Object getValue(Object model)
    {
        return getDirection((ItemRow) model);
    }
}
