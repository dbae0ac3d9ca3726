package nl.gallafen.train.item;

/**
 * Marks the groups that track items link to, so that GroupLink.getGroup() can return this narrower
 * type.
 */
public interface TrackGroup extends Group {
  // more specific type for groups that track items connect to
}
