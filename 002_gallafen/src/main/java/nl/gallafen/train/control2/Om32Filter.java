/*
 * Recognises and builds OM32 identifiers, and lists the registered nodes that a bus serves. An
 * identifier counts as OM32 when its upper 32 bits equal OM32_PREFIX. addressOf places the module
 * number in the byte above the low byte and can also OR a type code into the value. create yields
 * a provider only for feedback or accessory control types, and every instance hands out the one
 * shared Om32AddressHelper.
 */
package nl.gallafen.train.control2;

import java.util.function.Predicate;

import nl.gallafen.train.control.AbstractDecoderProvider;
import nl.gallafen.train.control.ControllerContext;
import nl.gallafen.train.control.DecoderHelper;
import nl.gallafen.train.node.ElementList;
import nl.gallafen.train.model.BusProvider;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.FeedbackDevice;
import nl.gallafen.train.model.HardwareType;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.TrainDescriptor;
import nl.gallafen.util.ImmutableList;

public final class Om32Filter extends AbstractDecoderProvider {

	/**
	 * ADDRESS_MASK keeps the upper 32 bits, so isOm32 ignores the lower 32 bits, where addressOf
	 * puts the module.
	 */
	private static final long OM32_PREFIX = 0xC32_0000_0000L;
	private static final long ADDRESS_MASK = 0xFFFF_FFFF_0000_0000L;

	public static final boolean isOm32(Identifier identifier) {
		return (identifier.getValue() & ADDRESS_MASK) == OM32_PREFIX;
	}

	public static final int moduleOf(Identifier identifier) {
		return identifier.getByteAt(8);
	}

	public static final int channelOf(Identifier identifier) {
		return identifier.getByteAt(0);
	}

	public static final Identifier addressOf(int moduleNumber) {
		// Only the low 8 bits of the module number are kept, so 256 maps to module 0; negative
		// numbers give Identifier.NONE.
		return moduleNumber < 0 ? Identifier.NONE : Identifier.of(OM32_PREFIX | ((moduleNumber & 0xFF) << 8));
	}

	/**
	 * Module 5 with type code c gives OM32_PREFIX | 0x500 | c. The code is not masked, so it must
	 * fit below bit 8 to leave the module byte unchanged.
	 */
	public static final Identifier addressOf(HardwareType type, int moduleNumber) {
		return moduleNumber < 0 ? Identifier.NONE
				: Identifier.of(OM32_PREFIX | ((moduleNumber & 0xFF) << 8) | type.getCode());
	}

	/**
	 * Returns null for any other control type, so callers must check the result.
	 */
	public static final Om32Filter create(ControlType decoder, ControllerContext context) {
		if (decoder.isFeedbacks() || decoder.isAccessories()) {
			return new Om32Filter(decoder, context.getController().getNodes());
		} else {
			return null;
		}
	}

	/**
	 * Stateless and static, so one helper is shared by every provider.
	 */
	private static final DecoderHelper addressing = new Om32AddressHelper();

	private Om32Filter(ControlType decoder, ElementList nodeRegistry) {
		super(decoder, nodeRegistry);
	}

	@Override
	public ImmutableList getDecoderList(BusProvider bus) {
		// Feedback nodes are only listed for the OC32 bus; any other bus yields null rather than
		// an empty list.
		if (decoder.isFeedbacks() && bus != FeedbackDevice.OC32) {
			return null;
		}
		final ImmutableList decoderList;
		// Only FEEDBACKS and ACCESSORIES filter the registry, by the node type's feedback or
		// accessory flag. Other control types get an empty list.
		switch (decoder) {
		case FEEDBACKS:
			decoderList = nodeRegistry.filter((Predicate<TrainDescriptor>) d -> d.getType().isFeedback());
			break;
		case ACCESSORIES:
			decoderList = nodeRegistry.filter((Predicate<TrainDescriptor>) d -> d.getType().isAccessory());
			break;
		default:
			decoderList = ImmutableList.empty();
			break;
		}
		return decoderList;
	}

	@Override
	public DecoderHelper getHelper() {
		return addressing;
	}

}
