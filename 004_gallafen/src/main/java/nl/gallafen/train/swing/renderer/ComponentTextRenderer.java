/*
 * Pairs describeLabel text with a single ShapeIcon for LayoutBlock items. ItemRenderer reaches
 * them through getItemText and getItemIcon, which first cast to LayoutBlock; any other item type
 * throws ClassCastException.
 */
package nl.gallafen.train.swing.renderer;

import javax.swing.Icon;

import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.swing.icon.ShapeIcon;

/**
 * Renders items using an icon for the item.
 * Shows the item text.
 */
public class ComponentTextRenderer extends ItemRenderer {

	private static final long serialVersionUID = -7124496663603076543L;
	
	private final ShapeIcon icon = new ShapeIcon();

	public Class getType() {
		return LayoutBlock.class;
	}

	protected String getText(LayoutBlock item) {
		return TextFormat.describeLabel(item);
	}
	
	protected Icon createIcon(LayoutBlock item) {
		// applyState changes the one shared icon, so every earlier return value now shows this
		// item's state too.
		icon.applyState(item);
		return icon;
	}
	
	@Override
	protected Icon getItemIcon(Configurable2 item) {
		return createIcon((LayoutBlock)item);
	}

	@Override
	protected String getItemText(Configurable2 item) {
		return getText((LayoutBlock)item);
	}
	
}
