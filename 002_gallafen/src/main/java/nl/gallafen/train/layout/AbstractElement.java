package nl.gallafen.train.layout;

import nl.gallafen.train.item.Direction;

/**
 * Base class for board elements that are not pieces of track, such as labels, platforms and the
 * elements linked to a booster or station. They have no side of their own.
 */
public abstract class AbstractElement extends BaseItem {

    protected AbstractElement() {
        super(Direction.NONE);
    }

    /**
     * The copy keeps the bounds, owner and index of the source.
     */
    protected AbstractElement(final AbstractElement other) {
        super(other);
    }
}
