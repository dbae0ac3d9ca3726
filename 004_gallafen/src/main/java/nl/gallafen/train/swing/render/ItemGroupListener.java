package nl.gallafen.train.swing.render;

/**
 * Listener for item group changes.
 */
public interface ItemGroupListener {
  /**
   * Notifies the listener an item gets removed from the group.
   *
   * @param group is the switchboard group
   * @param item is the removed switchboard item
   */
  void onItemRemoved(ItemGroup group, TrackLayout item);

  /**
   * Notifies the listener an item has been added to the group.
   *
   * @param group is the switchboard group
   * @param item is the added switchboard item
   */
  void onItemAdded(ItemGroup group, TrackLayout item);

  /**
   * Notifies the listener the contents of the group has changed.
   *
   * @param group is the switchboard group
   */
  void onGroupChanged(ItemGroup group);

  /**
   * Notifies the listener all items have been removed from the group.
   *
   * @param group is the switchboard group
   */
  void onGroupCleared(ItemGroup group);
}
