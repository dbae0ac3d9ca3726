/*
 * Renders ActionSequence items with text from TextFormat.describeLabel and a shared BooleanIcon
 * that reflects the enabled flag. getItemText and getItemIcon cast the item and delegate to
 * getText and createIcon.
 */
package nl.gallafen.train.swing.renderer;

import javax.swing.Icon;

import nl.gallafen.train.model.ActionSequence;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.swing.icon.BooleanIcon;

public class BooleanStateIconRenderer extends ItemRenderer {

	private static final long serialVersionUID = -5912745831897214856L;
	
	private final BooleanIcon icon = new BooleanIcon();

	public Class getType() {
		return ActionSequence.class;
	}

	protected String getText(ActionSequence sequence) {
		return TextFormat.describeLabel(sequence);
	}
	
	protected Icon createIcon(ActionSequence sequence) {
		// A null sequence passes null to setSelected instead of calling isEnabled on nothing.
		Boolean selected = sequence == null ? null : sequence.isEnabled();
		icon.setSelected(selected);
		// The same icon object is returned on every call, so its selection is whatever the last
		// item set.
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
