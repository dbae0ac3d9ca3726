/*
 * Sound element whose type, play settings, device name, resource key and waveform live in the
 * mapped item's config fields, while the duration is a plain volatile field outside them. Its
 * state is a SoundState, with true mapping to PLAY and false to STOP through toState, and the
 * sound type serves as both route info and category. Playing states are refused while isEnabled2
 * reports the context muted.
 */
package nl.gallafen.train.model;

import nl.gallafen.file.ResourceKey;
import nl.gallafen.sound.Waveform;
import nl.gallafen.train.control4.AbstractMappedItem;

public class SoundItem extends AbstractMappedItem implements SoundConfig{

	/** The time the sound plays, in seconds. */
	private volatile float duration;

	public SoundItem(String name, String commando, SoundType opstelling) {
		// Starts in STOP, with the sound type's forward value passed to the parent.
		super(name, commando, SoundState.STOP, opstelling.getForward());
		setValue(ConfigField.SOUND_TYPE, opstelling);
		// The float settings start at 0 through assignFloat, the device name starts empty and the
		// resource key starts as EMPTY.
		assignFloat(ConfigField.DURATION, 0f);
		assignFloat(ConfigField.VOLUME, 0f);
		assignFloat(ConfigField.BALANCE, 0f);
		setValue(ConfigField.SOUND_DEVICE, "");//$NON-NLS-1$
		setValue(ConfigField.PATH, ResourceKey.EMPTY);
	}
	
	@Override
	public final boolean isEnabled2() {
		TrainContext context = getContext();	
		// Without a context this reports false, so playing is allowed.
		if (context == null)
			return false;
		return context.isMuted();
	}
	
	@Override
	public boolean isSupported(State state) {
		if (state instanceof SoundState) {
			SoundState sound = (SoundState)state;
			// Only playing states can be refused; other sound states and any non-sound state
			// always pass.
			if (sound.isPlaying() && isEnabled2())
				return false;
		}
		return true;
	}
	
	@Override 
	public final ElementType getMeasurementType() {
		return ElementType.SOUND;
	}
	
	@Override
	public final Class getStateClass() {
		return SoundState.class;
	}
	
	@Override
	public final SoundState getState() {
		return (SoundState) super.getHead();
	}
	
	public final SoundType getSoundTypeSetting() {
		return getType();
	}
	
	
	

	@Override
	public final SoundType getType() {
		return (SoundType) getValue(ConfigField.SOUND_TYPE, SoundType.class);
	}

	@Override
	public final void setType(SoundType type) {
		updateValue(ConfigField.SOUND_TYPE, type);
	}

	@Override
	public final float getVolume() {
		return getFloat(ConfigField.DURATION);
	}

	@Override
	public final void setVolume(float volume) {
		setValue(ConfigField.DURATION, volume);
	}

	@Override
	public final float getPan() {
		return getFloat(ConfigField.VOLUME);
	}

	@Override
	public final void setPan(float pan) {
		setValue(ConfigField.VOLUME, pan);
	}

	@Override
	public final float getPitch() {
		return getFloat(ConfigField.BALANCE);
	}
	
	@Override
	public final void setPitch(float pitch) {
		setValue(ConfigField.BALANCE, pitch);
	}

	@Override
	public final ResourceKey getLength() {
		return (ResourceKey) getValue(ConfigField.PATH, ResourceKey.class);
	}

	@Override
	public final void setLength(ResourceKey length) {
		updateValue(ConfigField.PATH, length);
	}

	@Override
	public final float getDuration() {
		return duration;
	}

	@Override
	public final void setDuration(float seconds) {
		// The duration is kept only in this field and is not stored among the config fields.
		duration = seconds;
	}

	@Override
	public final String getSoundDevice() {
		return getString(ConfigField.SOUND_DEVICE);
	}
	
	@Override
	public void setSoundDevice(String name) {
		updateValue(ConfigField.SOUND_DEVICE, name);
	}
	
	@Override
	public final Waveform getIcon() {
		return (Waveform) getValue(ConfigField.SOUND_LEVELS, Waveform.class);
	}

	@Override
	public final void setIcon(Waveform icon) {
		updateValue(ConfigField.SOUND_LEVELS, icon);
	}

	@Override
	public final State getPartAt(int index) {
		return SoundState.fromCode(index);
	}

	protected final SoundState stateFor(boolean resource) {
		// Maps a resource flag to PLAY when true and STOP when false; toState relies on this
		// mapping.
		return resource ? SoundState.PLAY : SoundState.STOP;
	}
	
	@Override
	protected State toState(boolean resource) {
		return stateFor(resource);
	}

	
	@Override
	public RouteCategory getRouteInfo() {
		return getSoundTypeSetting();
	}
	
	@Override
	public State getHead() {
		// Returns the parent's head through getState, cast to SoundState.
		return getState();
	}
	
	@Override
	public DeviceCategory getRight() {
		return getSoundTypeSetting();
	}
	
}
