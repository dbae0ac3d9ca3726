package nl.gallafen.train.accessory;

import java.util.Map;

import nl.gallafen.train.control.MappingResult;
import nl.gallafen.train.control.protocol.Protocol;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.util.MapFactory;

/**
 * The protocol each locomotive was last driven with, so a session knows when the speed-step
 * configuration of a slot changes.
 */
public final class LocoSlotMap {

	private final Map slots;

	public LocoSlotMap() {
		this.slots = MapFactory.newHashMap();
	}

	public synchronized void clear() {
		slots.clear();
	}

	/**
	 * Stores the protocol for the decoder. Returns VALID when it is unchanged, INIT for a first
	 * entry and CHANGED otherwise. The protocol must not be null.
	 */
	public synchronized MappingResult update(Decoder decoder, Protocol protocol) {
		Protocol old = (Protocol) slots.get(decoder);
		if (protocol.equals(old)) {
			return MappingResult.VALID;
		}
		slots.put(decoder, protocol);
		return (old == null) ? MappingResult.INIT : MappingResult.CHANGED;
	}

	@Override
	public synchronized String toString() {
		return "LocoSlotMap: " + slots;
	}
}
