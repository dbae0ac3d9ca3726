/*
 * Marks resource items that serve as track keys and adds no members.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.ResourceItem;

public interface TrackKey extends ResourceItem {
}
