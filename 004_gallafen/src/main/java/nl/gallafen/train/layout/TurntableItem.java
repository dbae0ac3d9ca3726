package nl.gallafen.train.layout;

import nl.gallafen.train.model.TurntableDecoder;
import nl.gallafen.train.model.TurntablePosition;

/**
 * Turntable of the layout's own accessory registry; it only passes its settings to the base class.
 */
public class TurntableItem extends Turntable {

    public TurntableItem(String name, String description, TurntableDecoder type, TurntablePosition position) {
        super(name, description, type, position);
    }
}
