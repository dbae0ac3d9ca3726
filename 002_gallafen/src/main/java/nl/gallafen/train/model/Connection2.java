/*
 * Immutable rail connection: RailConnection keeps the step and the target item, and this class
 * adds the side the connection serves. Changes come as copies from withState and clearState, which
 * return the same instance when nothing would change, so callers can detect a no-op by identity.
 */
package nl.gallafen.train.model;

public final class Connection2 extends RailConnection {

	public static Connection2 create(int stairOut, Direction options, RailItem item) {
		return new Connection2(stairOut, options, item);
	}
	private final Direction side;

	private Connection2(int stairOut, Direction options, RailItem item) {
		super(stairOut, item);
		this.side = options;
	}

	public Direction getSide() {
		return side;
	}

	@Override
	public boolean equals(Object o) {
		boolean result;
		if (this == o) {
			result = true;
		} else {
			if (o != null && getClass() == o.getClass()) {
				Connection2 temp = (Connection2) o;
				result = matches(temp) && (side == temp.side);
			} else {
				result = false;
			}
		}
		return result;
	}

  @Override
  public String toString() {
    return "Connection: step=" + step + ", side=" + side;
  }

  public Connection2 withState(RailItem item) {
  	if (target == item) {
			return this;
		}
		return new Connection2(step, side, item);
	}

  /**
   * Only a connection whose target is this very item loses it; any other connection is returned
   * unchanged, and the step and side always carry over.
   */
  public Connection2 clearState(RailItem item) {
		if (target != item) {
			return this;
		}
		return new Connection2(step, side, null);
	}
}
