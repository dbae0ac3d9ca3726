package nl.gallafen.train.model;

/**
 * Key of a property of a part, as passed with a property change.
 */
public interface PartKey {

  /** @return the class the value of this key has */
  Class getValueType();

  /** @return the element class of the value of this key; a key of one value has its value class */
  default Class getElementType() {
    return getValueType();
  }

  /** @return whether this key is the name of the part; most keys are not */
  default boolean isName() {
    return false;
  }

  /** @return whether this key is the id of the part; most keys are not */
  default boolean isId() {
    return false;
  }

  /** @return whether this key holds more than one value; most keys hold one */
  default boolean isMultiValued() {
    return false;
  }
}
