package nl.gallafen.train.swing.icon;

import javax.swing.Icon;

/**
 * Icon drawn at a size factor of one grid cell (1.0 is one cell), spanning a number of cells
 * side by side.
 */
public abstract class SizedIcon implements Icon {
	protected final double size;
	
	protected final int cells;
	
	/** Scale the icon is drawn at, which is its size in grid cells. */
	protected final double scale;
	
	protected SizedIcon(double size) {
		this(size,1);
	}
	
	protected SizedIcon(double size,int cells) {
		this.size = size;
		this.cells = cells;
		this.scale = size;
	}
	
	@Override
	public int getIconWidth() {
		return IconContext.scaled(size * cells);
	}
	
	@Override
	public int getIconHeight() {
		return IconContext.scaled(size);
	}
}
