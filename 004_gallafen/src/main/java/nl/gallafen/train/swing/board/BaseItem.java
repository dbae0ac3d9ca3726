package nl.gallafen.train.swing.board;

import java.awt.event.MouseEvent;

import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.swing.dispatch.TrainListener;
import nl.gallafen.train.swing.render.BlockMarker;

/**
 * Base class for the plain track cells of a layout; the block marker is set through setParent.
 */
public abstract class BaseItem extends BaseView {

	protected BaseItem() {
	}

	protected BaseItem(BaseItem source) {
		super(source);
	}

	@Override
	protected void setTrack(BlockMarker track) {
		setParent(track);
	}

	/**
	 * Replaces the block marker of this item.
	 */
	protected void setParent(BlockMarker marker) {
		super.setTrack(marker);
	}

	@Override
	public void handleClick(int x, int y, MouseEvent e, TrainListener listener) {
		handleMouse(x, y, e, listener);
	}

	/**
	 * Handles a click on the item; a plain track cell has nothing to operate.
	 */
	public void handleMouse(int x, int y, MouseEvent e, TrainListener listener) {
	}

	/**
	 * @return the name of the block the item lies in, or null outside a block
	 */
	public String describeAt(int x, int y, MouseEvent e) {
		LayoutBlock block = getBlock();
		return block != null ? block.getName2() : null;
	}
}
