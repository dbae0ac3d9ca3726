package nl.gallafen.train.model;

/**
 * A property of a contact, as passed with a property change.
 */
public interface ContactProperty extends PartKey {
}
