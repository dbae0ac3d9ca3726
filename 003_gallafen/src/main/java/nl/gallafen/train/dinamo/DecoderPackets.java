package nl.gallafen.train.dinamo;

import java.util.function.Predicate;

import nl.gallafen.train.channel.NodeSet;
import nl.gallafen.train.control.DecoderHelper;
import nl.gallafen.train.control.DecoderProvider;
import nl.gallafen.train.model.BusProvider;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.FeedbackDevice;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.Node;
import nl.gallafen.train.model.NodeKind;
import nl.gallafen.util.ImmutableList;

/**
 * The decoders of a Dinamo system for one control type, taken from the nodes of its controller.
 */
final class DecoderPackets implements DecoderProvider
{
	private static final DecoderHelper HELPER = new DecoderHelper();

	private final ControlType type;
	private final NodeSet nodes;

	/**
	 * Returns null for any group that is neither feedback nor accessory, so callers must check the
	 * result.
	 */
	static DecoderPackets create(ControlType type, Decoder decoder)
	{
		if (type.isFeedbacks() || type.isAccessories())
			return new DecoderPackets(type, decoder.getContext().getNodes());
		return null;
	}

	private DecoderPackets(ControlType type, NodeSet nodes)
	{
		this.type = type;
		this.nodes = nodes;
	}

	@Override
	public ImmutableList getDecoderList(BusProvider bus)
	{
		// Feedback nodes are only listed for the OC32 bus; any other bus yields null rather than
		// an empty list.
		if (type.isFeedbacks() && bus != FeedbackDevice.OC32)
			return null;
		if (type.isFeedbacks())
			return nodes.filter((Predicate<Node>) n -> n.getKind() != NodeKind.ACCESSORY && !n.getKind().isBooster());
		if (type.isAccessories())
			return nodes.filter((Predicate<Node>) n -> n.getKind() == NodeKind.ACCESSORY);
		return ImmutableList.empty();
	}

	@Override
	public DecoderHelper getHelper()
	{
		return HELPER;
	}

	@Override
	public String getNodeName(Identifier node)
	{
		final Node info = nodes.findByKey(DeviceAddress.of(node.getValue(),
				node.hasSubIndex() ? node.getSubIndex() : DeviceAddress.NO_INDEX));
		if (info != null)
			return info.getLabel();
		return HELPER.nodeName(node);
	}

	@Override
	public boolean isAvailable()
	{
		return !nodes.isEmpty();
	}
}
