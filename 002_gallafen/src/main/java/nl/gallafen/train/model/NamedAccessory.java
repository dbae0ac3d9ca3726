/*
 * An accessory built from a name, description and kind, with all behaviour inherited from
 * AbstractIntersection.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.model.control.AbstractIntersection;

public final class NamedAccessory extends AbstractIntersection {

    public NamedAccessory(String name, String description, ItemKind kind) {
        super(name, description, kind);
    }
}
