package nl.gallafen.train.model;

import nl.gallafen.util.CodedValue;

/** State value of an accessory. */
public interface StateValue {

  /** Accessory type the state belongs to. */
  ElementType getType();

  /** True if the state is active. */
  boolean isActive();

  boolean isNone();

  /** Returns the state value with the given code. */
  CodedValue parse(int code);

}
