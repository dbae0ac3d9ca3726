package nl.gallafen.train.model;

/**
 * Attribute entry.
 *
 */
public interface Attribute extends Typed {

  boolean isRequired();

  boolean isCollection();

  boolean isHidden();

}
