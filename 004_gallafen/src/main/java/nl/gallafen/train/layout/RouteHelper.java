/*
 * Static helpers that work out which way a train heads at a turntable and which way a turntable
 * turns, and that build accessory command chains from bit patterns. Turntable slots are indices
 * taken modulo the slot count of the device's lock, with the current step read from its drive.
 * resolveDirection combines the block's target mode, a route search from the adjacent track and
 * the turntable connection's kind. updateStatus fills in an unknown turntable decoder from the
 * connected interface type.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.control.Slot;
import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.TurntableSlot;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.RouteChain;
import nl.gallafen.train.model.TurntableDevice;
import nl.gallafen.train.model.TurntableConnectionDirection;
import nl.gallafen.train.model.TurntableConnections;
import nl.gallafen.train.model.TurntableDecoder;
import nl.gallafen.train.model.TurntableNode;
import nl.gallafen.train.model.TurntablePosition;
import nl.gallafen.train.model.TrackEnd;

/**
 * Turntable position and direction helpers, and builders for chains of accessory states.
 */
public final class RouteHelper
{
	public static final int getOppositePosition(
		final TurntableDevice turntable)
	{
		return oppositeIndex(turntable.getLock(), turntable.getDrive().getStep());
	}

	/**
	 * Adds half the slot count and wraps: with 24 slots, position 20 gives (20 + 12) % 24 = 8.
	 * With an odd count the half rounds down, and a zero count throws ArithmeticException.
	 */
	public static final int oppositeIndex(
		final TurntableConnections coupling,
		final int position)
	{
		final int slots = coupling.getSlotCount();
		return (position + (slots / 2)) % slots;
	}

	public static final Direction getDirectionToward(
		final TurntableNode junction,
		final LayoutBlock item)
	{
		final TurntableDevice turntable = junction.getTurntable();
		// A junction without a turntable has no direction to offer.
		if (turntable == null)
		{
			return Direction.NONE;
		}

		final int slots = turntable.getLock().getSlotCount();
		final int connected = junction.findSlotFor(item);
		final int delta = turntable.getDrive().getStep();

		// Compares the unwrapped gap between the current step and the item's slot with half a
		// turn: with 24 slots, step 0 and slot 12 give |12 - 12| = 0 < 6, so PREV; step 0 and slot
		// 3 give |3 - 12| = 9 >= 6, so NEXT.
		return Math.abs(Math.abs(delta - connected) - (slots / 2))
				>= (slots / 4) ? Direction.NEXT : Direction.PREV;
	}

	public static final Direction getDirectionBetween(
		final LayoutBlock source,
		final LayoutBlock target)
	{
		final Route route = target.getEndB();
		// Only a TurntableNode at the target's B end decides; the result is the reverse of its
		// direction toward the source, and anything else, null included, gives BOTH.
		if (route instanceof TurntableNode)
		{
			return getDirectionToward((TurntableNode) route,
				source).reverse();
		}
		return Direction.BOTH;
	}

	public static Direction resolveDirection(
		final LayoutBlock vehicle,
		LayoutBlock destination)
	{
		// A BOTH mode is returned unchanged and an unset mode is treated as NEXT before the route
		// search.
		Direction target = vehicle.getTargetMode();
		if (target.isBoth())
		{
			return target;
		}
		if (!target.isSet())
		{
			target = Direction.NEXT;
		}
		Route from = LayoutUtils.getAdjacentTrack(vehicle, target);
		final Route route = RouteSearch.findRoute(from, destination);
		// No route from the adjacent track to the destination yields NONE.
		if (route == null)
		{
			return Direction.NONE;
		}
		if (from instanceof TurntableNode)
		{
			TurntableSlot joint = ((TurntableNode) from).getConnectionOf(route);
			if (joint != null)
			{
				final TurntableConnectionDirection direction = joint.getDirection();
				Locomotive2 locomotive = vehicle.getControl();
				// Without a locomotive, or on a NONE connection, the turntable's own geometry
				// toward the destination decides instead of the target mode.
				if ((locomotive == null) || (direction == TurntableConnectionDirection.NONE))
				{
					return getDirectionToward((TurntableNode) from,
						destination);
				}

				// TURN always flips the target, FORWARD flips it when the locomotive's direction
				// is adjacent, and BACKWARD when it is set.
				switch (direction)
				{
					case TURN:
						target = target.reverse();
						break;
					case FORWARD:
						if (locomotive.getDirection().isAdjacent())
						{
							target = target.reverse();
						}
						break;
					case BACKWARD:
						if (locomotive.getDirection().isSet())
						{
							target = target.reverse();
						}
						break;
				}
			}
		}

		return target;
	}

	/**
	 * The side of the block that faces the neighbour, which a train leaving toward the neighbour
	 * runs to; BOTH when no turntable decides it.
	 */
	public static final Direction getExitSide(
		final LayoutBlock block,
		final LayoutBlock neighbor)
	{
		return getDirectionBetween(neighbor, block);
	}

	/**
	 * The direction of a train that enters the block from the neighbour: away from the side that
	 * faces the neighbour.
	 */
	public static final Direction getEntrySide(
		final LayoutBlock block,
		final LayoutBlock neighbor)
	{
		return getExitSide(block, neighbor).reverse();
	}

	public static final TurntablePosition createPosition(
		final TurntableDevice turntable,
		final int index)
	{
		final int slots = turntable.getLock().getSlotCount();
		final int middle = slots / 2;
		final TurntablePosition oldPos = turntable.getDrive();
		// Forward distance from the current step, so index and step must lie in 0 to slots - 1:
		// with 24 slots, step 20 to index 2 gives (2 - 20 + 24) % 24 = 6 < 12, so the flag is
		// true; exactly half a turn keeps the current clockwise setting.
		int dist = (index - oldPos.getStep() + slots) % slots;
		boolean direction = dist == middle ? oldPos.isClockwise() : dist < middle;
		return TurntablePosition.of(index, direction);
	}

	// Bit i sets address decoder + i: red when the bit is set, green otherwise.
	public static final RouteChain prependBits(
		final int decoder,
		final int value,
		final int count,
		final RouteChain next)
	{
		RouteChain end = next;
		// Walks from the highest bit down while prepending, so the chain starts at decoder + 0:
		// value 5 with count 3 gives decoder RED, decoder + 1 GREEN, decoder + 2 RED, then next.
		for (int index = count - 1; index >= 0; --index)
		{
			final int mask = 1 << index;
			final boolean red = (value & mask) != 0;
			end = RouteChain.prependWithDirection(
				decoder + index,
				red ? AccessoryColor.RED : AccessoryColor.GREEN,
				end);
		}
		return end;
	}

	// Each set bit i addresses decoder + i / 2: even bits mean red, odd bits green.
	public static final RouteChain prependSparseBits(final int decoder,
		final int value,
		final int count,
		final RouteChain next)
	{
		RouteChain end = next;
		// Unset bits add nothing, and bits 2k and 2k + 1 share address decoder + k: value 6 with
		// count 4 gives decoder GREEN, then decoder + 1 RED, then next.
		for (int index = count - 1; index >= 0; --index)
		{
			final int mask = 1 << index;
			if ((value & mask) != 0)
			{
				final boolean red = (index % 2) == 0;
				int addr = decoder + (index / 2);
				end = RouteChain.prependWithDirection(
					addr,
					red ? AccessoryColor.RED : AccessoryColor.GREEN,
					end);
			}
		}
		return end;
	}

	public static void updateStatus(TurntableDevice model)
	{
		// A decoder that is already known is left as is; otherwise one is set only when the slot
		// has an interface.
		if (!model.getTrack().isKnown())
		{
			Slot vehicle = model.getInterfaceRef();
			if (vehicle == null)
			{
				return;
			}
			final Connection2 connection = vehicle.getInterface();
			if (connection != null)
			{
				InterfaceType type = connection.getInterfaceType();
				// DTC interfaces get DTC, interfaces whose default protocol reports isSelectrix
				// get RSLX, and any other interface gets M7867.
				if (type == InterfaceType.DTC)
				{
					model.setTrack(TurntableDecoder.DTC);
				}
				else if (type.getDefaultProtocol().isSelectrix())
				{
					model.setTrack(TurntableDecoder.RSLX);
				}
				else
				{
					model.setTrack(TurntableDecoder.M7867);
				}
			}
		}
	}

	private RouteHelper()
	{
	}
}
