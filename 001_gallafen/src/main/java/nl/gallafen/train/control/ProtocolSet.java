package nl.gallafen.train.control;

import java.util.Collection;
import java.util.Iterator;
import java.util.function.Consumer;

import nl.gallafen.train.control.protocol.DecoderProtocol;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.model.decoder.Accessory;
import nl.gallafen.util.ImmutableList;

/** Set of command station protocols. */
public final class ProtocolSet implements Iterable<Protocol> {

	public static ProtocolSet of(Protocol... protocols) {
		return new ProtocolSet(ImmutableList.copyOf(protocols));
	}

	public static ProtocolSet of(ImmutableList<Protocol> protocols) {
		return new ProtocolSet(protocols);
	}

	public static ProtocolSet ofCollection(Collection<Protocol> protocols) {
		return new ProtocolSet(ImmutableList.copyOf(protocols.toArray()));
	}

	private final ImmutableList<Protocol> protocols;

	private ProtocolSet(ImmutableList<Protocol> protocols) {
		this.protocols = protocols;
	}

	@Override
	public Iterator<Protocol> iterator() {
		return protocols.iterator();
	}

	@Override
	public void forEach(Consumer<? super Protocol> action) {
		protocols.forEach(action);
	}

	public boolean contains(Protocol protocol) {
		return protocols.contains(protocol);
	}

	/** Returns true if the protocol is supported. */
	public boolean supports(DecoderProtocol protocol) {
		// The first matching family decides, checked in this order; any other protocol gives
		// false.
		if (protocol.isDcc()) {
			return contains(Protocol.DCC);
		}
		if (protocol.isMotorola()) {
			return contains(Protocol.MOTOROLA);
		}
		if (protocol.isMfx()) {
			return contains(Protocol.MFX);
		}
		if (protocol.isSelectrix()) {
			return contains(Protocol.SELECTRIX);
		}
		return false;
	}

	/** Returns true if the protocol of a decoder is supported, as {@link #supports} does. */
	public boolean supportsDecoder(ProtocolType protocol) {
		if (protocol.isDcc()) {
			return contains(Protocol.DCC);
		}
		if (protocol.isMotorola()) {
			return contains(Protocol.MOTOROLA);
		}
		if (protocol.isMfx()) {
			return contains(Protocol.MFX);
		}
		if (protocol.isSelectrix()) {
			return contains(Protocol.SELECTRIX);
		}
		return false;
	}

	/**
	 * Returns true if accessories can be switched with the protocol. The default protocol leaves the
	 * choice to the interface, so any protocol serves.
	 */
	public boolean supportsAccessory(Accessory accessory) {
		if (accessory.isDcc()) {
			return contains(Protocol.DCC);
		}
		if (accessory.isMotorola()) {
			return contains(Protocol.MOTOROLA);
		}
		return !isEmpty();
	}

	public boolean isEmpty() {
		return protocols.isEmpty();
	}

	public int size() {
		return protocols.size();
	}

	public Protocol first() {
		// An empty set gives NONE instead of null.
		return protocols.isEmpty() ? Protocol.NONE : protocols.getFirst();
	}

	/** Returns the ids of all protocols. */
	public int[] toIds() {
		// Ids follow iteration order; of(DCC, MFX) gives {1, 3}.
		int[] a = new int[protocols.size()];
		int i = 0;
		for (Protocol p : protocols) {
			a[i++] = p.getId();
		}
		return a;
	}
}
