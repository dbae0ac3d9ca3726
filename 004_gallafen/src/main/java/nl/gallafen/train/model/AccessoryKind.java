package nl.gallafen.train.model;

/**
 * The kind of an accessory, such as a turnout or relay type: the item type it makes, the class of
 * its states and the mapping of those states.
 */
public interface AccessoryKind {

    ItemType getType();

    Class getStateClass();

    TransitionTable getMapping();
}
