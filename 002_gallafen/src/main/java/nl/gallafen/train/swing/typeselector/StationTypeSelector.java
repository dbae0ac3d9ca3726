/*
 * Choice field over all StationType values, drawn with a LabelIconRenderer and reset to OTHER; the
 * constructor itself does not call clearSelection.
 */
package nl.gallafen.train.swing.typeselector;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.StationType;
import nl.gallafen.train.swing.render.LabelIconRenderer;

public final class StationTypeSelector extends ChoiceField {
	public StationTypeSelector() {
		this("station.type");
	}

	public StationTypeSelector(String prefix) {
		super(prefix, null);

		setItemRenderer(new LabelIconRenderer(true));

		setItems(StationType.values());
	}

	@Override
	public void clearSelection() {
		setSelected(StationType.OTHER);
	}
}
