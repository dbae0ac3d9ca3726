package nl.gallafen.train.swing.settings.list;

import nl.gallafen.swing.choice.ComboBase;
import nl.gallafen.train.model.Direction;

/**
 * Create a list of all permitted directions.
 */
public class DirectionSelector
extends ComboBase
{
    /**
     * Create the list.
     */
    public DirectionSelector(String name) {
        // NONE is the base's default value but is not in the list below, so the user can only pick
        // BOTH, NEXT or PREV.
        super(name, Direction.NONE);
        // The array order is the display order.
        setItems(new Direction[] { Direction.BOTH, Direction.NEXT, Direction.PREV });
    }
}
