package nl.gallafen.train.swing.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * Shows a clock face with its hands at three o'clock, 16 by 16 times the size factor.
 */
public final class TimeIcon implements Icon {
	private final double size;
	
	public TimeIcon() {
		this(1.0);
	}
	
	public TimeIcon(double size) {
		this.size = size;
	}
	
	public double getSize() {
		return size;
	}
	
	@Override
	public int getIconWidth() {
		return (int) Math.round(16 * size);
	}
	
	@Override
	public int getIconHeight() {
		return (int) Math.round(16 * size);
	}
	
	@Override
	public void paintIcon(Component c,Graphics g,int x,int y) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(c != null ? c.getForeground() : Color.BLACK);
		
		int d = getIconWidth() - 2;
		int cx = x + 1 + d / 2;
		int cy = y + 1 + d / 2;
		
		g2.drawOval(x + 1, y + 1, d, d);
		// Minute hand up, hour hand to the right.
		g2.drawLine(cx, cy, cx, y + 1 + d / 5);
		g2.drawLine(cx, cy, cx + d / 4, cy);
		g2.dispose();
	}
}
