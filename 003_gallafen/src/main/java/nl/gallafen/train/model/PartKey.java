package nl.gallafen.train.model;

/**
 * Key of a property of a part, as passed with a property change.
 */
public interface PartKey {

  /** @return the class the value of this key has */
  Class getValueType();

  /** @return the element class of the value of this key */
  Class getElementType();

  boolean isName();

  boolean isId();

  boolean isMultiValued();
}
