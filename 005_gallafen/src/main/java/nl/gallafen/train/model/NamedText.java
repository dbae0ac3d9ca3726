package nl.gallafen.train.model;

/**
 * Item holding a named text.
 */
public interface NamedText extends Item {

}
