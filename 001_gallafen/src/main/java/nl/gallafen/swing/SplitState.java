package nl.gallafen.swing;

/**
 * The states supported by {@link SplitControl}.
 */
public enum SplitState {

  /**
   * Which of the two components are shown: neither, one, or both.
   */
  NONE, LEFT, RIGHT, BOTH;

}
