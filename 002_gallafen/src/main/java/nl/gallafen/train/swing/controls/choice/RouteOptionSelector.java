/*
 * Drop-down of the four turntable directions. Clearing the selection returns to NONE, which is the
 * first item.
 */
package nl.gallafen.train.swing.controls.choice;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.TurntableDirection;

public final class RouteOptionSelector extends ChoiceField {

	public RouteOptionSelector() {
		this(null);
	}

	public RouteOptionSelector(String label) {
		super(label, null);
		setItems(new TurntableDirection[]{TurntableDirection.NONE, TurntableDirection.KEEP,
				TurntableDirection.FORWARD, TurntableDirection.BACKWARD});
	}
	
	@Override
	public void clearSelection() {
		setSelected(TurntableDirection.NONE);
	}
	
}
