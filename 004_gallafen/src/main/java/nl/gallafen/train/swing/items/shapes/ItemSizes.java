package nl.gallafen.train.swing.items.shapes;

/**
 * Symbol drawing constants for train station items..
 */
public final class ItemSizes {

  /**
   * Holds constants only and is never instantiated.
   */
  private ItemSizes() {
  }

  /** The width of a standard item. */
  public final static int itemWidth = 21;

  /** The height of a standard item. */
  public final static int itemHeight = 21;

  /** Half item width */
  public final static float halfWidth = itemWidth * 0.5f;

  /** Half item height */
  public final static float halfHeight = itemHeight * 0.5f;

  /** Quarter item width */
  public final static float quarterWidth = itemWidth * 0.25f;

  /** Quarter item height */
  public final static float quarterHeight = itemHeight * 0.25f;

}
