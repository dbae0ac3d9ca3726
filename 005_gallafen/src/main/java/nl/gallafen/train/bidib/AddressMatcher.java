package nl.gallafen.train.bidib;

import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.NodeNet;
import nl.gallafen.train.system.ItemMatcher;

/**
 * Matches BiDiB nodes to addressable item by using the top bits from the address.
 */
final class AddressMatcher extends ItemMatcher {

	/* (non-Javadoc)
	 * @see nl.gallafen.train.system.ItemMatcher#matches(nl.gallafen.train.model.NodeNet, nl.gallafen.train.model.DeviceAddress)
	 */
	@Override
	public boolean matches(final NodeNet item, final DeviceAddress addr) {
		// Only the bits above the low 8 are compared, so all addresses of one interface match;
		// e.g. 0x1203 and 0x12FF both give 0x12.
		if(item.getInterface().getAddress() >>> 8 == addr.getValue() >>> 8) {
			final int portNo = addr.getPart(0);
			// Port part 0 matches every node on the interface; otherwise the node's local id must
			// equal it.
			return portNo == 0 || item.getNode().getLocalId() == portNo;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see nl.gallafen.train.system.ItemMatcher#getAddress(nl.gallafen.train.model.NodeNet)
	 */
	@Override
	public DeviceAddress getAddress(final NodeNet item) {
		return item.getInterface().addressOf(item.getNode());
	}

	/* (non-Javadoc)
	 * @see nl.gallafen.train.system.ItemMatcher#getPortAddress(nl.gallafen.train.model.NodeNet, int)
	 */
	@Override
	public DeviceAddress getPortAddress(final NodeNet item, final int pin) {
		return item.getInterface().portAddress(item.getNode(), pin);
	}

	/* (non-Javadoc)
	 * @see nl.gallafen.train.system.ItemMatcher#describe(nl.gallafen.train.model.DeviceAddress)
	 */
	@Override
	public String describe(final DeviceAddress address) {
		return BidibAddress.of(address).toLabel();
	}
}
