package nl.gallafen.train.item;

/** The detail level of an item.
 */
public enum Detail {
  /** The most basic level. */
  BASE,
  
  /** The extended level. */
  EXTRA,
  
  /** The full level. */
  FULL,
  /**
   * The order of the constants is the order of the levels, from the most basic to the full level.
   */
  ;

  
  /** Determine if this detail is the most basic level.
   * With this value the detail is the {@link #BASE} level.
   * @return {@code true} in case of {@code BASE}, {@code false} otherwise.
   */
  public boolean isBase() {
    return this == BASE;
  }
  
  /** Determine if this detail is higher than the most basic level.
   * With this value the detail is the {@link #EXTRA} or {@link #FULL} level.
   * @return {@code true} in case of {@code EXTRA} or {@code FULL}, {@code false} otherwise.
   */
  public boolean isNotBase() {
    // Use this rather than isExtra() when both EXTRA and FULL should count.
    return this != BASE;
  }

  /** Determine if this detail is specifically {@code EXTRA} level.
   * @return {@code true} in case of {@code EXTRA}, {@code false} otherwise.
   */
  public boolean isExtra() {
    return this == EXTRA;
  }

  /** Determine if this detail is the highest level.
   * With this value the detail is the {@link #FULL} level.
   * @return {@code true} in case of {@code FULL}, {@code false} otherwise.
   */
  public boolean isFull() {
    return this == FULL;
  }
}
