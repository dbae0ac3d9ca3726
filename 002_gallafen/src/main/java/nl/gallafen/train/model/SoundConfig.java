package nl.gallafen.train.model;

import nl.gallafen.sound.Waveform;
import nl.gallafen.file.ResourceKey;

/**
 * State for sound modules
 */

public interface SoundConfig extends RoutableItem
{
	/**
	 * Sound module settings; the current state is the sound state.
	 */
	public abstract boolean isEnabled2();

	abstract SoundState getState() ;

	abstract SoundType getType() ;
	abstract void setType(final SoundType type);

	abstract float getVolume() ;
	abstract void setVolume(final float volume) ;

	abstract float getPan() ;
	abstract void setPan(final float pan) ;

	abstract float getPitch() ;
	abstract void setPitch(final float pitch) ;

	abstract ResourceKey getLength() ;
	abstract void setLength(final ResourceKey length) ;

	/** The time the sound plays, in seconds; 0 plays it once through. */
	abstract float getDuration() ;
	abstract void setDuration(final float seconds) ;

	abstract String getSoundDevice() ;
	abstract void setSoundDevice(final String name) ;

	/** Same as {@link #setPan(float)}: the balance between left and right. */
	default void setBalance(final float balance) {
		setPan(balance);
	}

	/** Same as {@link #setSoundDevice(String)}. */
	default void setDevice(final String device) {
		setSoundDevice(device);
	}

	/** Same as {@link #setLength(ResourceKey)}: the file the sound is played from. */
	default void setFile(final ResourceKey file) {
		setLength(file);
	}

	/** Same as {@link #getLength()}: the file the sound is played from. */
	default ResourceKey getFile() {
		return getLength();
	}

	/** Same as {@link #getSoundDevice()}. */
	default String getDeviceName() {
		return getSoundDevice();
	}

	/** Same as {@link #setSoundDevice(String)}. */
	default void setDeviceName(final String name) {
		setSoundDevice(name);
	}

	/** Same as {@link #setDescription(String)}: the title the sound is shown with. */
	default void setTitle(final String title) {
		setDescription(title);
	}

	/** Same as {@link #setStateDelay(int)}. */
	default void setDelay(final int delay) {
		setStateDelay(delay);
	}
	
	abstract String getName() ;
	abstract void setName(final String name) ;

	abstract Waveform getIcon();
	abstract void setIcon(final Waveform icon);
	
	/**
	 * Lets RoutableItem callers read the sound state without knowing the sound type.
	 */
	@Override
	public default State getCurrentState() {
		return getState();
		}
	}
