package nl.gallafen.train.swing.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

import nl.gallafen.train.model.Direction;

/**
 * Shows the sides of a block, 16 by 16: a bar for the block and a triangle on each side that is
 * set, pointing left for the previous side and right for the next side.
 */
public final class SideIcon implements Icon {
	private Direction direction = Direction.NONE;
	private Direction primary = Direction.NONE;
	private Direction secondary = Direction.NONE;
	
	public SideIcon() {
	}
	
	public Direction getDirection() {
		return direction;
	}
	
	/**
	 * Sets the direction shown and the two sides it marks.
	 */
	public void configure(Direction direction, Direction primary, Direction secondary) {
		this.direction = direction;
		this.primary = primary;
		this.secondary = secondary;
	}
	
	@Override
	public int getIconWidth() {
		return 16;
	}
	
	@Override
	public int getIconHeight() {
		return 16;
	}
	
	@Override
	public void paintIcon(Component c,Graphics g,int x,int y) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(c != null ? c.getForeground() : Color.BLACK);
		
		g2.fillRect(x + 5, y + 7, 6, 2);
		paintSide(g2, primary, x, y);
		paintSide(g2, secondary, x, y);
		g2.dispose();
	}
	
	private void paintSide(Graphics2D g2, Direction side, int x, int y) {
		if (side == Direction.PREV) {
			g2.fillPolygon(new int[] { x + 1, x + 5, x + 5 }, new int[] { y + 8, y + 4, y + 12 }, 3);
		} else if (side == Direction.NEXT) {
			g2.fillPolygon(new int[] { x + 15, x + 11, x + 11 }, new int[] { y + 8, y + 4, y + 12 }, 3);
		}
	}
}
