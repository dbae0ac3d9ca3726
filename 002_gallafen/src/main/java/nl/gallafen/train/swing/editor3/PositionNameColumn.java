package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.track.model.GroupNode;
import nl.gallafen.train.track.model.Node;

/**
 * Column that shows the name of the group of attached GroupNode items.
 */
class PositionNameColumn extends ItemColumnBase {
	final ItemTablePanel2 owner;

	PositionNameColumn(ItemTablePanel2 panel, String key) {
		super(key);
		owner = panel;
	}

	protected Object nameOf(Node item) {
		if ((item instanceof GroupNode) && item.isValid() && ((GroupNode) item).getPart() != null) {
			return ((GroupNode) item).getPart().getDisplayName();
		}

		// Other items get an empty string, so the cell stays blank.
		return "";
	}

	@Override
	protected Object convert(Object value) {
		return nameOf((Node) value);
	}
}
