/*
 * Kinds of interface item; each label is fetched from Messages once when the enum loads, and
 * toString returns it.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.Messages;
import nl.gallafen.util.Value;

public enum ItemKind implements Value {

    OTHER(Messages.get("item.other")),
    CAR(Messages.get("item.car"));

    private final String label;

    private ItemKind(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }
}
