/*
 * Choice field offering two RelayKind values, ON_OFF and A_B, drawn with a RelayKindRenderer and
 * reset to ON_OFF; getEditor returns the input control.
 */
package nl.gallafen.train.swing.typeselector;

import javax.swing.JComponent;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.RelayKind;
import nl.gallafen.train.swing.render.RelayKindRenderer;

public final class RelaySelector extends ChoiceField {
	public RelaySelector() {
		this("relay.type");
	}

	public RelaySelector(String prefix) {
		super(prefix, null);

		setItems(new RelayKind[]{RelayKind.ON_OFF, RelayKind.A_B});
		setItemRenderer(new RelayKindRenderer());
	}

	@Override
	public void clearSelection() {
		setSelected(RelayKind.ON_OFF);
	}

	public JComponent getEditor() {
		return getControl();
	}
}
