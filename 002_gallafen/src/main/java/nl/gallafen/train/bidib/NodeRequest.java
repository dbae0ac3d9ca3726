package nl.gallafen.train.bidib;

import nl.gallafen.train.control.Marker;
import nl.gallafen.train.model.decoder.Accessory;

/**
 * An accessory command for a BiDiB node: the accessory address, the control flags and the
 * switch time byte
 */
public final class NodeRequest implements Marker {
	private final Node node;
	private final Accessory model;
	private final int addressValue;
	private final int flags;
	private final int speed;

	/**
	 * @param node the node that switches the accessory, null if none
	 * @param model the protocol the accessory is switched with
	 * @param addressValue the accessory address
	 * @param flags the control flags; bit 0 set for the flipped output
	 * @param speed the switch time byte
	 */
	public NodeRequest(final Node node, final Accessory model, final int addressValue, final int flags,
			final int speed) {
		this.node = node;
		this.model = model;
		this.addressValue = addressValue;
		this.flags = flags;
		this.speed = speed;
	}

	public Node getNode() {
		return node;
	}

	public Accessory getModel() {
		return model;
	}

	public int getAddressValue() {
		return addressValue;
	}

	public int getFlags() {
		return flags;
	}

	/**
	 * Returns whether the flipped output of the address is switched
	 */
	public boolean isFlipped() {
		return (flags & 0x01) != 0;
	}

	/**
	 * Returns the switch time byte
	 */
	public int getSpeed() {
		return speed;
	}
}
