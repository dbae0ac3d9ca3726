package nl.gallafen.train.model;

/**
 * Makes the sound accessories of the layout.
 */
public final class SoundRefs {

	public static final SoundRefs INSTANCE = new SoundRefs();

	private SoundRefs() {
	}

	/**
	 * A new sound accessory with the given id, title and mode; its other values are still unset.
	 */
	public BlockSignalRef create(String id, String title, SoundType mode) {
		final SoundRefItem item = new SoundRefItem();
		item.setId(id);
		item.setTitle(title);
		item.setMode(mode);
		return item;
	}
}
