package nl.gallafen.train.model;

import java.util.Iterator;

import nl.gallafen.util.ImmutableList;

/**
 * The used items of a decoder configuration, in the order of their numbers. Immutable.
 */
public final class DecoderConfig implements Iterable<DecoderConfigEntry> {

	public static final DecoderConfig EMPTY = new DecoderConfig(ImmutableList.empty());

	/**
	 * @param entries the {@link DecoderConfigEntry entries} of the configuration
	 */
	public static DecoderConfig fromCommand(ImmutableList entries) {
		return entries == null || entries.isEmpty() ? EMPTY : new DecoderConfig(entries);
	}

	private final ImmutableList entries;

	private DecoderConfig(ImmutableList entries) {
		this.entries = entries;
	}

	public int size() {
		return entries.size();
	}

	public ImmutableList getEntries() {
		return entries;
	}

	@Override
	public Iterator<DecoderConfigEntry> iterator() {
		return entries.iterator();
	}
}
