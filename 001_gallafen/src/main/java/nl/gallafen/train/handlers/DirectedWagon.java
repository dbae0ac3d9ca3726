/*
 * A slot for a wagon with a direction, made only through the static factories. Every change gives
 * a new instance, or the same one when nothing changes, so these objects can be shared and used as
 * keys.
 */
package nl.gallafen.train.handlers;

import nl.gallafen.train.model.Accessories;
import nl.gallafen.train.model.Direction;

/**
 * Directed slot holding a wagon.
 */
public final class DirectedWagon extends DirectedItem {

  public static DirectedWagon forWagon(final Accessories carriage) {
    // A wagon with no direction given is placed FORWARD.
    return forWagonDirection(carriage, Direction.FORWARD);
  }

  public static DirectedWagon forWagonDirection(final Accessories carriage, final Direction direction) {
    return new DirectedWagon(carriage, direction);
  }

  private DirectedWagon(final Accessories t, final Direction d) {
    super(t, d);
  }

  @Override
  public TrackType getType() {
    return TrackType.WAGON;
  }

  public Accessories getWagon() {
    // The cast cannot fail, because the private constructor only accepts Accessories.
    return (Accessories) track;
  }

  @Override
  public Slot reversed() {
    return new DirectedWagon((Accessories) track, direction.opposite());
  }

  public DirectedWagon withDirection(final Direction direction) {
    // Returns this when the direction is already the same, which saves an allocation and keeps
    // equals-by-reference callers working.
    return (this.direction == direction ? this : new DirectedWagon((Accessories) track, direction));
  }

  public DirectedWagon withWagon(final Accessories t) {
    return (track == t ? this : new DirectedWagon(t, direction));
  }

  @Override
  public Slot redirect(final Direction direction) {
    // Reaches withDirection, so redirecting to the current direction returns the same instance.
    return withDirection(direction);
  }

}
