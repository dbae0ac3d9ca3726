/*
 * Choice field over all WagonType values, drawn with a TextRenderer2; it starts at UNKNOWN, and
 * clear() returns it there.
 */
package nl.gallafen.train.swing.typeselector;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.WagonType;
import nl.gallafen.train.swing.render.TextRenderer2;

public final class WagonTypeSelector extends ChoiceField {
	public WagonTypeSelector() {
		this("wagon.type");
	}

	public WagonTypeSelector(String prefix) {
		super(prefix, null);

		setItems(WagonType.values());
		setItemRenderer(new TextRenderer2(true));

		// Called after the items are set, so a new selector already shows UNKNOWN.
		clearSelection();
	}

	@Override
	public void clearSelection() {
		setSelected(WagonType.UNKNOWN);
	}

	public WagonType getSelectedValue() {
		return (WagonType) getSelected();
	}

	public void setSelectedValue(WagonType type) {
		setSelected(type);
	}

	public void clear() {
		clearSelection();
	}
}
