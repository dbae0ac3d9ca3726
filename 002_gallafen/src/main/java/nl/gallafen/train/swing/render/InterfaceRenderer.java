package nl.gallafen.train.swing.render;

import nl.gallafen.train.control.Controller;
import nl.gallafen.util.Messages;
import nl.gallafen.util.ResourceItem;

/**
 * Renders a {@link Controller} object by its name, with its description as tool tip.
 */
public final class InterfaceRenderer extends ItemRenderer<ResourceItem> {

	@Override
	public Class getValueClass() {
		return Controller.class;
	}

	@Override
	protected String getTitle() {
		return Messages.get("controller");
	}
}
