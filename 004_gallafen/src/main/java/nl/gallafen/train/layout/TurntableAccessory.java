package nl.gallafen.train.layout;

import nl.gallafen.train.model.TurntableDecoder;
import nl.gallafen.train.model.TurntablePosition;

/**
 * Turntable that only passes its settings to the base class.
 */
public class TurntableAccessory extends Turntable {

    public TurntableAccessory(String name, String description, TurntableDecoder type, TurntablePosition position) {
        super(name, description, type, position);
    }
}
