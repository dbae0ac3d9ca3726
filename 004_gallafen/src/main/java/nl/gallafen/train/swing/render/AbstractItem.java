/*
 * Gives item classes a shared TrackPart base whose two constructors take either a TrainFormatter
 * or an item to copy.
 */
package nl.gallafen.train.swing.render;

import nl.gallafen.train.swing.format.TrainFormatter;

/**
 * Abstract base class for items.
 */
public abstract class AbstractItem extends TrackPart {

    protected AbstractItem(TrainFormatter _format) {
        super(_format);
    }

    protected AbstractItem(AbstractItem _from) {
        super(_from);
    }

}
