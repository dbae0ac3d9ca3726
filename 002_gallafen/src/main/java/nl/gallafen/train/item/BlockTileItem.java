package nl.gallafen.train.item;

import nl.gallafen.text.Alignment;
import nl.gallafen.train.model.RailItem;

/**
 * Item that shows a block tile: an info block connected to a lane, showing the stop it holds.
 */
public final class BlockTileItem extends TextBlockItem {

	private RailItem stop;

	public BlockTileItem(int x, int y, int z, Direction region, ViewContext context,
			nl.gallafen.text.Direction labelOrientation, Alignment labelMode, float textScale) {
		super(x, y, z, region, context, labelOrientation, labelMode, textScale);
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
		return "block-tile-item";
	}
}
