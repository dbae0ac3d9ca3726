/*
 * Icon that draws a layout block symbol through BlockItem from a BlockType style and a shown flag
 * at a fixed size factor. Both can be set one at a time or together from a LayoutBlock through
 * applyState.
 */
package nl.gallafen.train.swing.icon;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.swing.render.BlockItem;

public final class ShapeIcon implements Icon {

	private final double size;
	/**
	 * Starts true, so an icon that never gets applyState is drawn as shown.
	 */
	private boolean shown = true;
	private BlockType style;

	public ShapeIcon() {
		this(1.0);
	}

	public ShapeIcon(double size) {
		this(BlockType.NONE, size);
	}

	public ShapeIcon(BlockType style) {
		this(style, 1.0);
	}

	public ShapeIcon(BlockType style, double size) {
		this.style = style;
		this.size = size;
	}

	public void setShown(boolean shown) {
		this.shown = shown;
	}

	public void setStyle(BlockType style) {
		this.style = style;
	}

	public void applyState(LayoutBlock state) {
		if (state != null) {
			shown = state.isReady();
			style = state.getType();
		} else {
			// A null block is drawn hidden, with style NONE.
			shown = false;
			style = BlockType.NONE;
		}
	}

	@Override
	public int getIconWidth() {
		return BlockItem.iconWidth(size);
	}

	@Override
	public int getIconHeight() {
		return BlockItem.iconHeight(size);
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		BlockItem.drawIcon(g, x, y, size, style, shown);
	}

}
