/*
 * Describer for booster and feedback nodes that also holds the address packing used across this
 * package: the module number sits above bit 16 of a DeviceAddress and the offset sits in the low
 * 16 bits. select filters the owner's node list by the control context, and one shared formatter
 * renders addresses through formatAddress.
 */
package nl.gallafen.train.control.p50;

import java.util.function.Predicate;

import nl.gallafen.train.control.AbstractDescriber;
import nl.gallafen.train.control.AddressFormat;
import nl.gallafen.train.control.Context;
import nl.gallafen.train.device.NodeList;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.FeedbackSource;
import nl.gallafen.train.model.Node;
import nl.gallafen.util.ByteCodecs;
import nl.gallafen.util.ImmutableList;

public final class Cs88Device extends AbstractDescriber
{
	// ==============================================================
	// -- Address Helpers
	// ==============================================================

	public static final DeviceAddress fromAddress(long nr, int addr)
	{
		// addr must fit in 16 bits, or it spills into the module part; nr 2 with addr 5 gives
		// 0x20005.
		return DeviceAddress.of((nr << 16) | addr);
	}

	public static final int getModule(DeviceAddress addr)
	{
		return addr.shiftRight(16);
	}

	public static final int getOffset(DeviceAddress addr)
	{
		return addr.wordAt(0);
	}

	public static String formatAddress(DeviceAddress address)
	{
		int module = Cs88Device.getModule(address);
		int offset = Cs88Device.getOffset(address);

		// Module as hex with a 0x prefix, then " + " and the offset in decimal.
		return ByteCodecs.toPrefixedHex(module, 4, "0x") + " + " + offset;
	}

	// ==============================================================
	// -- Fields
	// ==============================================================

	private static final AddressFormat FORMATTER = new Cs88AddressNamer();

	// ==============================================================
	// -- Constructor
	// ==============================================================

	public static final Cs88Device create(ControlType type, Context context)
	{
		if (!type.isBoosters() && !type.isFeedbacks())
			return null;

		// The node list comes from the context's owner.
		return new Cs88Device(type, context.getOwner().getNodes());
	}

	private Cs88Device(ControlType type, NodeList settings)
	{
		super(type, settings);
	}

	// ==============================================================
	// -- Queries
	// ==============================================================

	@Override
	public ImmutableList select(Object kind)
	{
		ImmutableList coll = null;

		// Switches on the inherited context field; any other case, or a feedback kind other than
		// CAN_S88, returns null.
		switch (context)
		{
		case BOOSTERS:
			coll = settings.filter((Predicate<Node>) node -> node.getKind().isBooster());
			break;

		case FEEDBACKS:
			// Compared by identity, so only the CAN_S88 constant itself selects CAN feedback
			// nodes.
			if (kind == FeedbackSource.CAN_S88)
				coll = settings.filter((Predicate<Node>) node -> node.getDevice().isCanFeedback());
			break;
		}

		return coll;
	}

	// ==============================================================
	// -- Interface
	// ==============================================================

	@Override
	public AddressFormat getFormat()
	{
		return FORMATTER;
	}
}
