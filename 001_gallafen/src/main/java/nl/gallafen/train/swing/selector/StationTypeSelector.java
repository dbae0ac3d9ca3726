/*
 * A choice field listing every StationType, drawn with a StationRenderer and reset to OTHER. The
 * no-argument constructor supplies "station.type" as label text.
 */
package nl.gallafen.train.swing.selector;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.StationType;
import nl.gallafen.train.swing.renderer.StationRenderer;

/**
 * ChoiceField for station types.
 */
public final class StationTypeSelector extends ChoiceField {

	/**
	 * Create a selector.
	 */
	public StationTypeSelector() {
		this("station.type");
	}

	/**
	 * Create a selector.
	 */
	public StationTypeSelector(String labelText) {
		super(labelText, null);
		// Both constructors get this renderer, because it is installed in the constructor that
		// takes a label.
		setItemRenderer(new StationRenderer(true));
		setItems(StationType.values());
	}

	@Override
	public void clearSelection() {
		setSelected(StationType.OTHER);
	}
}
