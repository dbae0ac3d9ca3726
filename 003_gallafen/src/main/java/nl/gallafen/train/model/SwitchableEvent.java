package nl.gallafen.train.model;

public interface SwitchableEvent extends Event {

  boolean isEnabled();
  void setEnabled(boolean enable);

  /**
   * By default every value is accepted.
   */
  default boolean accepts(boolean value) {
    return true;
  }
}
