package nl.gallafen.train.model;

/**
 * A model object that is shown to the user by a label, with a longer text as tooltip.
 */
public interface BaseObject {

  /**
   * Gets the text that names this object in lists and menus.
   */
  public String getLabel();

  /**
   * Gets the text shown as tooltip; empty when the object has none.
   */
  public String getTooltip();
}
