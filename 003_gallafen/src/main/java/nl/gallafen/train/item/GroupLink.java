package nl.gallafen.train.item;

/** Common item interface, for items that connect to groups in the layout.
 */
public interface GroupLink extends Connected {
  /** Obtain the connected group, if any.
   * @return Connected group element.
   */
  TrackGroup getGroup();
  
  
  /** {@inheritDoc} */
  @Override
  default Group getConnection() {
    // A group link always reports its track group as its connection, or null when there is none.
    return getGroup();
  }  
}
