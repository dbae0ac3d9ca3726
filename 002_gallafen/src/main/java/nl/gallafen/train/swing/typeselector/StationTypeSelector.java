package nl.gallafen.train.swing.typeselector;

import nl.gallafen.swing.file.SelectorBase;
import nl.gallafen.train.model.StationType;
import nl.gallafen.train.swing.render.LabelIconRenderer;

/**
 * Offers every StationType; a reset picks OTHER.
 */
public final class StationTypeSelector extends SelectorBase {
	public StationTypeSelector() {
		this("station.type");
	}

	public StationTypeSelector(String prefix) {
		super(prefix, null);

		setRenderer(new LabelIconRenderer(true));

		setItems(StationType.values());
	}

	@Override
	public void resetToDefault() {
		setDefault(StationType.OTHER);
	}
}
