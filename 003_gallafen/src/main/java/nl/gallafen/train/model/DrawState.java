package nl.gallafen.train.model;

/**
 * A state that a symbol can be drawn in; each family of symbols narrows it to its own aspects.
 */
public interface DrawState {

  /**
   * A hidden state is not drawn at all; an aspect on its own is always shown.
   */
  default boolean isHidden() {
    return false;
  }

  /**
   * The rule set whose badge a symbol shows for this state; an aspect on its own belongs to none.
   */
  default AspectRules getOperator() {
    return null;
  }
}
