package nl.gallafen.train.item;

import nl.gallafen.file.ResourceKey;
import nl.gallafen.util.ImmutableList;

/** The contents of a layout's track: the resources its items show and the switchboards that hold them.
 */
public interface ItemList {

  /** The resources, such as images, that the items show.
   * @return Keys of the resources.
   */
  Iterable<ResourceKey> getResources();

  /** The boards of the track.
   * @return Switchboards in their order.
   */
  ImmutableList<Switchboard> getSwitchboards();
}
