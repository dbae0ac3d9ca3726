/*
 * Typed attribute entry flagging whether it is required, a collection, or hidden.
 */
package nl.gallafen.train.model;

/**
 * An attribute entry.
 *
 */
public interface AttributeEntry extends Typed {

  boolean isRequired();

  boolean isCollection();

  boolean isHidden();

}
