package nl.gallafen.train.swing.render;

/**
 * Graphical representation of the status settings that a symbol needs.
 */
public interface SymbolStyle extends ItemTheme
{
  /**
   * Drawing settings queried by symbols while they paint.
   */
  float getLineWidth();

//-------------------------------------------------------------------------
// Properties
//-------------------------------------------------------------------------

  float getFontSize();

  boolean isOccupied();

  boolean isLabelVisible();

  boolean isHighlighted();

  boolean isEnabled();

  boolean isPainted();
}
