/*
 * Renders ActionSequence items as describeLabel text next to a BooleanIcon whose selection follows
 * isEnabled. The overridden getItemText and getItemIcon cast each Configurable2 item to
 * ActionSequence first.
 */
package nl.gallafen.train.swing.renderer;

import javax.swing.Icon;

import nl.gallafen.train.model.ActionSequence;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.swing.icon.BooleanIcon;

public class BooleanStateRenderer extends ItemRenderer {

	private static final long serialVersionUID = -7124496663603076543L;
	
	private final BooleanIcon icon = new BooleanIcon();

	public Class getType() {
		return ActionSequence.class;
	}

	protected String getText(ActionSequence sequence) {
		return TextFormat.describeLabel(sequence);
	}
	
	protected Icon createIcon(ActionSequence sequence) {
		// A null sequence leaves the selection null instead of throwing; otherwise the Boolean
		// from isEnabled is used.
		Boolean selected = sequence == null ? null : sequence.isEnabled();
		icon.setSelected(selected);
		// The icon is shared, so it is only valid until the next item is rendered.
		return icon;
	}
	
	@Override
	protected Icon getItemIcon(Configurable2 item) {
		return createIcon((ActionSequence)item);
	}

	@Override
	protected String getItemText(Configurable2 item) {
		return getText((ActionSequence)item);
	}
	
}
