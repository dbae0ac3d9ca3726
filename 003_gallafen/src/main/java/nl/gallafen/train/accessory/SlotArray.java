package nl.gallafen.train.accessory;

import java.util.EnumSet;
import java.util.Set;

import nl.gallafen.train.control.Protocol;

/**
 * The protocols a command station supports.
 */
public final class SlotArray {

	private final Set<Protocol> protocols;

	private SlotArray(Set<Protocol> protocols) {
		this.protocols = protocols;
	}

	public static SlotArray of(Protocol first, Protocol... rest) {
		return new SlotArray(EnumSet.of(first, rest));
	}

	public boolean contains(Protocol protocol) {
		return protocols.contains(protocol);
	}
}
