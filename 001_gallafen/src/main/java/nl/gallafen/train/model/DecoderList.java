package nl.gallafen.train.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The decoders of a layout, each found by its address. Immutable.
 */
public final class DecoderList {

	/**
	 * No decoders.
	 */
	public static final DecoderList EMPTY = new DecoderList(Collections.<Integer, Item>emptyMap());

	/**
	 * @param decoders the decoders by their address
	 */
	public static DecoderList of(Map<Integer, Item> decoders) {
		return decoders.isEmpty() ? EMPTY : new DecoderList(new HashMap<Integer, Item>(decoders));
	}

	private final Map<Integer, Item> decoders;

	private DecoderList(Map<Integer, Item> decoders) {
		this.decoders = decoders;
	}

	/**
	 * @return the decoder with the given address, or null when there is none
	 */
	public Item findByAddress(int address) {
		return decoders.get(Integer.valueOf(address));
	}

	public int size() {
		return decoders.size();
	}
}
