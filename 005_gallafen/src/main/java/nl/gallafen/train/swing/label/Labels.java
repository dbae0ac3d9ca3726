package nl.gallafen.train.swing.label;

/**
 * Texts shared by the label renderers.
 */
public final class Labels {

  /**
   * Shown for a value that is not set or not known.
   */
  public static final String EMPTY_VALUE = "-";

  private Labels() {
  }
}
