/*
 * Icon that draws one vertical line at its left edge and one horizontal line across its middle, in
 * the set colour or else the component's foreground. Position trims the vertical line: FIRST
 * starts it at the middle, LAST ends it there, and any other value, null included, spans the full
 * height.
 */
package nl.gallafen.train.swing.column;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class LineIcon implements Icon {
	private int width;
	private int height;
	private Position position;
	private Color color;
	
	public LineIcon() {
		this(4,16);
	}
	
	public LineIcon(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public int getIconWidth() {
		return width;
	}

	@Override
	public int getIconHeight() {
		return height;
	}
	
	public void setWidth(int width){
		this.width = width;
	}
	
	public void setHeight(int height){
		this.height = height;
	}
	
	public void setPosition(Position position){
		this.position = position;
	}
	
	public void setColor(Color color){
		this.color = color;
	}
	
	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// With the default height of 16, half is 8: FIRST draws from y+8 to y+16, LAST from y to
		// y+8, MIDDLE from y to y+16, and the horizontal line always sits at y+8.
		int half = height / 2;
		int top, bottom;
		
		top = position == Position.FIRST ? y + half : y;
		bottom = position == Position.LAST ? y + half : y + height;
		
		g.setColor(color != null ? color : c.getForeground() );
		g.drawLine(x, top, x, bottom);
		g.drawLine(x, y + half, x + width, y + half);
		
	}

}
