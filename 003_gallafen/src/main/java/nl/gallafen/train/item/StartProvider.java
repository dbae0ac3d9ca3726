package nl.gallafen.train.item;

/** Common interface for location items that keep track of a start point.
 */
public interface StartProvider {
  /** Obtain the start direction of the item.
   * @return Start direction.
   */
  Direction getStart();
}
