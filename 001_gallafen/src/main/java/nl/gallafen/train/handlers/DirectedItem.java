/*
 * Pairs a track item with a direction so the same item can sit in a slot either way round. Most
 * Slot queries go straight to the wrapped track, while orient, getExit and flipIfReversed turn
 * directions through the slot's own direction. Equality and hashing use only the track and the
 * direction, so subclasses can be used as map keys.
 */
package nl.gallafen.train.handlers;

import nl.gallafen.train.geometry.GaugeType;
import nl.gallafen.train.model.Bounds;
import nl.gallafen.train.model.Carriage;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.ItemImage;
import nl.gallafen.train.model.Layer;
import nl.gallafen.train.model.Regulator;
import nl.gallafen.train.model.Section;
import nl.gallafen.train.model.visual.Appearance;

/**
 * Slot holding a track item together with a direction.
 */
public abstract class DirectedItem implements Slot {

  /**
   * Never reassigned, so a slot that needs another track or direction has to be a new object.
   */
  protected final Carriage track;
  protected final Direction direction;

  protected DirectedItem(final Carriage track, final Direction direction) {
    this.track = track;
    this.direction = direction;
  }

  @Override
  public final Carriage getTrack() {
    return track;
  }

  public final String getName() {
    return track.getName();
  }

  @Override
  public final Direction getDirection() {
    return direction;
  }

  @Override
  public final boolean isOccupied() {
    return track.isOccupied();
  }

  @Override
  public final Regulator getRegulator() {
    return track.getRegulator();
  }

  @Override
  public final ItemImage getImage() {
    return track.getImage();
  }

  @Override
  public final float getLength() {
    return track.getLength();
  }

  public final GaugeType getLocation() {
    return track.getLocation();
  }

  @Override
  public final Section getSection() {
    return track.getSection();
  }

  @Override
  public final Layer getLayer() {
    return track.getLayer();
  }

  @Override
  public final Appearance getAppearance() {
    return track.getAppearance();
  }

  @Override
  public final Bounds getBounds() {
    return track.getBounds();
  }

  /**
   * A backward slot mirrors whatever it is given: orient(X) gives X.opposite() when this slot is
   * backward and X itself when it is forward.
   */
  public final Direction orient(final Direction forward) {
    return (direction.isBackward() ? forward.opposite() : forward);
  }

  /**
   * Exit is the track's own direction seen through this slot, so a backward slot gives the
   * opposite of the track's direction.
   */
  public final Direction getExit() {
    return orient(track.getDirection());
  }

  /**
   * Uses reverse() rather than the opposite() that orient uses, so the two methods can give
   * different results for the same input.
   */
  public final Direction flipIfReversed(final Direction direction) {
    return (this.direction.isBackward() ? direction.reverse() : direction);
  }

  public final void resetTrack() {
    track.reset();
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + track.hashCode();
    result = prime * result + direction.hashCode();
    return result;
  }

  @Override
  public boolean equals(final Object obj) {
    boolean result;
    if (this == obj) {
      result = true;
    } else if (obj == null || getClass() != obj.getClass()) {
      result = false;
    } else {
      final DirectedItem other = (DirectedItem) obj;
      // Both parts are compared by reference. The getClass check above means that a slot of one
      // subclass never equals a slot of another subclass, even for the same track and direction.
      result = track == other.track && direction == other.direction;
    }
    return result;
  }

  @Override
  public String toString() {
    return getType() + ": " + track.getName() + ", dir=" + direction;
  }

}
