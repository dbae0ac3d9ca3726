/*
 * A choice field restricted to the two RelayKind values ON_OFF and A_B, drawn by a RelayRenderer
 * and reset to ON_OFF.
 */
package nl.gallafen.train.swing.selector;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.RelayKind;
import nl.gallafen.train.swing.renderer.RelayRenderer;

/**
 * ChoiceField for relay types.
 */
public final class RelayTypeSelector extends ChoiceField {

	/**
	 * Create a selector.
	 */
	public RelayTypeSelector() {
		this("relay.type");
	}

	/**
	 * Create a selector.
	 */
	public RelayTypeSelector(String labelText) {
		super(labelText, null);
		// The explicit array sets both the offered subset and its order.
		setItems(new RelayKind[] { RelayKind.ON_OFF, RelayKind.A_B });
		setItemRenderer(new RelayRenderer());
	}

	@Override
	public void clearSelection() {
		setSelected(RelayKind.ON_OFF);
	}
}
