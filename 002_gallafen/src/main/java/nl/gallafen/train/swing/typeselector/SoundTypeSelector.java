package nl.gallafen.train.swing.typeselector;

import nl.gallafen.swing.file.SelectorBase;
import nl.gallafen.train.model.SoundType;

/**
 * Offers only FILE and DECODER; a reset picks FILE.
 */
public final class SoundTypeSelector extends SelectorBase {
	public SoundTypeSelector() {
		this("sound.type");
	}

	public SoundTypeSelector(String prefix) {
		super(prefix, null);

		setItems(new SoundType[]{SoundType.FILE, SoundType.DECODER});
	}

	@Override
	public void resetToDefault() {
		setDefault(SoundType.FILE);
	}
}
