package nl.gallafen.train.model;

import nl.gallafen.file.ResourceKey;

/**
 * A sound accessory of the layout made in its editor: how it plays, for how long, at what volume
 * and balance, from which file and on which device. Its id is its name, its title its
 * description.
 */
public final class SoundRefItem extends TrackPartItem implements BlockSignalRef {

	private SoundType mode = SoundType.NONE;
	private float duration;
	private float volume;
	private float balance;
	private ResourceKey file;
	private String path = ""; //$NON-NLS-1$

	@Override
	public void setId(String id) {
		setName(id);
	}

	@Override
	public void setTitle(String title) {
		setDescription(title);
	}

	@Override
	public SoundType getMode() {
		return mode;
	}

	@Override
	public void setMode(SoundType mode) {
		this.mode = (mode == null) ? SoundType.NONE : mode;
		fireChanged();
	}

	@Override
	public float getDuration() {
		return duration;
	}

	@Override
	public void setDuration(float duration) {
		this.duration = duration;
		fireChanged();
	}

	@Override
	public float getVolume() {
		return volume;
	}

	@Override
	public void setVolume(float volume) {
		this.volume = volume;
		fireChanged();
	}

	@Override
	public float getBalance() {
		return balance;
	}

	@Override
	public void setBalance(float balance) {
		this.balance = balance;
		fireChanged();
	}

	@Override
	public ResourceKey getFile() {
		return file;
	}

	@Override
	public void setFile(ResourceKey file) {
		this.file = file;
		fireChanged();
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public void setPath(String path) {
		this.path = (path == null) ? "" : path; //$NON-NLS-1$
		fireChanged();
	}
}
