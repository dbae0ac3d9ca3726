package nl.gallafen.train.model;

import java.util.ArrayList;
import java.util.List;

import nl.gallafen.util.ImmutableList;

/**
 * A named decoder configuration that can be applied to a table of decoder items.
 */
public final class DecoderPreset {

	private final String name;
	private final ImmutableList entries;

	/**
	 * @param name the name the preset is offered by
	 * @param entries the {@link DecoderConfigEntry entries} of the preset
	 */
	public DecoderPreset(String name, ImmutableList entries) {
		this.name = name;
		this.entries = entries == null ? ImmutableList.empty() : entries;
	}

	public String getName() {
		return name;
	}

	/**
	 * @param types the decoder types the table offers
	 * @return the configuration of the entries of the preset whose type is among the given types
	 */
	public DecoderConfig apply(ImmutableList types) {
		final List result = new ArrayList();
		for (Object entry : entries) {
			if (types.contains(((DecoderConfigEntry) entry).getType())) {
				result.add(entry);
			}
		}
		return DecoderConfig.fromCommand(ImmutableList.copyOfList(result));
	}

	@Override
	public String toString() {
		return name;
	}
}
