/*
 * Pairs a decoder locomotive with a travel direction as an immutable track item, and turns the
 * locomotive's speed tables into speed limits for that direction. The with methods return the same
 * item when nothing would change and a new one otherwise.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.SpeedLimit;
import nl.gallafen.train.model.SpeedTable;

public final class LocomotiveItem extends DirectedTrackItem {

	public static LocomotiveItem create(final DecoderLocomotive value) {
		return LocomotiveItem.create(value, Direction2.FORWARD);
	}

	public static LocomotiveItem create(final DecoderLocomotive locomotive, final Direction2 direction) {
		return new LocomotiveItem(locomotive, direction);
	}

	private LocomotiveItem(final DecoderLocomotive element, final Direction2 direction) {
		super(element, direction);
	}

	@Override
	public VehicleType getType() { return VehicleType.LOCOMOTIVE; }

	public DecoderLocomotive getLocomotive() { return (DecoderLocomotive) this.element; }

	/**
	 * The top speed of each table is its last entry. Example: forward last speed 80 and backward
	 * 60 give withLimits(80, 60) when facing forward and withLimits(60, 80) when facing backward;
	 * no backward table, or equal top speeds, gives a single limit, and no forward table returns
	 * the input untouched.
	 */
	public SpeedLimit adjustOffset(final SpeedLimit other) {

		final SpeedTable forward = ((DecoderLocomotive) this.element).getSpeedTable(Direction2.FORWARD);
		if (forward == null) {
			return other;
		} else {
			final float front = forward.getLastSpeed();

			final SpeedTable backward = ((DecoderLocomotive) this.element).getSpeedTable(Direction2.BACKWARD);
			if (backward == null) {
				return other.withLimit(front);
			} else {
				final float rear = backward.getLastSpeed();
				if (rear == front) {
					return other.withLimit(front);
				} else {
					return this.direction.isForward() ? other.withLimits(front, rear)
							: other.withLimits(rear, front);
				}
			}
		}
	}

	@Override
	public TrainSegment reverse() {
		// Reversal always allocates a new item, unlike withDirection3.
		return new LocomotiveItem((DecoderLocomotive) this.element,
				this.direction.reverse());
	}

	@Override
	public TrainSegment withBlock(
			final Direction2 other) {
		return this.withDirection3(other);
	}

	public LocomotiveItem withDirection3(
			final Direction2 other) {
		if (this.direction == other) {
			return this;
		}
		return new LocomotiveItem((DecoderLocomotive) this.element, other);
	}

	public LocomotiveItem withLocomotive(
	        final DecoderLocomotive other) {
	    if (this.element == other) {
	        return this;
	    }
	    return new LocomotiveItem(other, this.direction);
	}
}
