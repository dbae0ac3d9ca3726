/*
 * Adds a fixed travel direction to a node sequence and folds it into the hash and into both
 * comparison helpers that subclasses use for equals and sameNode.
 */
package nl.gallafen.train.tables;

import nl.gallafen.train.model.StationSettings;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.track.model.NodeSequence;
import nl.gallafen.util.ImmutableList;

//-------------------------------------------------------------------------
public abstract class DirectionalTable extends NodeSequence
{
  private final TrackSide direction;

  public DirectionalTable(StationSettings settings, TrackSide direction,
      int offset, ImmutableList limits) {
    super(settings, offset, limits);
    this.direction = direction;
  }

  //-----------------------------------------------------------------------
  public final TrackSide getDirection() {
    return direction;
  }

  //-----------------------------------------------------------------------
  @Override
  public int hashCode() {
    // Mixes the direction into the sequence hash, so tables that differ only in direction tend to
    // hash apart.
    return (31 * super.hashCode()) + direction.hashCode();
  }

  protected final boolean sameAs(DirectionalTable other)
  {
    return sameSequence(other) && (direction == other.direction);
  }

  /**
   * Like sameAs, but uses matchesSequence in place of sameSequence; the direction must still be
   * the same reference.
   */
  protected final boolean sameAsBase(DirectionalTable other)
  {
    return matchesSequence(other) && (direction == other.direction);
  }

  //-----------------------------------------------------------------------
  public abstract DirectionalTable copyWithDirection(TrackSide direction);
}
