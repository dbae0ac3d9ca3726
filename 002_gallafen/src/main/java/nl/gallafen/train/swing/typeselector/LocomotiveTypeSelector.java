package nl.gallafen.train.swing.typeselector;

import nl.gallafen.swing.file.SelectorBase;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.swing.render.MarkerRenderer;

/**
 * Applies DIESEL in the constructor, so the type is set before any reset.
 */
public final class LocomotiveTypeSelector extends SelectorBase {
	public LocomotiveTypeSelector() {
		this("locomotive.type");
	}

	public LocomotiveTypeSelector(String prefix) {
		super(prefix, null);

		setItems(LocomotiveType.values());
		setRenderer(new MarkerRenderer(true));
		resetToDefault();
	}

	@Override
	public void resetToDefault() {
		setDefault(LocomotiveType.DIESEL);
	}
}
