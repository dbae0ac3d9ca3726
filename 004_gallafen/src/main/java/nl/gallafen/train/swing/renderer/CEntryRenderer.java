/*
 * Renders BlockController2 items with text from TextFormat.describeLabel and a CategoryIcon filled
 * through setFromVehicle. getItemText and getItemIcon cast the Configurable2 item and delegate.
 */
package nl.gallafen.train.swing.renderer;

import javax.swing.Icon;

import nl.gallafen.train.model.BlockController2;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.swing.icon.CategoryIcon;

public class CEntryRenderer extends ItemRenderer {

	private static final long serialVersionUID = -7124496663603076543L;
	
	/**
	 * Reused for every item: each createIcon call overwrites its state, so a returned icon holds
	 * only until the next call.
	 */
	private final CategoryIcon icon = new CategoryIcon();

	public Class getType() {
		return BlockController2.class;
	}

	protected String getText(BlockController2 controller) {
		return TextFormat.describeLabel(controller);
	}
	
	protected Icon createIcon(BlockController2 controller) {
		icon.setFromVehicle(controller);
		return icon;
	}
	
	@Override
	protected Icon getItemIcon(Configurable2 item) {
		return createIcon((BlockController2)item);
	}

	@Override
	protected String getItemText(Configurable2 item) {
		return getText((BlockController2)item);
	}
}
