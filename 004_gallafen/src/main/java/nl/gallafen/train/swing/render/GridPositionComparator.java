package nl.gallafen.train.swing.render;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Comparator of grid positions, ordered by row, then by column.
 */
public class GridPositionComparator implements Serializable, Comparator {

  /**
   * Serial version value.
   */
  private static final long SERIAL_VERSION = 4354746801991487716L;

  /**
   * Compares positions of two grid objects.
   */
  public int compareElements(LayoutElement a, LayoutElement b) {
    // Rows decide first and columns only break ties, e.g. (5, 1) sorts before (0, 2); subtraction
    // can overflow for extreme coordinates.
    int diff = a.getY() - b.getY();
    return (diff == 0) ? (a.getX() - b.getX()) : diff;
  }

  /**
   * Standard compare method.
   */
  @Override
  public int compare(Object a, Object b) {
    return compareElements((LayoutElement) a, (LayoutElement) b);
  }

}
