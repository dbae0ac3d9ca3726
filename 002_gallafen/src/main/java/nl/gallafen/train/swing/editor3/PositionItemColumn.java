package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.track.model.Node;

/**
 * Column that shows the position itself, drawn by the track item renderer.
 */
class PositionItemColumn extends ItemColumnBase {
	final ItemTablePanel2 owner;

	PositionItemColumn(ItemTablePanel2 panel, String key) {
		super(key);
		owner = panel;
	}

	@Override
	public Class getType() {
		return Node.class;
	}

	@Override
	protected Object convert(Object value) {
		return value;
	}
}
