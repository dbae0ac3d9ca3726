/*
 * Contract for a configurable sound module. It covers the module's type, playback settings such as
 * volume, pan, pitch, length and duration, the sound device and name, an icon, and the current
 * SoundState.
 */
package nl.gallafen.train.model;

import nl.gallafen.sound.Waveform;
import nl.gallafen.file.ResourceKey;

/**
 * State for sound modules
 */

public interface SoundConfig extends RoutableItem
{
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
	
	abstract String getName() ;
	abstract void setName(final String name) ;

	abstract Waveform getIcon();
	abstract void setIcon(final Waveform icon);
	
	/**
	 * Exposes the sound state as the generic current state, so callers that only see the
	 * routable-item view can still read it.
	 */
	@Override
	public default State getCurrentState() {
		return getState();
		}
	}
