package nl.gallafen.train.model;

import nl.gallafen.util.Messages;

/**
 * State of a sound module, including an optional argument
 */

public final class SoundState implements State
{
	/**
	 * The argument is stored in the high nibble of the {@code code}
	 */
	private static final int SHIFT = Byte.SIZE / 2;
	/**
	 * SHIFT is 4, so MASK is 15 and picks the low nibble that holds the state.
	 */
	private static final int MASK = (1 << SHIFT) - 1;

	/**
	 * ALL uses -2, whose low nibble is 14; that is why fromCode treats 14 as ALL.
	 */
	public static final SoundState ALL = new SoundState(-2, "ALL", Messages.get("accessory.state.all"));
	public static final SoundState NONE = new SoundState(0, "NONE", Messages.get("accessory.state.none"));
	public static final SoundState STOP = new SoundState(2, "STOP", Messages.get("sound.state.stop"));
	public static final SoundState PAUSE = new SoundState(3, "PAUSE", Messages.get("sound.state.pause"));
	public static final SoundState PLAY = new SoundState(1, "PLAY", Messages.get("sound.state.play"));

	public static SoundState parse(final String s)
	{
		SoundState result;
		switch (s.toUpperCase())
		{
		case "PLAY":
			result = PLAY;
			break;
		case "STOP":
			result = STOP;
			break;
		case "PAUSE":
			result = PAUSE;
			break;
		case "ALL":
			result = ALL;
			break;
		default:
			result = NONE;
			break;
		}
		return result;
	}

	public static SoundState fromCode(final int code)
	{
		SoundState result;
		// Example: code 0x51 has low nibble 1 and argument 5, giving PLAY with argument 5.
		switch (code & MASK)
		{
		case 1:
			result = PLAY.rebuild(code >> SHIFT);
			break;
		case 2:
			// STOP and ALL drop any argument.
			result = STOP;
			break;
		case 3:
			result = PAUSE.rebuild(code >> SHIFT);
			break;
		case 14:
			result = ALL;
			break;
		default:
			result = NONE;
			break;
		}
		return result;
	}

	private final int code;
	private final String name;
	private final String label;

	private SoundState(final int code, final String name, final String label)
	{
		this.code = code;
		this.name = name;
		this.label = label;
	}

	@Override
	public boolean isSet()
	{
		return this != NONE;
	}

	@Override
	public boolean isNone()
	{
		return this == NONE;
	}

	public boolean isAll()
	{
		return this == ALL;
	}

	public boolean isStop()
	{
		return this == STOP;
	}

	/**
	 * State indicating that action is currently running
	 * 
	 * @return {@code true} when playing
	 */
	public boolean isPlaying()
	{
		return getLowNibble() == 1;
	}

	/**
	 * State indicating that action is currently <em>paused</em>
	 * 
	 * @return {@code true} when active action is pausing
	 */
	public boolean isPaused()
	{
		return getLowNibble() == 3;
	}

	/**
	 * State indicating there is an active action
	 */
	public boolean isActive()
	{
		int o = getLowNibble();
		return o == 1 || o == 3;
	}

	/**
	 * Get the integer value optionally coded with this sound state
	 * 
	 * @return Code argument or <em>0</em> when none
	 */
	public int getArgument()
	{
		// Negative codes, as used by ALL, give no argument.
		return code < 0 ? 0 : code >> SHIFT;
	}

	/**
	 * The duration coded with this sound state, as its argument
	 * 
	 * @return Duration or <em>0</em> when none
	 */
	public int getDuration()
	{
		return getArgument();
	}

	/**
	 * State indicating that the action has just been started: playing, with no argument yet
	 * 
	 * @return {@code true} when starting
	 */
	public boolean isStarting()
	{
		return isPlaying() && getArgument() == 0;
	}

	/**
	 * Get the low nibble of the code
	 * 
	 * @return State of sound
	 */
	private int getLowNibble()
	{
		return code & MASK;
	}

	@Override
	public int getCode()
	{
		return code;
	}
	@Override
	public ElementType getElementType()
	{
		return ElementType.SOUND;
	}

	@Override
	public String name()
	{
		return name;
	}

	@Override
	public String getLabel()
	{
		return label;
	}

	@Override
	public int hashCode() {
            // Hashes the whole code, argument included, as equals compares it.
            return getCode();
        }

	@Override
	public boolean equals(final Object o)
	{
		boolean result;
		if (this == o) {
			result = true;
		} else if ((o == null) || (getClass() != o.getClass())) {
			result = false;
		} else {
			final SoundState other = (SoundState) o;
			result = code == other.code;
		}
		return result;
	}

	@Override
	public String toString()
	{
		return getLabel();
	}

	@Override
	public boolean matches(final State other)
	{
		if (other instanceof SoundState)
		{
			final SoundState that = (SoundState) other;
			// Only the low nibble is compared, so PLAY matches PLAY whatever the argument.
			return (code & MASK) == (that.code & MASK);
		}
		return false;
	}

	// Advanced
	/**
	 * Convert to {@code PLAY} state while maintaining argument, if set
	 * 
	 * @return {@code PLAY} state with argument
	 */
	public SoundState toPlay()
	{
		if (isPaused())
		{
			return PLAY.rebuild(getArgument());
		}
		return this;
	}

	/**
	 * Convert to {@code PAUSE} state while maintaining argument, if set
	 * 
	 * @return {@code PAUSE} state with argument
	 */
	public SoundState toPause()
	{
		if (isPlaying())
		{
			return PAUSE.rebuild(getArgument());
		}
		return this;
	}

	/**
	 * Set the value to hold
	 * 
	 * @param argument Value to set
	 * @return Updated definition
	 */
	public SoundState withArgument(final int argument)
	{
		if (argument == getArgument())
		{
			return this;
		}
		return rebuild(argument);
	}

	private SoundState rebuild(final int argument)
	{
		SoundState result;
		// Argument 0 gives the plain state for the low nibble, without any argument.
		if (argument == 0)
		{
			result = code == getLowNibble() ? this : fromCode(getLowNibble());
		}
		else
		{
			// The new object keeps the name and label, so toString hides the argument.
			final int newCode = getLowNibble() | (argument << SHIFT);
			result = new SoundState(newCode, name, label);
		}
		return result;
	}

	@Override
	public boolean isRunning()
	{
		return isPlaying();
	}

}
