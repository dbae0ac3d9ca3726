package nl.gallafen.train.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the label shown for a train or for a feedback address, among the labels registered here.
 */
public final class LabelLookup {

	private static final Map<Object, Label> LABELS = new ConcurrentHashMap<>();

	private LabelLookup() {
	}

	/**
	 * Registers the label under its train.
	 */
	public static void register(final Label label) {
		if (label.getTrain() != null) {
			LABELS.put(label.getTrain(), label);
		}
	}

	/**
	 * Registers the label under a feedback address.
	 */
	public static void register(final int address, final Label label) {
		LABELS.put(Integer.valueOf(address), label);
	}

	/**
	 * Removes the label from the lookup, under every key it is registered by.
	 */
	public static void unregister(final Label label) {
		LABELS.values().removeIf(l -> l == label);
	}

	/**
	 * @return the label of the train, or null when none is registered
	 */
	public static Label find(final Train2 train) {
		return train != null ? LABELS.get(train) : null;
	}

	/**
	 * @return the label registered under the feedback address, or null when there is none
	 */
	public static Label find(final int address) {
		return LABELS.get(Integer.valueOf(address));
	}

	/**
	 * @return the label registered under the first address of the list, or null when there is none
	 */
	public static Label find(final AddressList address) {
		return address != null ? find(address.getAddress()) : null;
	}
}
