package nl.gallafen.train.model;

import nl.gallafen.train.control4.Intersection;

/**
 * Named intersection used for accessories; adds nothing to the base class.
 */
public final class NamedAccessory extends Intersection {

    public NamedAccessory(String name, String description, ItemKind kind) {
        super(name, description, kind);
    }
}
