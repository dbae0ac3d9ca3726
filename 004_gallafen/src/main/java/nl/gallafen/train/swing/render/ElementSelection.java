package nl.gallafen.train.swing.render;

import java.awt.Rectangle;

/**
 * Group of grid symbols that are currently selected.
 */
public interface ElementSelection extends TrainItem
{
//-------------------------------------------------------------------------
// Rendering
//-------------------------------------------------------------------------

  void addPoint(int pixelX, int pixelY);

  /**
   * Returns nothing, so it yields no item.
   */
  void getItem();

  boolean getPrev();

  void setArea(Rectangle box);

  /**
   * Next item in the selection chain.
   */
  TrainItem getNext();
}
