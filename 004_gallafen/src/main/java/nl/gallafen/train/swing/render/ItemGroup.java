package nl.gallafen.train.swing.render;

import java.util.Collection;
import java.util.List;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.train.swing.SwitchboardLook;

/**
 * Group of track layouts.
 */
public interface ItemGroup {

  /**
   * @return whether the group is locked or not.
   */
  boolean isLocked();

  /**
   * @return whether the group is visible or not.
   */
  boolean isVisible();

  /**
   * @return the block assigned to this group.
   */
  SwitchboardLook getBlock();

  /**
   * @return the size of this item group.
   */
  int size();

  /*
   * Returns the item at a specific location.
   */
  TrackLayout getItem(int index);

  /**
   * @return the list of bounds for the contained items.
   */
  ImmutableList getBounds();

  /**
   * Indicates there were changes to this item group.
   */
  void invalidate();

  /**
   * Redraws this item group.
   */
  void repaint();

  /**
   * Brings the group and its items up to date and redraws them.
   */
  void refresh();

  /**
   * Makes the given items the whole group.
   */
  void update(List items);

  /**
   * Empties the group.
   */
  void clear();

  /**
   * Checks whether the group contains a particular item.
   */
  boolean contains(TrackLayout item);

  /**
   * Removes a particular item from the group.
   */
  boolean remove(TrackLayout item);

  /**
   * Removes an item from the group, if found at a particular location.
   */
  boolean removeAt(int index);

  /**
   * Adds a collection of switchboard items to this item group.
   */
  void addAll(Collection items);

  /**
   * Adds a switchboard group listener.
   */
  void addListener(ItemGroupListener listener);

  /**
   * Removes a switchboard group listener.
   */
  void removeListener(ItemGroupListener listener);
}
