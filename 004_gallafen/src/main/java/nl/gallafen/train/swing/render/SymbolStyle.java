package nl.gallafen.train.swing.render;

import java.awt.Stroke;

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

  /**
   * The stroke an area is filled with: the normal stroke of the theme.
   */
  default Stroke getFillStroke()
  {
    return getNormalStroke();
  }

  /**
   * The stroke an area is outlined with: the border stroke of the theme.
   */
  default Stroke getOutlineStroke()
  {
    return getBorderStroke();
  }
}
