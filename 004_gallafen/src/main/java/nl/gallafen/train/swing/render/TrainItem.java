/*
 * Declares an item's unlink, its Y, width, height and bounds, the items for a drag rectangle, and
 * its selection state.
 */
package nl.gallafen.train.swing.render;

import java.awt.Rectangle;
import java.util.List;

import nl.gallafen.common.ImmutableList;

public interface TrainItem {
  int unlink();

  int getY();

  int getWidth();

  int getHeight();

  List getItemsIn(Rectangle dragArea);

  ImmutableList getBounds();

  boolean isSelected();

  void deselect();
}
