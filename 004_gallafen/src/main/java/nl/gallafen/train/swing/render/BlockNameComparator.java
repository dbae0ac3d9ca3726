package nl.gallafen.train.swing.render;

import java.io.Serializable;
import java.util.Comparator;

import nl.gallafen.train.model.LayoutBlock;

/**
 * Compares block markers on block names.
 */
public class BlockNameComparator implements Serializable, Comparator {

  /**
   * Serial version value.
   */
  private static final long SERIAL_VERSION = 4354746801991487716L;

  /**
   * Comparator method distinct for block markers.
   */
  public int compareMarkers(BlockMarker a, BlockMarker b) {

    LayoutBlock iA = a.getBlock();
    LayoutBlock iB = b.getBlock();
    if (iA == null) {
      // Markers without a block sort before all named blocks, and two such markers count as equal.
      return (iB == null) ? 0 : -1;
    }

    if (iB == null) {
      return 1;
    }

    // Names are compared with String.compareTo, so upper case sorts before lower case and a null
    // name throws.
    return iA.getName2().compareTo(iB.getName2());
  }

  /**
   * Standard method to compare block markers.
   */
  @Override
  public int compare(Object a, Object b) {
    return compareMarkers((BlockMarker) a, (BlockMarker) b);
  }

}
