package nl.gallafen.train.control;

import nl.gallafen.train.model.PropertyKind;

/**
 * A property of a consist, passed as the key of keyed events.
 */
public interface ConsistUpdate extends PropertyKind {
}
