/*
 * Kinds of sound module, each listing the SoundStates it allows and a forward StateMapping built
 * from them. NONE allows only SoundState.NONE, while FILE and DECODER both allow STOP and PLAY.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;

/**
 * Type of sound module
 */

public enum SoundType implements RouteCategory {
	NONE(Messages.get("accessory.state.none"), SoundState.NONE), 
	FILE(Messages.get("sound.type.file"), SoundState.STOP, SoundState.PLAY), 
	DECODER(Messages.get("sound.type.decoder"), SoundState.STOP, SoundState.PLAY),
	;
	private final String label;
	private final ImmutableList allowed;
	private final StateMapping descriptor;

	private SoundType(final String label, final SoundState... states)
	{
		this.label = label;
		allowed = ImmutableList.copyOf(states);
		// Each allowed state becomes a PortEntry whose last argument is its position in the list,
		// so for FILE, STOP gets 0 and PLAY gets 1.
		descriptor = StateMapping.create(ElementType.SOUND, ImmutableList.generate(states.length,
				index -> new PortEntry(states[index], true, index)));
	}

	public boolean isSet()
	{
		return this != NONE;
	}

	public boolean isFile()
	{
		return this == FILE;
	}

	public boolean isDecoder()
	{
		return this == DECODER;
	}

	public String getLabel()
	{
		return label;
	}
	
	@Override
	public ElementType getElementType() {
		return ElementType.SOUND;
	}

	@Override
	public Class getValueClass() {
		return SoundState.class;
	}


	@Override
	public ImmutableList getStates() {
		return allowed;
	}

	@Override
	public StateMapping getForward() {
		return descriptor;
	}

	@Override
	public StateMapping getBackward() {
		return null;
	}
	
	@Override
	public String toString()
	{
		return label;
	}
}
