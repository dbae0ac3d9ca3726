package nl.gallafen.train.swing.render;

import nl.gallafen.train.model.Configurable2;

/**
 * Cell of the switchboard grid.
 */
public interface GridCell extends MouseHandler {

  /**
   * @param relX is the x offset relative to the top left point.
   * @param relY is the y offset relative to the top left point.
   *
   * @return the element at a specific location in the current cell.
   */
  Configurable2 getElementAt(int relX, int relY);

  /**
   * Places an element at a specific location in the cell.
   *
   * @param relX is the x offset relative to the top left point.
   * @param relY is the y offset relative to the top left point.
   * @param obj is the object to be stored.
   */
  void setElementAt(int relX, int relY, Configurable2 obj);

  /**
   * @return whether the specific cell is targeted.
   *
   * @param obj is the instance to check.
   */
  boolean isTarget(Object obj);

  /**
   * @param relX is the x offset relative to the top left point.
   * @param relY is the y offset relative to the top left point.
   *
   * @return the class of the specific cell.
   */
  Class getPartClass(int relX, int relY);
}
