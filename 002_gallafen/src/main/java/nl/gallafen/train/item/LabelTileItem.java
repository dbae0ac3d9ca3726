package nl.gallafen.train.item;

import nl.gallafen.text.Alignment;
import nl.gallafen.train.model.RailItem;

/**
 * Item that shows a label tile: a marker with a label, drawn in its shape and showing the stop it
 * holds.
 */
public final class LabelTileItem extends TextBlockItem {

	private final Direction shape;
	private RailItem stop;

	public LabelTileItem(int x, int y, int z, Direction shape, Direction region, ViewContext context,
			nl.gallafen.text.Direction labelOrientation, Alignment labelMode, float textScale) {
		super(x, y, z, region, context, labelOrientation, labelMode, textScale);
		this.shape = shape;
	}

	public Direction getShape() {
		return shape;
	}

	public RailItem getStop() {
		return stop;
	}

	public void setStop(RailItem stop) {
		this.stop = stop;
	}

	@Override
	public ItemType getType() {
		return ItemType.TRACK;
	}

	@Override
	public String getTagName() {
		return "label-tile-item";
	}
}
