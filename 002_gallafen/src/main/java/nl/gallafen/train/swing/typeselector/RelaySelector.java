package nl.gallafen.train.swing.typeselector;

import nl.gallafen.swing.file.SelectorBase;
import nl.gallafen.train.model.RelayKind;
import nl.gallafen.train.swing.render.ItemRenderer;

/**
 * Offers only ON_OFF and A_B, in that order; a reset picks ON_OFF.
 */
public final class RelaySelector extends SelectorBase {
	public RelaySelector() {
		this("relay.type");
	}

	public RelaySelector(String prefix) {
		super(prefix, null);

		setItems(new RelayKind[]{RelayKind.ON_OFF, RelayKind.A_B});
		setRenderer(new ItemRenderer());
	}

	@Override
	public void resetToDefault() {
		setDefault(RelayKind.ON_OFF);
	}
}
